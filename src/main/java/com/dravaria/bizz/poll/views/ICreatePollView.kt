/*
 * Declares what the create-poll presenter needs from its screen: validation and form values, a way
 * to start and show image picks, and the exit steps. The screen owns the picker, which this
 * contract exposes read-only through imageSelector.
 */
package com.dravaria.bizz.poll.views

import com.dravaria.bizz.base.IBaseView
import com.dravaria.bizz.helper.ImageSelector

/**
 * View contract for the create-poll form with one picked image per option.
 */
interface ICreatePollView: IBaseView {

    /**
     * Picker the presenter opens for an option image; null while the view has none.
     */
    val imageSelector: ImageSelector?

    fun isValidInput(): Boolean

    /**
     * Input is returned as a key-to-value map of form fields; the presenter adds the uploaded
     * option image URLs as "image_a" and "image_b".
     */
    fun collectData(): HashMap<String, String>

    /**
     * @param viewId id of the option image view that was clicked
     */
    fun openImagePicker(viewId: Int)

    /**
     * @param viewId id of the option image view the picked image belongs to
     * @param path local path of the compressed image
     */
    fun setOptionImage(viewId: Int, path: String)

    fun navigateToDashboard()

    /**
     * Has the same signature as Activity.finish, so an activity fulfils it with no extra code.
     */
    fun finish()
}
