/*
 * Shows one media item full size, loaded with Glide from its file path, with a play button for
 * videos that hands the path to MediaUtils to open. The item comes in through newInstance as a
 * field, not as fragment arguments. When the system recreates the fragment, that field is null,
 * and onViewCreated falls back to the path and flag written by onSaveInstanceState.
 */
package com.dravaria.bizz.mediagallery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.models.MultipleImages;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.MediaUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class MediaViewFragment extends Fragment implements View.OnClickListener {

    private MultipleImages messageData;
    private String filePath;
    private boolean isImageFile = false;

    public MediaViewFragment() {
    }

    /**
     * A null item leaves messageData null and isImageFile false, so the page relies on saved state
     * and shows the play button.
     */
    public static MediaViewFragment newInstance(MultipleImages chatDO, boolean isImage) {
        MediaViewFragment mediaViewFragment = new MediaViewFragment();
        if (chatDO != null) {
            mediaViewFragment.setMessageData(chatDO, isImage);
        }
        return mediaViewFragment;
    }

    private void setMessageData(MultipleImages data, boolean isImage) {
        messageData = data;
        isImageFile = isImage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selected_media_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (messageData != null) {
            // A null image path becomes an empty string, which onSaveInstanceState then does not
            // store.
            filePath = Utils.returnEmptyStringIfNull(messageData.getImagePath());
        } else if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            filePath = savedInstanceState.getString("images");
            isImageFile = savedInstanceState.getBoolean("is_image");
        }

        ImageView imageView = view.findViewById(R.id.img);
        ImageView playImageView = view.findViewById(R.id.play);
        // Only video pages make the play button visible; image pages keep the layout's own
        // visibility.
        if (!isImageFile) {
            playImageView.setVisibility(View.VISIBLE);
        }
        MediaUtils.loadImageWithGlide(getContext(), filePath, imageView, R.drawable.ic_image_placeholder);
        playImageView.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The path and flag are saved only when a path is known, so a recreated fragment can
        // rebuild its page from them.
        if (!TextUtils.isEmpty(filePath)) {
            outState.putString("images", filePath);
            outState.putBoolean("is_image", isImageFile);
        } else if (outState != null && !outState.isEmpty()) {
            outState.putString("images", outState.getString("images"));
            outState.putBoolean("is_image", outState.getBoolean("is_image"));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putString("images", savedInstanceState.getString("images"));
            savedInstanceState.putBoolean("is_image", savedInstanceState.getBoolean("is_image"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The same listener is set only on the play button, and it opens the file at filePath.
        if (v.getId() == R.id.play) {
            MediaUtils mediaUtils = new MediaUtils();
            mediaUtils.openMediaFile(getContext(), filePath);

        }
    }
}
