/*
 * Wraps a CircularImageView that fills this frame and centre-crops its picture. The frame adds
 * nothing of its own, so callers size the avatar through this view and load images into
 * getImageView().
 */
package com.dravaria.bizz.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravaria.bizz.dashboard.view.CircularImageView;

/**
 * A round avatar: a {@link CircularImageView} filling this frame, into which callers load the
 * picture (or its placeholder) through {@link #getImageView()}.
 */
public class InitialsImageView extends FrameLayout {

    private final CircularImageView imageView;

    public InitialsImageView(Context context) {
        this(context, null);
    }

    public InitialsImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new CircularImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the same inner view for the life of this frame, typed as ImageView so callers need
     * not know its subclass.
     */
    public ImageView getImageView() {
        return imageView;
    }
}
