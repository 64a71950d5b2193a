/*
 * Reads and writes the chat settings through one SettingsHelper. initViews pushes the gallery flag
 * and both media settings to the view. A tap on a network row stores that row's MediaSetting in
 * mCurrentSetting before toggling its panel. getCurrentSetting returns the setting of the row
 * tapped last, and saveMediaSetting stores whatever setting it is given. Clearing history works on
 * the local database only.
 */
package com.dravaria.bizz.settings.presenter;

import android.support.annotation.Nullable;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Recent;
import com.talvotra.models.MediaSetting;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.settings.SettingsHelper;
import com.dravaria.bizz.settings.view.IChatSettingsView;

/**
 * Presenter for the chat settings screen: media auto-download per network, saving media to the
 * gallery and clearing every conversation. Settings are kept in preferences only.
 */
public class ChatSettingsPresenter extends BasePresenter<IChatSettingsView> {

    private final SettingsHelper mSettingsHelper = new SettingsHelper();

    /**
     * Media setting of the panel opened last (Wi-Fi or mobile data); null until one is opened.
     */
    @Nullable
    private MediaSetting mCurrentSetting;

    @Override
    public void initViews() {
        getView().applySaveToGallerySetting(mSettingsHelper.shouldSaveToGallery());
        getView().applyWifiSettings(mSettingsHelper.getMediaSetting(SettingsHelper.MEDIA_WIFI));
        getView().applyMobileDataSettings(mSettingsHelper.getMediaSetting(SettingsHelper.MEDIA_MOBILE_NETWORK));
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.tv_chat_settings_media_mobile_data) {
            // Fetched fresh from the helper at every tap, so a saved change shows the next time
            // the row is tapped. Tapping a row to close its panel also replaces the current
            // setting.
            mCurrentSetting = mSettingsHelper.getMediaSetting(SettingsHelper.MEDIA_MOBILE_NETWORK);
            getView().showOrHideMobileDataSettings();
        } else if (viewId == R.id.tv_chat_settings_media_wifi) {
            mCurrentSetting = mSettingsHelper.getMediaSetting(SettingsHelper.MEDIA_WIFI);
            getView().showOrHideWifiSettings();
        } else if (viewId == R.id.tv_chat_settings_clear_history) {
            // This only asks for confirmation; clearChatHistory does the deletion.
            getView().confirmClearHistory();
        } else if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        }
    }

    @Nullable
    public MediaSetting getCurrentSetting() {
        return mCurrentSetting;
    }

    public void saveMediaSetting(MediaSetting mediaSetting) {
        mSettingsHelper.saveMediaSetting(mediaSetting);
    }

    public void saveGallerySetting(boolean saveToGallery) {
        mSettingsHelper.setSaveToGallery(saveToGallery);
    }

    /**
     * Deletes the messages of every conversation on this device; the conversations stay listed,
     * emptied, as when one chat is cleared from the recent chats.
     */
    public void clearChatHistory() {
        // Only chats in the recent list are cleared; messages for a jid missing from that list
        // stay.
        for (Recent recent : CfDatabaseManager.RECENT_CHAT.getRecentChats()) {
            CfDatabaseManager.MESSAGE.deleteMessagesOfUser(recent.getJid());
        }
    }
}
