package com.dravaria.bizz.helper;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display the dialog to allow push notification in devices in which Allow Auto startup
 * permission are required.
 */
public class PushNotificationAutoStartEnabler {

  private static final String TAG = "PushNotificationAutoStartEnabler";

  private static final String IS_DIALOG_SHOWN = "is_dialog_shown";
  private static final String BRAND_ASUS = "asus";
  private static final String BRAND_HONOR = "honor";
  private static final String BRAND_LETV = "letv";
  private static final String BRAND_VIVO = "vivo";
  private static final String BRAND_XIAOMI = "xiaomi";
  private static final String BRAND_OPPO = "oppo";
  private static final String BRAND_HTC = "htc";
  private static final String BRAND_ONEPLUS = "oneplus";

  private static PushNotificationAutoStartEnabler instance;
  private Intent intent;
  private static List<String> brandsList = new ArrayList<>();

  static {
    brandsList.add(BRAND_ASUS);
    brandsList.add(BRAND_HONOR);
    brandsList.add(BRAND_HTC);
    brandsList.add(BRAND_LETV);
    brandsList.add(BRAND_ONEPLUS);
    brandsList.add(BRAND_OPPO);
    brandsList.add(BRAND_VIVO);
    brandsList.add(BRAND_XIAOMI);
  }

  private PushNotificationAutoStartEnabler() {

  }

  /**
   * Returns the instance of PushNotificationAutoStartEnabler
   *
   * @return the instance
   */
  public static synchronized PushNotificationAutoStartEnabler getInstance() {
    if (instance == null) {
      instance = new PushNotificationAutoStartEnabler();
    }
    return instance;
  }

  /**
   * Returns true if device requires to allow auto startup permission
   * @return true if device requires to allow auto startup permission
   */
  public static boolean doesAllowAutoStartupRequired() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Brand and manufacturer are lowercased so they match the lowercase constants; a device
      // counts if either value is in the list, and devices below API 23 never do.
      return isContains(Build.BRAND.toLowerCase(), Build.MANUFACTURER.toLowerCase(), brandsList);
    }
    return false;
  }

  /**
   * Returns true if allowed brand list is contains the application running device's brand or manufacturer
   *
   * @param brand        device's brand name
   * @param manufacturer device's manufacturer name
   * @param list         brand list
   * @return true if brand list contains the brand or manufacturer
   */
  private static boolean isContains(String brand, String manufacturer, List<String> list) {
    for (String item : list) {
      if (item.equals(brand) || item.equals(manufacturer)) {
        return true;
      }
    }
    return false;
  }

  private boolean isDialogShown() {
    return SharedPreferenceManager.instance.getBooleanFromPreference(IS_DIALOG_SHOWN);
  }

  /**
   * Dialog to allow auto startup permission to receive a push notification
   *
   * @param context context of the application
   */
  public void showAutoStartupDialog(final Context context, final boolean isFromTour) {

    // The dialog shows once per install unless isFromTour forces it again, and only on listed
    // devices.
    if (doesAllowAutoStartupRequired() && (!isDialogShown() || isFromTour)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

      builder.setMessage(Html.fromHtml(getAlertMessage(context)));

      builder.setPositiveButton(context.getResources().getString(R.string.allow),
              (dialog, which) -> {
                dialog.dismiss();
                try {
                  // A fresh Intent each tap, because the field keeps the action or component from
                  // an earlier attempt.
                  intent = new Intent();
                  setExplicitComponentName(context);
                } catch (Exception e) {
                  LogMessage.e(TAG, e);
                }
              }).setNegativeButton(context.getResources().getString(R.string.deny),
              (dialog, which) -> {
                dialog.dismiss();
                showWarningDialog(context);
              });

      final AlertDialog dialog = builder.create();
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();

      // The flag is stored as soon as the dialog is shown, whichever button is tapped later, so a
      // plain launch never shows it again.
      SharedPreferenceManager.instance.storeBooleanInPreference(IS_DIALOG_SHOWN, true);
    }
  }

  /**
   * Returns the dialog message
   * @param context context of the application
   * @return the message that has to be displayed on the dialog
   */
  private String getAlertMessage(Context context) {
    // The brand is checked first; HTC, vivo, OPPO and OnePlus are matched by manufacturer only
    // when the brand is not one of the four here. If neither matches the result is null, which the
    // caller passes straight to Html.fromHtml.
    switch (Build.BRAND.toLowerCase()) {
      case BRAND_ASUS:
        return context.getResources().getString(R.string.asus_message);
      case BRAND_LETV:
      case BRAND_HONOR:
      case BRAND_XIAOMI:
        return context.getResources().getString(R.string.auto_start_message);
      default: {
        switch (Build.MANUFACTURER.toLowerCase()) {
          case BRAND_HTC:
            return context.getResources().getString(R.string.htc_message);
          case BRAND_VIVO:
          case BRAND_OPPO:
            return context.getResources().getString(R.string.auto_start_message);
          case BRAND_ONEPLUS:
            return context.getResources().getString(R.string.oneplus_message);
          default:
            return null;
        }
      }
    }
  }

  /**
   * Dialog that has to be popped up if user tap on deny button
   * @param context context of application
   */
  private void showWarningDialog(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
    String message = context.getResources().getString(R.string.warning_message);
    builder.setTitle(context.getResources().getString(R.string.warning));
    builder.setMessage(Html.fromHtml(message));
    builder.setPositiveButton(context.getResources().getString(R.string.action_Ok), (dialog, which) -> dialog.dismiss());
    final AlertDialog dialog = builder.create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * set the explicit component name to access the AutoStartup activity
   * @param context context of the application
   */
  private void setExplicitComponentName(Context context) {
    // The brand cases and the manufacturer fallback must stay in step with getAlertMessage, so
    // that the screen opened fits the message shown.
    switch (Build.BRAND.toLowerCase()) {
      case BRAND_ASUS:
        intent.setComponent(new ComponentName("com.asus.mobilemanager",
                "com.asus.mobilemanager.powersaver.PowerSaverSettings"));
        startAutoStartupActivity(context);
        break;
      case BRAND_HONOR:
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        startAutoStartupActivity(context);
        break;
      case BRAND_LETV:
        intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity"));
        startAutoStartupActivity(context);
        break;
      case BRAND_XIAOMI:
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        startAutoStartupActivity(context);
        break;
      default: {
        setExplicitPackageName(context);
        break;
      }
    }
  }

  /**
   * set the explicit package name to access the battery optimization activity
   * @param context context of the application
   */
  @TargetApi(Build.VERSION_CODES.M)
  private void setExplicitPackageName(Context context) {
    // A listed device with no matching case here does nothing on Allow, and no toast is shown.
    switch (Build.MANUFACTURER.toLowerCase()) {
      case BRAND_HTC:
      case BRAND_ONEPLUS:
        // This opens the system battery optimization list rather than a vendor auto-start screen.
        // The target API is M, which matches the gate in doesAllowAutoStartupRequired.
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        startAutoStartupActivity(context);
        break;
      case BRAND_OPPO:
        setExplicitComponentForOppoDevice(context);
        break;
      case BRAND_VIVO:
        setExplicitComponentForVivoDevice(context);
        break;
    }
  }



  /**
   * Set explicit component name to with class name to access oppo AutoStartup activity
   *
   * @param context context of the application
   */
  private void setExplicitComponentForOppoDevice(Context context) {
    // Each known OPPO/ColorOS screen is tried in turn; a failed startActivity moves on to the next
    // one, with a fresh Intent each time.
    try {
      intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter"
              + ".permission.startup.StartupAppListActivity");
      context.startActivity(intent);
    } catch (Exception e) {
      LogMessage.e(TAG, e);
      try {
        intent = new Intent();
        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
        context.startActivity(intent);
      } catch (Exception ex) {
        LogMessage.e(TAG, ex);
        try {
          intent = new Intent();
          intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter" +
                  ".startupapp.StartupAppListActivity");
          context.startActivity(intent);
        } catch (Exception exc) {
          LogMessage.e(TAG, exc);
          try {
            intent = new Intent();
            // Only ActivityNotFoundException falls through to the app-list settings here; any
            // other exception from this step propagates to the Allow handler's catch.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.parse("package:com.contusfly");
            intent.setData(uri);
            context.startActivity(intent);
          } catch (ActivityNotFoundException excep) {
            LogMessage.e(TAG, excep);
            intent = new Intent();
            intent.setAction("android.settings.MANAGE_APPLICATIONS_SETTINGS");
            startAutoStartupActivity(context);
          }
        }
      }
    }
  }

  /**
   * set explicit component name to with class name to access vivo AutoStartup activity
   *
   * @param context context of the application
   */
  private void setExplicitComponentForVivoDevice(Context context) {
    // Two vivo screens are tried directly; the third goes through startAutoStartupActivity, so its
    // failure ends in a toast instead of an exception.
    try {
      intent.setComponent(new ComponentName("com.iqoo.secure",
              "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
      context.startActivity(intent);
    } catch (Exception e) {
      LogMessage.e(TAG, e);
      try {
        intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        context.startActivity(intent);
      } catch (Exception ex) {
        LogMessage.e(TAG, ex);
        intent = new Intent();
        intent.setClassName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
        startAutoStartupActivity(context);
      }
    }
  }

  /**
   * This is the last step of each path: any launch failure is logged and the user gets a toast
   * asking them to enable it by hand.
   */
  private void startAutoStartupActivity(Context context) {
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      LogMessage.e(TAG, e);
      Toast.makeText(context, context.getResources().getString(R.string.please_enable),
              Toast.LENGTH_SHORT).show();
    }
  }
}
