// Stand-in for esafirm android-image-picker: start() opens the system image chooser
// (ACTION_GET_CONTENT, image/*) for result; getImages() reads the result: the Image list in extra
// "selectedImages" if present, else the file paths of the returned URIs (data or clip data).
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.helper.ImagePickerUtils;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";
    private final Activity activity;
    private boolean multiple = true;
    private int limit;
    private String imageTitle;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** Screen behaviour of the library's own picker; the system chooser has no such option. */
    public ImagePicker returnAfterFirst(boolean returnAfterFirst) {
        return this;
    }

    /** Screen behaviour of the library's own picker; the system chooser has no such option. */
    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    /** Screen behaviour of the library's own picker; the system chooser has no such option. */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    /** Screen behaviour of the library's own picker; the system chooser has no such option. */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public ImagePicker single() {
        multiple = false;
        return this;
    }

    public ImagePicker multi() {
        multiple = true;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple && limit != 1)
                .putExtra(Intent.EXTRA_TITLE, imageTitle);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<Image> getImages(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.hasExtra(EXTRA_SELECTED_IMAGES)) {
            return (ArrayList<Image>) data.getSerializableExtra(EXTRA_SELECTED_IMAGES);
        }
        ArrayList<Image> images = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                images.add(toImage(clip.getItemAt(i).getUri(), i));
            }
        } else if (data.getData() != null) {
            images.add(toImage(data.getData(), 0));
        }
        return images;
    }

    private static Image toImage(Uri uri, int id) {
        // For a content URI this is only the URI's path part, not a file on disk. The library's
        // picker hands back real file paths.
        String path = uri.getPath();
        return new Image(id, ImagePickerUtils.getNameFromFilePath(path), path, true);
    }
}
