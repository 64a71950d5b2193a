/*
 * Turns dial pad, back and resend taps on the verification screen into edits of the OTP held by
 * VerificationViewModel and into server calls. Each dial pad key gets its own listener from
 * setOtpValue, which appends a digit, deletes the last one or submits. Submit and resend both set
 * the view model's request code (2 for verify, 1 for resend), and the view model's reply handling
 * branches on that code.
 */
package com.dravaria.bizz.verification.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.databinding.ActivityVerificationBinding;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.server.RestCallback;
import com.dravaria.bizz.server.RestClient;

public class OnClickController {

  private Activity activity;
  private VerificationViewModel viewModel;
  private String mobileNumber;
  private ActivityVerificationBinding activityVerification;

  OnClickController(Activity activity, VerificationViewModel verificationViewModel, String mobileNumber,
      ActivityVerificationBinding activityVerification) {
    this.activity = activity;
    this.viewModel = verificationViewModel;
    this.mobileNumber = mobileNumber;
    this.activityVerification = activityVerification;
  }

  /**
   * Desc : returns a click listener that handles the given dial pad key
   *
   * @param value numeric value
   */
  public View.OnClickListener setOtpValue(String value) {
    return view -> {
      switch (value) {
        case "12":
          //this is the dedicated tag for submit key press in dial pad
          onClickSubmitOtp();
          break;
        case "10":
          //this is the dedicated tag for clear key press in dial pad, for removing entered values one by one
          onClickClearOtp();
          break;
        // Any tag other than "12" or "10" is treated as a digit, so every other key must carry a
        // digit string as its value.
        default:
          addOtpValueFromDialPad(value, view);
          break;
      }
    };
  }

  /**
   * Desc: on click clear otp
   */
  private void onClickClearOtp() {
    // The custom view and the two view-model strings are trimmed separately. The strings lose one
    // character only when appendOtpValue is non-empty, e.g. "123" becomes "12".
    activityVerification.customOtpView.removeOtpValue();
    if (!TextUtils.isEmpty(viewModel.getAppendOtpValue())) {
      viewModel.setAppendOtpValue(
          viewModel.getAppendOtpValue().substring(0, viewModel.getAppendOtpValue().length() - 1));
      viewModel.setOtpValue(viewModel.getOtpValue().substring(0, viewModel.getOtpValue().length() - 1));
    }
  }

  /**
   * Desc : on click Submit otp for verification and validate with the input
   */
  private void onClickSubmitOtp() {
    // Fewer than four digits, including none, fall through to the error shake instead of a
    // request.
    if (!TextUtils.isEmpty(viewModel.getOtpValue()) && viewModel.getOtpValue().length() >= 4) {
      RestClient.getInstance()
          .get()
          .verifyMobile(mobileNumber, viewModel.getOtpValue())
          .enqueue(new RestCallback<>(activity, false, activity.getResources().getColor(R.color.white)));
      // Code 2 makes the view model treat the next reply as the verification result: success
      // stores the auth token and starts registration, while failure only shakes the OTP view.
      viewModel.setRequestHandler(2);
    } else {
      // Passes true when nothing was typed and false for one to three digits; the flag is
      // forwarded to the snackbar.
      otpErrorAnimation(TextUtils.isEmpty(viewModel.getOtpValue()));
    }
  }

  /**
   * Desc: based on click the otp values are set
   *
   * @param value numeric value
   * @param view view
   */
  private void addOtpValueFromDialPad(String value, View view) {
    // Caps typed input at four characters, and extra presses are ignored without animation.
    // Example: "12" plus "3" gives "123", which the no-argument setOtpValue copies into otpValue
    // and the OTP view.
    if (viewModel.getAppendOtpValue().length() < 4) {
      viewModel.setAppendOtpValue(viewModel.getAppendOtpValue().concat(value));
      viewModel.setOtpValue();
      view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation));
    }
  }

  public void onBackPress() {
    activity.onBackPressed();
  }

  /**
   * Desc : Click event for resend otp, requests a new otp from the server
   */
  public void onClickResendOtp() {

    // Without a connection only a toast is shown, and the request code and countdown are left
    // untouched.
    if (!AppController.isNetConnected(activity)) {
      Toast.makeText(activity, ResourceHelper.getString(R.string.check_internet), Toast.LENGTH_LONG).show();
      return;
    }
    // Code 1 falls into the view model's default branch, so a successful reply goes to processOTP
    // and fills in the returned OTP.
    viewModel.setRequestHandler(1);
    // Restarting the 60-second countdown greys out the resend link again until it finishes.
    viewModel.disableResendTemporarily();

    RestClient.getInstance()
        .get()
        .requestOTP(mobileNumber, "android",
            SharedPreferenceManager.instance.getStringFromPreference("firebase_token"))
        .enqueue(new RestCallback<>(activity, false, activity.getResources().getColor(R.color.white)));
  }

  /**
   * Desc: to show animation when otp entered wrong.
   */
  void otpErrorAnimation(boolean isOtp) {
    // Used both for a short submit here and for a failed verification in the view model, which
    // passes false.
    Animation stagger = AnimationUtils.loadAnimation(activity, R.anim.otp_error_input);
    activityVerification.customOtpView.startAnimation(stagger);
    Logger.showSnackBar(activity, activityVerification.getRoot(), Gravity.TOP, isOtp);
  }
}
