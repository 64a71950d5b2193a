package com.dravaria.bizz.greeting.view

import com.dravaria.bizz.base.IBaseView
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.greeting.model.Greeting

/**
 * Defines every user interaction the view must implement.
 */
interface IGreetingsView : IBaseView {
    fun navigateToAddGreeting()
    fun finish()
    /**
     * Receives one page of greetings wrapped with its paging data.
     */
    fun showGreetings(greetings: PaginatedData<ArrayList<Greeting>>)
    fun notifyDeletion(greetingId: String)
}
