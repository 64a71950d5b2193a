/*
 * Hosts the invite screen and hands all its logic to InviteViewModel. Back goes through
 * onSkipInvite, so leaving during the first setup still reaches the dashboard, and a granted
 * contacts permission starts the contact load.
 */
package com.dravaria.bizz.invite.view;

import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityInviteBinding;
import com.dravaria.bizz.invite.viewmodel.InviteViewModel;

/**
 * Invites phone contacts to the app by SMS; opened from the settings or at the end of the first
 * profile setup (extra "is_first").
 */
public class InviteActivity extends AppCompatActivity {

    private InviteViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInviteBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_invite);
        viewModel = new InviteViewModel(this, binding);
    }

    @Override
    public void onBackPressed() {
        // super is not called; onSkipInvite finishes the activity itself.
        viewModel.onSkipInvite();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves the list empty and nothing asks again.
        if (requestCode == InviteViewModel.REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.loadContacts();
        }
    }
}
