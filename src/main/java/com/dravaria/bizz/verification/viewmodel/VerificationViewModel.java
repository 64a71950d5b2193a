/*
 * Holds the OTP being entered on the verification screen, wires the dial pad to an
 * OnClickController and drives the sign-in chain that follows a correct code. A single request
 * code in requestHandler records which call is outstanding: 2 for verify, then 3 for register,
 * then 5 for app settings, with any other value treated as an OTP request. Each successful reply
 * stores its data in shared preferences and starts the next call. App settings lead to contact
 * sync, and a successful sync opens SetProfileActivity and finishes this activity.
 */
package com.dravaria.bizz.verification.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.utils.ConfigurationUtils;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.contact.ContactSync;
import com.dravaria.bizz.databinding.ActivityVerificationBinding;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaPermissions;
import com.dravaria.bizz.server.RestCallback;
import com.dravaria.bizz.server.RestClient;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;
import com.dravaria.bizz.setprofile.SetProfileActivity;
import com.dravaria.bizz.verification.view.DialPadAdapter;
import com.dravaria.bizz.views.ItemOffsetDecoration;

import java.util.Locale;

public class VerificationViewModel implements ContactSync.OnContactSyncResponse {
  
  private Activity activity;
  /**
   * Digits as typed or received. The dial pad appends to it and clear trims it, and the
   * no-argument setOtpValue copies it into otpValue for display and submission.
   */
  private String appendOtpValue = "";
  private String otpValue = "";
  private String mobileNumber;
  private ActivityVerificationBinding activityVerification;
  private ZalderioFlyClient zalderioFlyClient;
  /**
   * Starts at 1, the OTP-request code, so any reply handled before a submit goes to processOTP.
   */
  private int requestHandler = 1;
  private OnClickController onClickController;
  /**
   * Shown from the register and settings replies, and dismissed only by the contact sync callbacks
   * or by a failure outside the verify step.
   */
  private LoadingProgressDialog progressDialog;

  public VerificationViewModel(Activity activity, ActivityVerificationBinding activityVerification) {
    this.activity = activity;
    this.activityVerification = activityVerification;
    zalderioFlyClient = new ZalderioFlyClient();
    initView();
  }

  /**
   * Desc: to do any view modification
   */
  private void initView() {
    // The mobile number is read before the controller is constructed because the controller keeps
    // its own copy for its requests.
    appendOtpValue = activity.getIntent().getStringExtra("otp_value");
    mobileNumber = activity.getIntent().getStringExtra("mobile_number");
    onClickController = new OnClickController(activity, this, mobileNumber, activityVerification);
    progressDialog = new LoadingProgressDialog(activity,
        activity.getResources().getColor(R.color.white));
    // Shows any prefilled OTP straight away.
    setOtpValue();

    activityVerification.setOnClickModel(onClickController);
    // Three columns lay the keys out like a phone keypad.
    activityVerification.dialPad.setLayoutManager(new GridLayoutManager(activity, 3));
    activityVerification.dialPad.setAdapter(new DialPadAdapter(onClickController));
    activityVerification.dialPad.addItemDecoration(
        new ItemOffsetDecoration((int) activity.getResources().getDimension(R.dimen._12sdp)));
    // The resend link also starts disabled for 60 seconds on first entry, not only after a resend.
    disableResendTemporarily();
  }

  /**
   * Desc: To showcase/Populate the value entered in UI
   */
  public void setOtpValue() {
    // Overwrites otpValue with the typed string and pushes it to both the drawn boxes and the
    // view's own value. The one-argument overload only changes the field and leaves the view as it
    // is.
    otpValue = appendOtpValue;
    activityVerification.customOtpView.setData(otpValue);
    activityVerification.customOtpView.setOtpValue(otpValue);
  }

  /**
   * Desc: To showcase/Populate the value received from auto verification in UI
   */
  public void autoSetOTPInUI(String value) {
    // Takes the same path as typing, so a later clear or submit works on the auto-filled digits.
    appendOtpValue = value;
    setOtpValue();
  }

  /**
   * Desc: this method invokes to pass data as per API triggered and fires respective action
   *
   * @param response response from Server
   */
  public void onApiSuccess(ApiBaseResponse response) {
    // Branches on the code set by the call that produced this reply. Example: after submit sets 2,
    // success stores auth_token and callRegisterApiRequest moves the code to 3, so the next reply
    // stores the account details.
    if (requestHandler == 2) {
      SharedPreferenceManager.instance.storeStringInPreference("auth_token", response.getResponse().getAuthToken());
      callRegisterApiRequest();
    } else if (requestHandler == 3) {
      Logger.shortToastMessage(activity, response.getMessage());
      SharedPreferenceManager.instance.storeStringInPreference("username", response.getResponse().getUserName());
      SharedPreferenceManager.instance.storeStringInPreference("password", response.getResponse().getSecretKey());
      SharedPreferenceManager.instance.storeStringInPreference("sender_user_jid",
          Utils.getJidFromUser(response.getResponse().getUserName()));
      SharedPreferenceManager.instance.storeStringInPreference("profile_mobile_number",
          response.getResponse().getUserName());
      SharedPreferenceManager.instance.storeStringInPreference("user_jid",
          Utils.getJidFromUser(response.getResponse().getUserName()));
      ConfigurationUtils.insertDefaultStatus(ZalderioFlyApplication.getZalderioFlyApplication());
      // The dialog stays up across app settings and contact sync and is closed by the sync
      // callbacks.
      progressDialog.showProgress();
      SharedPreferenceManager.instance.storeBooleanInPreference("is_logout", false);
      Utils.startLoginService();
      zalderioFlyClient.getRosterManager().getProfile();
      getAppSettings();
    } else if (requestHandler == 5) {
      progressDialog.showProgress();
      SharedPreferenceManager.instance.storeStringInPreference("bucket_secret_key", response.getResponse().getBucketSecretKey());
      SharedPreferenceManager.instance.storeStringInPreference("bucket_access_key", response.getResponse().getBucketAccessKey());
      SharedPreferenceManager.instance.storeStringInPreference("bucket_name", response.getResponse().getBucketName());
      SharedPreferenceManager.instance.storeStringInPreference("region", response.getResponse().getBucketRegion());
      SharedPreferenceManager.instance.storeStringInPreference("video_limit", response.getResponse().getVideoLimit());
      SharedPreferenceManager.instance.storeStringInPreference("audio_limit", response.getResponse().getAudioLimit());
      zalderioFlyClient.getRosterManager().getProfile();
      // Contact sync is the last step, and its callbacks decide whether the profile screen opens.
      syncContact();
    } else {
      // Codes other than 2, 3 and 5, such as 1 from resend, carry a fresh OTP, which is shown as
      // if typed.
      processOTP(response.getResponse().getOtp());
    }
  }

  /**
   * Desc: this method invokes onclick of resend otp and sets otp as per response received
   *
   * @param value numeric value
   */
  public void processOTP(String value) {
    // Replaces rather than appends, so any partly typed digits are discarded.
    appendOtpValue = value;
    setOtpValue();
    Logger.shortToastMessage(activity, activity.getString(R.string.otp_success_manual_message));
  }

  private void dismissProgress() {
    progressDialog.dismiss();
  }

  /**
   * Desc: this method invokes for api failure
   *
   * @param errorMessage error message
   */
  public void onApiFailure(String errorMessage) {
    // A failed verify only shakes the OTP view and keeps the typed digits for correction. Other
    // failures close the progress dialog and show the server message.
    if (requestHandler == 2) {
      onClickController.otpErrorAnimation(false);
    } else {
      dismissProgress();
      Logger.shortToastMessage(activity, errorMessage);
    }
  }

  /**
   * Desc: method for triggering register api on successful verification.
   */
  private void callRegisterApiRequest() {
    RestClient.getInstance()
        .get()
        .registerUser()
        .enqueue(new RestCallback<>(activity, false, activity.getResources().getColor(R.color.white)));
    // Switching to 3 routes the register reply to the branch that stores the username, password
    // and JIDs.
    requestHandler = 3;
  }

  /**
   * Desc: To request the app settings
   */
  private void getAppSettings() {
    RestClient.getInstance()
        .get()
        .appSettings()
        .enqueue(new RestCallback<>(activity, false, activity.getResources().getColor(R.color.white)));
    // Code 5 routes the settings reply to the branch that stores the bucket keys and media limits
    // and then starts contact sync.
    requestHandler = 5;
  }

  /**
   * Desc : method for syncing contacts
   */
  public void syncContact() {
    // When the permission is missing it is only requested, and this call does not start the sync.
    if (isStoragePermissionGranted()) {
      CustomToast.show(activity, activity.getString(R.string.msg_contact_sync_started));
      new ContactSync(this).execute();
    }
  }

  /**
   * DESC : Check whether the Read Contacts Permission is enabled or not, requesting it if not.
   *
   * @return boolean - true if the permission is set else returns false.
   */
  private boolean isStoragePermissionGranted() {
    if (new MediaPermissions().isPermissionAllowed(activity, Manifest.permission.READ_CONTACTS)) {
      return true;
    }
    String[] permission = new String[] { Manifest.permission.READ_CONTACTS };
    // Request code 2000 identifies this prompt in the activity's permission result callback.
    ActivityCompat.requestPermissions(activity, permission, 2000);
    return false;
  }

  /**
   * Set by OnClickController to 2 on submit and 1 on resend, and internally to 3 and 5 as the
   * chain advances.
   */
  void setRequestHandler(int requestHandler) {
    this.requestHandler = requestHandler;
  }

  String getAppendOtpValue() {
    return appendOtpValue;
  }

  void setAppendOtpValue(String appendOtpValue) {
    this.appendOtpValue = appendOtpValue;
  }

  String getOtpValue() {
    return otpValue;
  }

  /**
   * Changes only the field; the OTP view is not refreshed.
   */
  void setOtpValue(String otpValue) {
    this.otpValue = otpValue;
  }

  @Override public void contactSyncSuccess() {
    dismissProgress();
    navigateToProfileActivity();
  }

  public void navigateToProfileActivity() {
    zalderioFlyClient.getRosterManager().getProfile();
    // Marks the user as logged in before starting SetProfileActivity with is_first, then finishes
    // this screen so back does not return to it.
    SharedPreferenceManager.instance.storeBooleanInPreference("is_logged_in", true);
    activity.startActivity(new Intent(activity, SetProfileActivity.class)
        .putExtra("is_first", true));
    activity.finish();
  }

  @Override public void contactSyncFailure() {
    dismissProgress();
    // The user stays on this screen, and the chain is not retried here.
    Logger.shortToastMessage(activity, activity.getString(R.string.error_contact_sync_fail));
  }

  void disableResendTemporarily() {
    // Runs for 60 seconds, ticking every second, and formats the remaining time as minutes and
    // seconds. Example: 59000 ms left gives 59000 / 60000 = 0 and 59000 / 1000 % 60 = 59, shown as
    // "00:59".
    new CountDownTimer(60000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        String  timeLeft  = String.format(Locale.getDefault(), "%02d:%02d", millisUntilFinished / 60000,millisUntilFinished / 1000 % 60);
        activityVerification.cmCountDownTimer.setText(timeLeft);
      }

      @Override public void onFinish() {
        activityVerification.tvResendCode.setEnabled(true);
        activityVerification.cmCountDownTimer.setVisibility(View.GONE);
        activityVerification.tvResendCode.setTextColor(ResourceHelper.getColor(R.color.color_white));
      }
    }.start();
    // These run right after start, so the countdown is visible and the link is greyed out until
    // onFinish re-enables the link and hides the timer.
    activityVerification.cmCountDownTimer.setVisibility(View.VISIBLE);
    activityVerification.tvResendCode.setEnabled(false);
    activityVerification.tvResendCode.setTextColor(ResourceHelper.getColor(R.color.ef_text_grey));
  }
}
