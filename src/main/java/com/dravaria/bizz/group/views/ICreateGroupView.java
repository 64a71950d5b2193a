/*
 * The view side of the create-group flow. The presenter checks the input through it, then moves on
 * to the next step or to the place picker, and drives the image chooser and the preview of the
 * chosen picture.
 */
package com.dravaria.bizz.group.views;

import com.dravaria.bizz.base.IBaseView;

import java.io.File;

/**
 * Contract between the create group screen and its presenter.
 */
public interface ICreateGroupView extends IBaseView {

    /**
     * @return true when the group name and description are filled in
     */
    boolean isValidInput();

    /**
     * Goes on to the next step for the selected group type.
     */
    void navigateToNext();

    /**
     * Opens the place picker for the location of a secure or open group.
     *
     * @param result sponsor id returned by the group name validation
     */
    void navigateToPlacePicker(int result);

    void showGroupCategoryInfo();

    void showSelectedImage(File image);

    void startImageChooser();

    void finish();
}
