/*
 * Shows a profile picture full screen with its owner's name, reading both from the starting intent
 * and closing when the back icon is tapped.
 */
package com.dravaria.bizz.profileimageview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.helper.MediaUtils;

/**
 * Full-screen view of a profile picture, started with the extras "NAME" (decoded display name) and
 * "PROFILE" (image URL).
 */
public class UserProfileImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_image);
        TextView tvName = findViewById(R.id.tv_user_profile_image_name);
        ImageView ivProfile = findViewById(R.id.iv_user_profile_image);
        // A missing NAME extra makes getStringExtra return null, which the TextView shows as empty
        // text.
        tvName.setText(getIntent().getStringExtra("NAME"));
        // MediaUtils is given the URL, the target view and the profile placeholder drawable.
        MediaUtils.loadImageWithGlide(this, getIntent().getStringExtra("PROFILE"), ivProfile,
                R.drawable.ic_profile_placeholder);
        findViewById(R.id.iv_user_profile_image_back).setOnClickListener(v -> finish());
    }
}
