/*
 * Displays one image full screen with Glide, reading its source string from the launching intent;
 * the back icon just finishes the screen. The same placeholder drawable shows while loading and
 * after a failed load, so a missing or unreadable source still shows the placeholder rather than
 * an empty view.
 */
package com.dravaria.bizz.mediagallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravaria.bizz.R;

/**
 * Shows one image full screen. The image is given in the extra "url", as a web URL or as the
 * path of a local file.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        findViewById(R.id.iv_image_view_back).setOnClickListener(v -> finish());
        ImageView imageView = findViewById(R.id.iv_image_view);
        // The whole image is fitted into the screen, never cropped.
        Glide.with(this).load(getIntent().getStringExtra("url")).fitCenter()
                .placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder).into(imageView);
    }
}
