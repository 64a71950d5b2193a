/*
 * Shows and edits chat settings: saving media to the gallery, which media types download on mobile
 * data and on Wi-Fi, and clearing chat history. The activity is the view for
 * ChatSettingsPresenter. It looks up its views and calls the presenter's initViews before
 * attaching any change listener. Later toggles go back as saveGallerySetting and saveMediaSetting,
 * and clicks on the group headers, the clear-history text and the back icon reach the presenter by
 * view id. The two media groups behave as an accordion: opening one always hides the other and
 * resets its arrow.
 */
package com.dravaria.bizz.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.talvotra.models.MediaSetting;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.settings.presenter.ChatSettingsPresenter;
import com.dravaria.bizz.settings.view.IChatSettingsView;
import com.dravaria.bizz.utils.Utils;

/**
 * Represents the chat settings configuration
 */
public class ChatSettingsActivity extends BaseActivity<IChatSettingsView, ChatSettingsPresenter> implements IChatSettingsView, CompoundButton
        .OnCheckedChangeListener {

    /**
     * Refers to the use of mobile data for downloading media[Photo,Video,Documents]
     */
    private LinearLayout llMediaMobile;

    /**
     * Refers to the use of wifi for downloading media[Photo,Video,Documents]
     */
    private LinearLayout llMediaWifi;

    /**
     * Configuration toggler for save media to gallery
     */
    private Switch swSaveMedia;

    /**
     * Clears chat history
     */
    private TextView tvClearChatHistory;

    /**
     * Represents the mobile data media download configuration toggler
     */
    private TextView tvMediaMobile;

    /**
     * Represents the wifi media download configuration toggler
     */
    private TextView tvMediaWifi;

    /**
     * Represents mobile data setting for downloading photos
     */
    private CheckBox mobileDataPhotos;

    /**
     * Represents mobile data setting for downloading videos
     */
    private CheckBox mobileDataVideos;

    /**
     * Represents mobile data setting for downloading documents
     */
    private CheckBox mobileDataDocuments;

    /**
     * Represents wifi setting for downloading photos
     */
    private CheckBox wifiPhotos;

    /**
     * Represents wifi setting for downloading videos
     */
    private CheckBox wifiVideos;

    /**
     * Represents wifi setting for downloading documents
     */
    private CheckBox wifiDocuments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_settings);

        tvMediaMobile = findViewById(R.id.tv_chat_settings_media_mobile_data);
        tvMediaWifi = findViewById(R.id.tv_chat_settings_media_wifi);
        tvClearChatHistory = findViewById(R.id.tv_chat_settings_clear_history);
        swSaveMedia = findViewById(R.id.sw_chat_settings_save_to_gallery);

        // Both containers hold checkboxes with the same ids, so each lookup below is scoped to its
        // own container.
        llMediaMobile = findViewById(R.id.rg_chat_settings_media_mobile);
        llMediaWifi = findViewById(R.id.rg_chat_settings_media_wifi);

        mobileDataPhotos = llMediaMobile.findViewById(R.id.cb_chat_media_photos);
        mobileDataVideos = llMediaMobile.findViewById(R.id.cb_chat_media_videos);
        mobileDataDocuments = llMediaMobile.findViewById(R.id.cb_chat_media_documents);

        wifiPhotos = llMediaWifi.findViewById(R.id.cb_chat_media_photos);
        wifiVideos = llMediaWifi.findViewById(R.id.cb_chat_media_videos);
        wifiDocuments = llMediaWifi.findViewById(R.id.cb_chat_media_documents);

        // Runs before any listener is attached, so switch and checkbox states set while the views
        // are first filled do not call back into the presenter.
        mPresenter.initViews();

        // All six checkboxes share onCheckedChanged. After this point, setChecked from
        // applyWifiSettings or applyMobileDataSettings fires it for every box whose state actually
        // changes.
        mobileDataPhotos.setOnCheckedChangeListener(this);
        mobileDataVideos.setOnCheckedChangeListener(this);
        mobileDataDocuments.setOnCheckedChangeListener(this);

        wifiPhotos.setOnCheckedChangeListener(this);
        wifiVideos.setOnCheckedChangeListener(this);
        wifiDocuments.setOnCheckedChangeListener(this);

        // Every toggle after this point is forwarded as a save, whether the user or
        // applySaveToGallerySetting caused it.
        swSaveMedia.setOnCheckedChangeListener((buttonView, isChecked) ->
                mPresenter.saveGallerySetting(isChecked));

        setupToolbar();
        // Their clicks reach onClick, which passes the view id to the presenter.
        addViewClickListener(tvMediaMobile, tvMediaWifi, tvClearChatHistory);
    }

    @Override
    protected ChatSettingsPresenter initPresenter() {
        return new ChatSettingsPresenter();
    }

    /**
     * Sets up the toolbar for the activity
     * Add view click listeners here
     */
    private void setupToolbar() {
        ((TextView) (findViewById(R.id.tv_partial_tb_title))).setText(ResourceHelper.getString(R.string
                .string_chats));

        // The back icon goes through the same onClick path to the presenter.
        ImageView toolbarLeftMenuItem = findViewById(R.id.iv_partial_tb_left_menu_item);
        TextView summary = findViewById(R.id.tv_partial_tb_right_menu_item);
        // The right-hand text item is hidden; this screen has no right menu.
        summary.setVisibility(View.GONE);
        toolbarLeftMenuItem.setImageResource(R.drawable.ic_arrow_back_white_vector);

        addViewClickListener(toolbarLeftMenuItem);
    }

    @Override
    public void applySaveToGallerySetting(boolean saveToGallery) {
        // Because the switch listener is already registered, this also calls saveGallerySetting
        // whenever the value differs from the current state.
        swSaveMedia.setChecked(saveToGallery);
    }

    @Override
    public void confirmClearHistory() {
        Utils.promptUser(this, getString(R.string.title_clear_history), getString(R.string
                .prompt_clear_chat_history_content), getString(R.string.action_clear), getString(R.string
                .action_cancel), (dialog, which) -> {
            // Only the positive button clears history; any other button just closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mPresenter.clearChatHistory();
            }
            dialog.dismiss();
        });
    }

    @Override
    public void applyWifiSettings(MediaSetting mediaSetting) {
        // Each setChecked that changes a box fires onCheckedChanged, which edits and saves the
        // presenter's current setting.
        wifiPhotos.setChecked(mediaSetting.shouldDownloadPhotos());
        wifiVideos.setChecked(mediaSetting.shouldDownloadVideos());
        wifiDocuments.setChecked(mediaSetting.shouldDownloadDocuments());
    }

    @Override
    public void applyMobileDataSettings(MediaSetting mediaSetting) {
        mobileDataPhotos.setChecked(mediaSetting.shouldDownloadPhotos());
        mobileDataVideos.setChecked(mediaSetting.shouldDownloadVideos());
        mobileDataDocuments.setChecked(mediaSetting.shouldDownloadDocuments());
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    @Override
    public void showOrHideMobileDataSettings() {
        // Closing resets only this header's arrow. Opening hides the Wi-Fi group and sets both
        // arrows. For example, with Wi-Fi open, tapping mobile hides Wi-Fi, shows mobile, turns
        // the mobile arrow up and the Wi-Fi arrow down.
        if (llMediaMobile.getVisibility() == View.VISIBLE) {
            llMediaMobile.setVisibility(View.GONE);
            tvMediaMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.ic_down_arrow_vector_grey), null);
        } else {
            llMediaWifi.setVisibility(View.GONE);
            llMediaMobile.setVisibility(View.VISIBLE);
            toggleChatSettings(tvMediaMobile, true);
            toggleChatSettings(tvMediaWifi, false);
        }
    }

    @Override
    public void showOrHideWifiSettings() {
        // Mirror of showOrHideMobileDataSettings with the groups swapped; opening Wi-Fi hides the
        // mobile group and points only the Wi-Fi arrow up.
        if (llMediaWifi.getVisibility() == View.VISIBLE) {
            llMediaWifi.setVisibility(View.GONE);
            tvMediaWifi.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.ic_down_arrow_vector_grey), null);
        } else {
            llMediaMobile.setVisibility(View.GONE);
            llMediaWifi.setVisibility(View.VISIBLE);
            toggleChatSettings(tvMediaMobile, false);
            toggleChatSettings(tvMediaWifi, true);
        }
    }

    /**
     * Updates the arrow indicator of the respective settings toggler
     *
     * @param textView     for modifying the state of the respective text view
     * @param needToUpdate if set true, shows the up arrow, otherwise the down arrow
     */
    private void toggleChatSettings(TextView textView, boolean needToUpdate) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(needToUpdate ? R.drawable.ic_up_arrow_vector_grey : R.drawable.ic_down_arrow_vector_grey), null);
    }

    /**
     * Starts the screen from the given activity without extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChatSettingsActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matching is by id, and the Wi-Fi checkboxes share ids with the mobile ones, so a Wi-Fi
        // box enters the same branch as its mobile counterpart. Which group is edited depends only
        // on the setting the presenter returns. For example, unchecking the Wi-Fi photos box calls
        // setPhotosEnabled(false) on that setting.
        int id = buttonView.getId();
        MediaSetting mediaSetting = mPresenter.getCurrentSetting();

        // With no current setting the change is dropped. Otherwise the whole setting is saved
        // after each single change, even when no branch matched.
        if (mediaSetting != null) {
            if (id == mobileDataPhotos.getId()) {
                mediaSetting.setPhotosEnabled(isChecked);
            } else if (id == mobileDataVideos.getId()) {
                mediaSetting.setVideosEnabled(isChecked);
            } else if (id == mobileDataDocuments.getId()) {
                mediaSetting.setDocumentsEnabled(isChecked);
            }

            mPresenter.saveMediaSetting(mediaSetting);
        }
    }
}
