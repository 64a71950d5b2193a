/*
 * Defines what a profile-setup screen must provide: showing a saved or chosen image, supplying the
 * entered name and picture chooser, and validating before moving on.
 */
package com.dravaria.bizz.setprofile.view;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.settings.ProfilePictureChooser;

public interface ISetProfileView extends IBaseView {
    void setImage(String profilePath);

    String getProfileName();

    void setProfileData();

    ProfilePictureChooser getPictureChooser();

    void setSavedImage();

    void validateAndNavigateToStatusActivity();

    void setProfileImage();
}
