package com.dravaria.bizz.base.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.dravaria.bizz.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * PermissionHelper contains all related functionalities
 * related to permission checking and requesting
 */
public class PermissionHelper {

    /**
     * PermissionCallback this will return back the result
     * after checking all permissions queue
     */
    public interface PermissionCallback {
        void onAllPermissionsGranted();

        void onSomePermissionsDenied();
    }

    /**
     * PermissionModel model containing permission string, based on which the request is going to be made.
     * Along with permission string model also contains data for showing confirmation
     */
    public static class PermissionModel {
        String permission, rationaleTitle, rationaleMessage, posBtnText, negBtnText;

        public PermissionModel(String permission, String rationaleTitle, String rationaleMessage) {
            this(permission, rationaleTitle, rationaleMessage,
                    ResourceHelper.getString(R.string.string_okay), ResourceHelper.getString(R.string.string_cancel));
        }

        PermissionModel(String permission, String rationaleTitle, String rationaleMessage,
                        String posBtnText, String negBtnText) {
            this.permission = permission;
            this.rationaleTitle = rationaleTitle;
            this.rationaleMessage = rationaleMessage;
            this.posBtnText = posBtnText;
            this.negBtnText = negBtnText;
        }
    }

    // LinkedHashMap for collection the permission model in sequential order
    private LinkedHashMap<Integer, PermissionModel> permissionMap;
    // ArrayList queue for initiating the permission request in queue
    private ArrayList<Integer> queue;
    private int requestedPermissions, grantedPermissions;
    private Activity activity;
    private PermissionCallback permissionCallback;

    /**
     * Constructor for initiating the permission helper utilities
     * <p>
     * For using the helper, pass the Activity context here and register
     * the callback for the result with setCallback.
     *
     * @param activity context for setting the context resources
     */
    public PermissionHelper(Activity activity) {
        queue = new ArrayList<>();
        requestedPermissions = 0;
        grantedPermissions = 0;
        this.activity = activity;
    }

    /**
     * register the concerned map containing all permissions.
     *
     * @param permissionMap    collection of Integer-Permission model
     */
    @SuppressWarnings({"unchecked"})
    public void setPermissionMap(Map<Integer, PermissionModel> permissionMap) {
        // The cast requires a LinkedHashMap at runtime; any other Map type throws
        // ClassCastException here. Key order fixes the order in which permissions are asked.
        this.permissionMap = (LinkedHashMap<Integer, PermissionModel>) permissionMap;
    }

    /**
     * register the concerned callback for processing validated permissions
     * or requesting for permissions
     *
     * @param permissionCallback    interface object
     */
    public void setCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * initiating the permission checking.
     * here the permission queue will added with models and initiate the requests
     */
    public final void startCheckingPermission() {
        // Keys are appended, not replacing the queue, so calling this again before the queue
        // drains would add duplicates. A null map throws here.
        queue.addAll(permissionMap.keySet());
        // Counts every queued id; the final callback reports all granted only when each one
        // reached permissionGranted.
        requestedPermissions = queue.size();
        grantedPermissions = 0;
        if (!queue.isEmpty()) {
            // Requests run one at a time; each result calls checkNextPermission, which starts the
            // next. An empty map never fires the callback.
            checkPermission(queue.get(0));
        }
    }

    /**
     * Method for check the requested permissions once, so
     * permissions does not get consumed one by one
     *
     * @param p permission map to check the requested permissions
     * @return true if all permissions are already there otherwise false
     */
    @SuppressWarnings("WeakerAccess")
    public boolean hasPermissions(Map<Integer, PermissionModel> p) {
        // Null and empty maps both return false, so "no permissions to check" is never treated as
        // granted.
        if (p == null) {
            return false;
        }
        Set<Integer> keys = p.keySet();
        if (keys.isEmpty()) {
            return false;
        }
        int total = keys.size();
        int granted = 0;
        for (int key : keys) {
            if (ActivityCompat.checkSelfPermission(activity, p.get(key).permission) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        return total == granted;
    }


    /**
     * check the passed in permission request is already granted
     * if the permission is already granted move to next/callback
     * else check the permission is need to be explained or request it
     *
     * @param id permission id for processing the perm string, callbacks
     */
    private void checkPermission(int id) {
        // Not an 'android way' , but anyway for old devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionGranted(id);
            return;
        }
        String permission = permissionMap.get(id).permission;
        if (hasPermission(permission)) {
            permissionGranted(id);
        } else {
            if (doIHaveToExplain(permission)) {
                explainAboutPermission(activity, id,
                        (DialogInterface dialog, int which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                requestPermission(id);
                            } else {
                                permissionDenied(id);
                            }
                            dialog.dismiss();
                        });
            } else {
                requestPermission(id);
            }
        }
    }


    /**
     * check current permission status from the activity
     *
     * @param perm permission string
     * @return true if permission granted else false
     */
    private boolean hasPermission(String perm) {
        return ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * requesting the permission from android system. dialog will appear
     * with Allow / Deny. After selection callback will be called to
     * handle the further processes
     *
     * @param id id for getting the permission string
     */
    private void requestPermission(int id) {
        String perm = permissionMap.get(id).permission;
        // A null permission string sends no request, so no result arrives and the queue stalls on
        // this id.
        if (perm != null)
            ActivityCompat.requestPermissions(activity, new String[]{perm}, id);
    }


    /**
     * system callback for getting the permission status
     * feed the data to further steps.
     *
     * @param requestCode  request code which initiated send to system
     * @param permissions  permissions which are returned by the system
     * @param grantResults results for each permission
     */
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // The request code is the map key, so results for codes this helper did not send are only
        // logged.
        PermissionModel model = permissionMap.get(requestCode);
        if (model != null) {
            String perm = model.permission;
            if (perm == null) {
                perm = "";
            }
            // Only the first entry is checked, since each request carries a single permission. An
            // empty result, as on a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions.length > 0 && perm.equals(permissions[0])) {
                permissionGranted(requestCode);
            } else {
                handleDeny(requestCode);
            }
        } else {
            Log.w("PermissionHelper", "Permission request result received. But not requested by the helper");
        }
    }

    /**
     * call for checking the next permission from the request queue
     * if queue completes result will be posted to the callback
     *
     * @param requestCode request code which just gets completed
     */
    private void checkNextPermission(int requestCode) {
        // Removal is by value through Integer.valueOf; remove(int) would remove by index instead.
        queue.remove(Integer.valueOf(requestCode));
        if (!queue.isEmpty()) {
            checkPermission(queue.get(0));
        } else {
            if (permissionCallback != null) {
                // Denied permissions never increment grantedPermissions, so any denial leads to
                // onSomePermissionsDenied.
                if (requestedPermissions == grantedPermissions) {
                    permissionCallback.onAllPermissionsGranted();
                } else {
                    permissionCallback.onSomePermissionsDenied();
                }
            }
        }
    }


    /**
     * Incase of deny, here we are processing the permission again
     * handler will check for given permission have to explain
     * if the permission checking rationale returns true,
     * callback will be called for permission deny
     * else permission deny forever. we cannot request for that permission anymore
     *
     * @param requestCode request type (permission) for processing the deny response
     */
    private void handleDeny(int requestCode) {
        String perm = permissionMap.get(requestCode).permission;
        // After a denial, a false rationale means the user chose not to be asked again. Both
        // branches only advance the queue.
        if (doIHaveToExplain(perm)) {
            permissionDenied(requestCode);
        } else {
            permissionDeniedCompletely(requestCode);
        }
    }

    /**
     * check for the given permission, we have to explain or not
     *
     * @param perm permission which has to be validate
     * @return true if permission is to be explained else false
     */
    private boolean doIHaveToExplain(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    /**
     * method for explaining the permission, via simple Yes / No dialog
     * Dialog will be showed based on the id, message has to be displayed
     *
     * @param activity Activity context
     * @param id       request type id for getting messages and titles
     * @param listener Yes / No click action listener
     */
    private void explainAboutPermission(Activity activity, int id,
                                        DialogInterface.OnClickListener listener) {
        PermissionModel permissionModel = permissionMap.get(id);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(permissionModel.rationaleTitle);
        dialog.setMessage(permissionModel.rationaleMessage);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, permissionModel.posBtnText, listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, permissionModel.negBtnText, listener);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * process on permission allow
     *
     * @param id request type for processing granted permission request
     */
    private void permissionGranted(int id) {
        // Must run before checkNextPermission so the final count comparison includes this id.
        grantedPermissions++;
        checkNextPermission(id);
    }

    /**
     * process on permission deny
     *
     * @param id request type for processing deny permission request
     */
    private void permissionDenied(int id) {
        checkNextPermission(id);
    }

    /**
     * process on permission forcefully deny
     *
     * @param id request type for processing forcefully deny permission request
     */
    private void permissionDeniedCompletely(int id) {
        checkNextPermission(id);
    }
}
