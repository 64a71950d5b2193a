package com.dravaria.bizz.helper;

import android.databinding.BindingAdapter;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
* This class is used to set the values to the views to keep the activities clean.
 */
public class DataBinder {

    /**
     * Static holder for data-binding adapters; the layouts call these by their attribute names, so
     * it is never instantiated.
     */
    private DataBinder() {}

    /**
     * Binds integer drawable resource id to image view using Glide.
     *
     * @param imageView,   ImageView object
     * @param drawableRes, resource id of drawable
     */
    @BindingAdapter("drawableImage")
    public static void setDrawableImage(ImageView imageView, int drawableRes) {
        // asBitmap() makes Glide decode the resource as a still bitmap, so an animated drawable
        // shows only its first frame.
        Glide.with(imageView.getContext()).load(drawableRes).asBitmap().into(imageView);
    }

    /**
     * Binds integer drawable resource id to image view using Glide and CircleCrop Transformation.
     *
     * @param imageView,   ImageView object
     * @param drawableRes, resource id of drawable
     */
    @BindingAdapter("profileImage")
    public static void setProfileImage(ImageView imageView, int drawableRes) {
        // Same as drawableImage, but cropped to a circle; the thumbnail request at a tenth of the
        // size shows first while the full image loads.
        Glide.with(imageView.getContext())
                .load(drawableRes)
                .thumbnail(0.1f)
                .bitmapTransform(new CropCircleTransformation(Glide.get(imageView.getContext()).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Binds user image url to the image view using Glide.
     *
     * @param imageView, ImageView object
     * @param imageUrl,  Image url of the user
     */
    @BindingAdapter("userImage")
    public static void setUserImage(ImageView imageView, String imageUrl) {
        // Null or failed URLs fall back to the profile placeholder, which also shows while
        // loading. ALL caches both the source and the resized result on disk.
        Glide.with(imageView.getContext())
                .load(imageUrl) //pass the url string to the glide.
                .thumbnail(0.1f)
                .error(R.drawable.ic_profile_placeholder)
                .placeholder(R.drawable.ic_profile_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Uses the application context instead of the view's, so the request is not tied to the
     * lifecycle of the hosting screen.
     */
    @BindingAdapter("loadUrlCircle")
    public static void loadUrlCircle(ImageView imageView, String imageUrl) {
        MediaUtils.loadImageWithGlide(AppController.getAppContext(),
                imageUrl, imageView, R.drawable.ic_profile_placeholder);
    }

    /**
     * Like loadUrlCircle, but with the group icon as the fallback drawable.
     */
    @BindingAdapter("loadGroupImage")
    public static void loadGroupImage(ImageView imageView, String imageUrl) {
        MediaUtils.loadImageWithGlide(AppController.getAppContext(),
                imageUrl, imageView, R.drawable.ic_group_primary_vector);
    }

    /**
     * Same loading as userImage, but with the smaller square placeholder.
     */
    @BindingAdapter("loadUrlSquare")
    public static void loadUrlSquare(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext())
                .load(imageUrl) //pass the url string to the glide.
                .thumbnail(0.1f)
                .error(R.drawable.ic_profile_small_place_holder)
                .placeholder(R.drawable.ic_profile_small_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Binds video url to the image view using Glide.
     *
     * @param imageView, ImageView object
     * @param imageUrl,  Video url
     */
    @BindingAdapter("loadVideo")
    public static void setLoadVideo(ImageView imageView, String imageUrl) {
        // Glide is handed the video URL directly; the image placeholder shows while loading and
        // when no frame can be decoded.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .thumbnail(0.1f)
                .error(R.drawable.ic_image_placeholder)
                .placeholder(R.drawable.ic_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @BindingAdapter("loadFileSquare")
    public static void loadFileSquare(ImageView imageView, String imageUrl) {
        // An empty or null path leaves the view untouched, so whatever it showed before stays
        // visible.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The string is taken as a local file path, not a URL, and is turned into a file Uri for
        // Glide.
        File image = new File(imageUrl);
        Glide.with(imageView.getContext())
                .load(Uri.fromFile(image))
                .thumbnail(0.1f)
                .error(R.drawable.ic_profile_placeholder)
                .placeholder(R.drawable.ic_profile_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
