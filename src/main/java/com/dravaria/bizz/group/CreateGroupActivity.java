/*
 * Collects a new group's name, description, type and image, then sends creation down one of two
 * paths by type. onClick passes only the clicked view's id to the presenter, and the overridden
 * view methods here are the screen actions that follow: showing category help, picking an image,
 * moving on, and opening the place picker. Private groups go straight to contact selection. Secure
 * and open groups first have their name checked by the presenter, then use the place picker, whose
 * result builds a group jid and opens category selection. Both next screens use request code 5,
 * and a successful result either closes this screen or opens the invite screen with the stored jid
 * and location.
 */
package com.dravaria.bizz.group;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvotra.utils.Constants;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BaseDialog;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.presenters.CreateGroupPresenter;
import com.dravaria.bizz.group.views.ICreateGroupView;
import com.dravaria.bizz.helper.EmojiHandler;
import com.dravaria.bizz.helper.ImageSelector;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.utils.ImageValidator;

import java.io.File;
import java.util.ArrayList;

/**
 * Create Group Activity
 */

public class CreateGroupActivity extends BaseActivity<ICreateGroupView, CreateGroupPresenter> implements ICreateGroupView, View.OnClickListener, ImageSelector.ImagePickListener {
  private EditText etGroupDesc, etGroupName;
  private  ImageView ivGroupCategoryHelp, ivPickImage;
  private RadioGroup rgGroupType;
  private TextView tvGroupDescLimiter;
  private ImageView ivGroupImage;
  private ImageSelector mImagePicker;
  /**
   * The limit is checked against EmojiHandler.getEmojiCharLength, not the raw String length.
   */
  private static final int MAX_STATUS_LENGTH = 150;
  private LoadingProgressDialog progressDialog;
  /**
   * groupLocation and mGroupJid are set only when the place picker returns RESULT_OK. They are
   * read later, when a request-code-5 result opens the invite screen.
   */
  private LatLng groupLocation;
  /**
   * Stored by navigateToPlacePicker and sent as the "group_sponsor" extra, as a decimal string.
   */
  private int sponsorResult;
  private String mGroupJid;

  /**
   * Activity Life cycle method to initialize the widgets
   * @param savedInstanceState savedInstanceState
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_group);
    setupToolbar();
    ivGroupCategoryHelp = findViewById(R.id.iv_create_group_help_category);
    ivPickImage = findViewById(R.id.iv_create_group_pick_image);
    ivGroupImage = findViewById(R.id.iv_create_group_image);
    tvGroupDescLimiter = findViewById(R.id.tv_group_desc_text_limiter);
    etGroupDesc = findViewById(R.id.et_create_group_desc);
    etGroupName = findViewById(R.id.et_create_group_name);
    rgGroupType = findViewById(R.id.rg_create_group_type);
    RadioButton rbGroupTypeOpen = findViewById(R.id.rb_create_group_open);
    RadioButton rbGroupTypePrivate = findViewById(R.id.rb_create_group_private);
    RadioButton rbGroupTypeSecure = findViewById(R.id.rb_create_group_secure);
    // This must run after etGroupDesc and tvGroupDescLimiter are found, because it uses both
    // straight away.
    setGroupDescLimiter();
    progressDialog = new LoadingProgressDialog(activity,activity.getResources().getColor(R.color.white));
    addViewClickListener(ivGroupCategoryHelp, ivPickImage, rbGroupTypeOpen, rbGroupTypePrivate, rbGroupTypeSecure);
    // Runs last, after every view is looked up and its click listener is attached.
    mPresenter.initViews();
  }

  /**
   * Setup Toolbar
   */
  private void setupToolbar() {
    setSupportActionBar((Toolbar) findViewById(R.id.tb_create_group));
    // The up arrow is turned off. The left toolbar image, set to a close icon below, takes its
    // place, and its clicks go through onClick like the rest.
    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(ResourceHelper.getString(R.string.create_group));
    ImageView ivMenuLeft = findViewById(R.id.iv_partial_tb_left_menu_item);
    TextView tvMenuRight = findViewById(R.id.tv_partial_tb_right_menu_item);
    tvMenuRight.setText(R.string.create_group_next);
    ivMenuLeft.setImageResource(R.drawable.ic_close_white_vector);
    // Add view click listeners for toolbar menu items
    addViewClickListener(ivMenuLeft, tvMenuRight);
  }

  /**
   * Method to set text limiter in the group status
   */
  private void setGroupDescLimiter() {
    // A one-element array lets the anonymous watcher below replace the text while the reference
    // stays final. It starts as "0/150".
    final String[] limitText = { "0" + "/" + String.valueOf(MAX_STATUS_LENGTH) };
    tvGroupDescLimiter.setText(limitText[0]);

    etGroupDesc.addTextChangedListener(new TextWatcher() {
      String statusBeforeChange = "";
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot of the text before each edit, so an edit that goes over the limit can be rolled
        // back.
        statusBeforeChange = s.toString();
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Skips the callback when the text equals the pre-edit snapshot.
        if (!statusBeforeChange.equals(s.toString())) {
          int length = EmojiHandler.getEmojiCharLength(s.toString());
          // For example, if a paste makes the measured length 152, the previous text is restored
          // and the cursor is moved to its end.
          if (length > MAX_STATUS_LENGTH) {
            etGroupDesc.setText(statusBeforeChange);
            etGroupDesc.setSelection(etGroupDesc.getText().toString().length());
          }

          // The length is measured again from the field because the rollback may have changed the
          // text. For example, 152 rolled back to a 148-length text shows "148/150".
          length = EmojiHandler.getEmojiCharLength(etGroupDesc.getText().toString());
          limitText[0] = Integer.toString(length) + "/" +
                  String.valueOf(MAX_STATUS_LENGTH);
          tvGroupDescLimiter.setText(limitText[0]);
        }
      }
    });
  }

  /**
   * Click listener for views
   * @param view View
   */
  @Override
  public void onClick(View view) {
    mPresenter.onViewClicked(view.getId());
  }

  /**
   * Get the selected group type from the radio buttons
   * 0.PRIVATE
   * 1.SECURE
   * 2.OPEN
   * @return group type
   */
  private String getSelectedGroupType() {
    // Any other checked id, including the -1 that means nothing is checked, falls through to "0",
    // the same value as private.
    switch (rgGroupType.getCheckedRadioButtonId()) {
      case R.id.rb_create_group_private:
        return "0";
      case R.id.rb_create_group_secure:
        return "1";
      case R.id.rb_create_group_open:
        return "2";
    }
    return "0";
  }

  /**
   * Show image after the capturing/picking camera or gallery
   * @param image file
   */
  @Override
  public void showSelectedImage(File image) {
    ivGroupImage.setImageURI(Uri.fromFile(image));
  }

  /**
   * Shows the group category information dialog
   */
  @Override
  public void showGroupCategoryInfo() {
    BaseDialog dialog = new BaseDialog(this);
    dialog.setContentView(R.layout.dialog_content_group_category_info);
    dialog.enableClose(true);
    TextView tvGroupCategoryDetail = dialog.getContentView().findViewById(R.id.tv_dialog_group_category_detail);
    dialog.setTitle(getString(R.string.title_group_category_info));
    tvGroupCategoryDetail.setText(Html.fromHtml(getString(R.string.group_cateogry_info)));
    dialog.show();
  }

  /**
   * Start image chooser to select/capture image from camera/gallery
   */
  @Override
  public void startImageChooser() {
    mImagePicker = new ImageSelector(this,this);
    mImagePicker.openImagePickDialog(getString(R.string.title_set_group_image), false,false);
  }

  /**
   * Menu click handler.
   */
  @Override
  public void navigateToNext() {
    // Place picker can be shown only for secure and open groups.
    if ("1".equals(getSelectedGroupType()) || "2".equals(getSelectedGroupType())) {
      // For secure and open groups, the trimmed name goes through Utils.getUtfDecodedText before
      // the presenter validates it. Whether the place picker follows is up to the presenter.
      mPresenter.validateGroupName(Utils.getUtfDecodedText(etGroupName.getText().toString().trim()));
    } else {
      // Private groups skip both the name check and the location step.
      navigateToSelectContacts();
    }
  }

  /**
   * Go to Place picker and pick the required location
   */
  @Override
  public void navigateToPlacePicker(int result) {
    // Kept so navigateToSelectCategory can send it after the picker returns.
    this.sponsorResult=result;
    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
    try {
      // Request code 2 is matched in onActivityResult.
      startActivityForResult(builder.build(this), 2);
    } catch (GooglePlayServicesRepairableException e) {
      Logger.e(e);
      // The Play services error dialog also uses request code 2, so its result goes through the
      // place-picker branch of onActivityResult.
      GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 2).show();
    } catch (GooglePlayServicesNotAvailableException e) {
      Logger.e(e);
      Logger.shortToastMessage(this, getString(R.string.error_play_service_unavailable));
    }
  }

  /**
   * This method will be invoked on any activity result
   * @param requestCode requestCode
   * @param resultCode resultCode
   * @param data Intent
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The image picker sees every result first, whatever the request code. It stays null until
    // startImageChooser runs for the first time.
    if (mImagePicker != null) mImagePicker.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 2) {
      if (resultCode == Activity.RESULT_OK) {
        Place place = PlacePicker.getPlace(this, data);
        // Created Group Jid
        String groupId = String.valueOf(System.currentTimeMillis()) + SharedPreferenceManager.instance.getStringFromPreference("username");
        String groupJid = groupId + Constants.getSecureGroupHost();
        groupLocation = place.getLatLng();
        mGroupJid = groupJid;

        // Go to next screen with location.
        navigateToSelectCategory(place.getLatLng(), groupJid);
      } else Logger.shortToastMessage(this, getString(R.string.error_place_pick_failed));

    } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
      Logger.shortToastMessage(this, getString(R.string.group_created_success_info));

      // With no result data, or a returned type of "0" (private), the screen finishes with
      // RESULT_OK and no invite screen is shown.
      if (data == null || "0".equals(data.getStringExtra("group_type"))) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        return;
      }

      // The secure and open paths need the jid built in the place-picker branch. If it is empty,
      // the exception is logged, a toast is shown, and the screen stays open.
      if(TextUtils.isEmpty(mGroupJid)){
        Crashlytics.logException(new RuntimeException("Group id was empty, when creating a group! Group type : "
                +data.getStringExtra("group_type")));
        showToast(ResourceHelper.getString(R.string.unable_to_create_group_now));
        return;
       }
      // The group type passed here is read again from the radio group, not taken from the
      // "group_type" result extra.
      GroupInviteActivity.Companion.start(this, etGroupName.getText().toString().trim(),
              mPresenter.getUploadedImagePath(), getSelectedGroupType(),
              new Gson().toJson(groupLocation), etGroupDesc.getText().toString().trim(), mGroupJid,true);
      // Finish activity.
      finish();
    }

  }

  /**
   * Navigate to SelectCategoryActivity with data
   * @param location Location
   * @param groupJid Group Jid
   */
  private void navigateToSelectCategory(LatLng location, String groupJid) {
    Intent intent = new Intent(context, SelectCategoryActivity.class);
    // Name and description are trimmed on this path, while navigateToSelectContacts sends them
    // untrimmed.
    intent.putExtra("group_name", etGroupName.getText().toString().trim())
            .putExtra("group_image", mPresenter.getUploadedImagePath())
            .putExtra("group_type", getSelectedGroupType())
            .putExtra("group_place", new Gson().toJson(location))
            .putExtra("group_status", etGroupDesc.getText().toString().trim())
            .putExtra("group_sponsor", Integer.toString(sponsorResult))
            .putExtra("group_jid", groupJid);
    startActivityForResult(intent, 5);
  }

  /**
   * Navigate to SelectContactsActivity with data
   */
  private void navigateToSelectContacts() {
    Intent intent = new Intent(context, SelectContactsActivity.class);
    intent.putExtra("group_name", etGroupName.getText().toString())
            .putExtra("group_image", mPresenter.getUploadedImagePath())
            .putExtra("group_type", getSelectedGroupType())
            .putExtra("group_status", etGroupDesc.getText().toString());
    startActivityForResult(intent, 5);
  }

  /**
   * @return boolean
   */
  @Override
  public boolean isValidInput() {
    // The name is checked before the description. The first field found empty, or holding only
    // whitespace, shows its toast and returns false.
    if (TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
      showToast(getString(R.string.error_group_name_empty));
      return false;
    }

    if (TextUtils.isEmpty(etGroupDesc.getText().toString().trim())) {
      showToast(getString(R.string.error_group_status_empty));
      return false;
    }
    return true;
  }

  /**
   * Initialize presenter
   * @return CreateGroupPresenter
   */
  @Override
  protected CreateGroupPresenter initPresenter() {
    return new CreateGroupPresenter();
  }

  /**
   * Life cycle method to dismiss the progress dialog
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses a dialog that is still showing, so it is not left attached to the destroyed
    // activity.
    if (progressDialog != null && progressDialog.isShowing())
      progressDialog.dismiss();
  }

  /**
   * Image Picker button press callback
   *
   * @param images array list of Images
   */
  @Override
  public void onImagePicked(ArrayList<Image> images) {
    // The validator decides whether the list is usable. After that, only the first image's path is
    // read.
    boolean isValidPickedImage = ImageValidator.validatePickedImage(images);
    if(isValidPickedImage) {
      File file = new File(images.get(0).getPath());
      // A path with no file on disk is dropped without a toast.
      if (file.exists()) {
        mPresenter.compressAndUpload(file);
      }
    } else {
      showToast(ResourceHelper.getString(R.string.error_failed_to_capture_image));
    }
  }

  /**
   * Handles Camera Image result
   *
   * @param image file
   */
  @Override
  public void onImageCaptured(File image) {
    // The captured file is validated through its file Uri before it is compressed and uploaded.
    boolean isValidCapturedImage = ImageValidator.validateCapturedImage(Uri.fromFile(image));
    if(isValidCapturedImage) {
      mPresenter.compressAndUpload(image);
    } else {
      showToast(ResourceHelper.getString(R.string.error_cannot_read_image_from_storage));
    }
  }
}
