package com.dravaria.bizz.base.helpers;

import android.Manifest;
import android.content.Context;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.PermissionHelper.PermissionModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Permissions util class which responsible for
 * offering maps for initiation requests
 * See PermissionHelper for more information
 */
@SuppressWarnings("WeakerAccess")
public class Permissions {

    /**
     * internal constructor
     */
    private Permissions() {
    }

    /**
     * Get map of concerned permissions of media
     *
     * @param c context for getting the string messages
     * @return Map of permission models
     */
    public static Map<Integer, PermissionModel> getMediaPermissions(Context c) {
        Map<Integer, PermissionModel> map = new LinkedHashMap<>();
        // The keys double as request codes. They must be unique across all maps handled by one
        // activity's result callback.
        map.put(225,
                new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_external_storage_permission_rationale)));
        map.put(226,
                new PermissionModel(Manifest.permission.RECORD_AUDIO,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_record_audio_permission_rationale)));
        map.put(227,
                new PermissionModel(Manifest.permission.READ_CONTACTS,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_contacts_permission_rationale)));
        map.put(228,
                new PermissionModel(Manifest.permission.CAMERA,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_camera_permission_rationale)));
        return map;
    }

    /**
     * Get map of concerned permission for Audio/ Camera recording during Voip call
     *
     * @param c context for getting messages
     * @return Map of permission models
     */
    public static Map<Integer, PermissionModel> getVOIPCallPermissions(Context c) {
        Map<Integer, PermissionModel> map = new LinkedHashMap<>();
        // These codes differ from the media map's codes even for the same permissions, so results
        // are not mistaken for a media request.
        map.put(231,
                new PermissionModel(Manifest.permission.RECORD_AUDIO,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_voip_call_audio_permission_rationale)));
        map.put(232,
                new PermissionModel(Manifest.permission.CAMERA,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_voip_call_video_permission_rationale)));
        return map;
    }

    /**
     * Get gps permissions
     *
     * @param c context for getting the string
     * @return Map of permission models
     */
    public static Map<Integer, PermissionModel> getGPSPermission(Context c) {
        Map<Integer, PermissionModel> map = new LinkedHashMap<>();

        map.put(229,
                new PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_access_fine_location_permission_rationale)));
        // Coarse location reuses the fine location rationale message.
        map.put(230,
                new PermissionModel(Manifest.permission.ACCESS_COARSE_LOCATION,
                        c.getString(R.string.title_permission_req),
                        c.getString(R.string.msg_access_fine_location_permission_rationale)));
        return map;
    }
}
