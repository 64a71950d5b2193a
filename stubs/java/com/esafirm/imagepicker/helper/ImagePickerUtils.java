// Stand-in for esafirm android-image-picker: file-name helper.
package com.esafirm.imagepicker.helper;

import java.io.File;

public class ImagePickerUtils {

    /** The last segment of the path, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". */
    public static String getNameFromFilePath(String path) {
        // A null path gives null here, while the library's version would throw.
        return path == null ? null : new File(path).getName();
    }
}
