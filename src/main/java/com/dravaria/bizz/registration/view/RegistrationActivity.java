/*
 * Hosts the registration form and forwards EventBus events to RegistrationViewModel, which owns
 * the binding and all logic. EventBus matches events by type, so any ApiBaseResponse or String
 * posted on the default bus while this screen is started reaches these handlers.
 */
package com.dravaria.bizz.registration.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityRegistrationBinding;
import com.dravaria.bizz.registration.viewmodel.RegistrationViewModel;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * First screen of a logged-out user: picks the country, takes the mobile number and requests an
 * OTP. The RestCallback of the request posts its outcome to the EventBus, which this screen
 * listens to while it is started.
 */
public class RegistrationActivity extends AppCompatActivity {

    private RegistrationViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistrationBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_registration);
        // Created after setContentView because the view model reads the binding's views in its
        // constructor.
        viewModel = new RegistrationViewModel(this, binding);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means replies posted while the screen
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onApiSuccess(ApiBaseResponse response) {
        viewModel.onApiSuccess(response);
    }

    @Subscribe
    public void onApiFailure(String errorMessage) {
        viewModel.onApiFailure(errorMessage);
    }
}
