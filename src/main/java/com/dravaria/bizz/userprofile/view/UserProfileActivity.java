/*
 * Shows a contact's profile by handing the binding and the contact jid to UserProfileViewModel. It
 * keeps the view model so it can pass on the common groups reply, which arrives later through the
 * base activity's callback after the view model's constructor has asked for it.
 */
package com.dravaria.bizz.userprofile.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.talvotra.activities.CfBaseActivity;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityUserProfileBinding;
import com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel;

/**
 * Profile of a contact, started for result (request code 111) with the extra "roster_jid". It
 * finishes with result code 1 when it opens another chat.
 */
public class UserProfileActivity extends CfBaseActivity {

    private UserProfileViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUserProfileBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile);
        viewModel = new UserProfileViewModel(this, binding, getIntent().getStringExtra("roster_jid"));
    }

    /**
     * The groups shared with this contact, asked for by the view model; restResult is true when
     * the server answered with a result.
     */
    @Override
    protected void onFriendCommonGroupResponse(boolean restResult, String vCardIn, String userJid) {
        // Failed or null replies are dropped, so the common groups header stays hidden as the view
        // model set it.
        if (restResult && vCardIn != null) {
            viewModel.setCommonGroups(vCardIn);
        }
    }
}
