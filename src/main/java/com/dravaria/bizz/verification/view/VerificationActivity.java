/*
 * Runs the OTP verification screen: it builds the VerificationViewModel over the bound layout and
 * passes every OTP, server reply and permission result on to it. The SMS receiver lives from
 * onCreate to onDestroy, while the EventBus subscription lives only from onStart to onStop, so
 * replies posted while the screen is stopped do not reach the view model.
 */
package com.dravaria.bizz.verification.view;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.dravaria.bizz.OtpReceiver;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityVerificationBinding;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;
import com.dravaria.bizz.verification.viewmodel.VerificationViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * OTP screen opened by registration with the extras "mobile_number" and "otp_value". The OTP is
 * typed on the dial pad or read from the SMS by {@link OtpReceiver}; the replies of the verify,
 * register and settings requests arrive through the EventBus and go to the view model.
 */
public class VerificationActivity extends AppCompatActivity implements OtpReceiver.OtpListener {

    /**
     * Request code of the contacts permission asked by VerificationViewModel before the sync.
     */
    private static final int REQUEST_READ_CONTACTS = 2000;

    private VerificationViewModel viewModel;
    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private final OtpReceiver otpReceiver = new OtpReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityVerificationBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_verification);
        viewModel = new VerificationViewModel(this, binding);
        binding.setViewModel(viewModel);
        // The listener is bound before the receiver is registered, so the first broadcast already
        // has somewhere to go.
        otpReceiver.bindOtpListener(this);
        registerReceiver(otpReceiver, new IntentFilter(OtpReceiver.Companion.getACTION()));
        // The SMS retriever delivers the next OTP message to the receiver for five minutes.
        SmsRetriever.getClient(this).startSmsRetriever();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinding first stops a late broadcast from calling into the view model of a destroyed
        // screen.
        otpReceiver.unbindOtpListener();
        unregisterReceiver(otpReceiver);
        super.onDestroy();
    }

    @Override
    public void onOtpReceived(@NonNull String receivedOtp) {
        viewModel.autoSetOTPInUI(receivedOtp);
    }

    @Subscribe
    public void onApiSuccess(ApiBaseResponse response) {
        viewModel.onApiSuccess(response);
    }

    @Subscribe
    public void onApiFailure(String errorMessage) {
        viewModel.onApiFailure(errorMessage);
    }

    /**
     * Syncs the contacts once reading them is allowed; without the permission the user goes on to
     * the profile setup unsynced.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An interrupted request returns empty results, which counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.syncContact();
            } else {
                viewModel.navigateToProfileActivity();
            }
        }
    }
}
