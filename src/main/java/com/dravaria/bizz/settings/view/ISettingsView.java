package com.dravaria.bizz.settings.view;

import com.dravaria.bizz.base.IBaseView;

/**
 * Provides view operations for Settings Page
 */

public interface ISettingsView extends IBaseView {
    /**
     * Shows the profile image found at the given path.
     */
    void setImage(String imagePath);
}
