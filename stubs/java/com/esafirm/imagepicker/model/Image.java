// Stand-in for esafirm android-image-picker: a picked image (Serializable, so lists of it travel as
// intent extras).
package com.esafirm.imagepicker.model;

import java.io.Serializable;

/**
 * The library's Image is Parcelable, not Serializable.
 */
public class Image implements Serializable {

    private final long id;
    private final String name;
    private final String path;
    private final boolean selected;

    public Image(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }
}
