/*
 * Contract the add-activity presenter uses to drive its screen: media selection and editing,
 * validation, upload, form data and closing.
 */
package com.dravaria.bizz.activities.views;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.helper.ImageSelector;

import java.io.File;
import java.util.HashMap;

public interface IAddActivityView extends IBaseView {

    ImageSelector getImageSelector();

    void navigateToEditor(File file);

    void uploadMedia();

    HashMap<String, Object> collectData();

    void navigateToActivities();

    boolean isValidInput();
}
