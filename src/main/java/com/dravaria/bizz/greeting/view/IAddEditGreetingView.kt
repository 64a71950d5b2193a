/*
 * Declares what a greeting add-or-edit screen offers its caller: date, time and image pickers,
 * display of the picked values, and the form's data as a map with a validity check.
 */
package com.dravaria.bizz.greeting.view

import com.dravaria.bizz.base.IBaseView

/**
 * Defines every user interaction the view must implement.
 */
interface IAddEditGreetingView : IBaseView {
    val activityMode: Int
    fun finish()
    fun openDatePicker()
    fun openTimePicker()
    fun openImagePicker()
    fun navigateBack()
    fun setSelectedDate(selectedDate: String)
    fun setSelectedTime(selectedTime: String)
    fun setGreetingImage(localPath: String)
    fun removeGreetingImage()
    fun collectData(): MutableMap<String, Any>
    fun isValidData(): Boolean
}
