/*
 * View contract for the chat settings screen: clearing history, save-to-gallery, and the Wi-Fi and
 * mobile-data media settings, each applied from a MediaSetting.
 */
package com.dravaria.bizz.settings.view;

import com.talvotra.models.MediaSetting;
import com.dravaria.bizz.base.IBaseView;

public interface IChatSettingsView extends IBaseView {
    void confirmClearHistory();

    void applySaveToGallerySetting(boolean isEnabled);

    void showOrHideWifiSettings();

    void applyWifiSettings(final MediaSetting mediaSetting);

    void showOrHideMobileDataSettings();

    void applyMobileDataSettings(final MediaSetting mediaSetting);

    void finish();
}
