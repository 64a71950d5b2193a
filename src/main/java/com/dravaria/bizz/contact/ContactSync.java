/*
 * Reads the device contacts on a background thread and posts them to the server's contact sync
 * call, reporting the outcome through OnContactSyncResponse. doInBackground runs first and fills
 * the contacts field only when READ_CONTACTS is granted; onPostExecute then runs on the UI thread
 * and either starts the network call or reports failure at once. Success also asks ChatService to
 * fetch the roster, then clears the stored "mobile_name" preference that was sent as the user id.
 */
package com.dravaria.bizz.contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.utils.ContactSelection;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;

import retrofit2.Call;

/**
 * Reads the device contacts and syncs them with the server.
 */
public class ContactSync extends AsyncTask<Void, Void, Boolean> {

  /**
   * Receives exactly one of contactSyncSuccess or contactSyncFailure for each run of the task.
   */
  private OnContactSyncResponse contactSyncResponse;
  /**
   * Written in doInBackground and read in startContactSync; it stays null when the permission
   * check fails, but then the sync call is never made.
   */
  private String contacts;
  private ContactSelection contactSelection;

  public ContactSync(OnContactSyncResponse contactSyncResponse) {
    this.contactSyncResponse = contactSyncResponse;
    contactSelection = new ContactSelection();
  }

  @Override
  protected Boolean doInBackground(Void... voids) {
    // The permission is checked against the application's own package, so the result does not
    // depend on which screen started the task.
    int res = ZalderioFlyApplication.getZalderioFlyApplication().getPackageManager()
        .checkPermission(Manifest.permission.READ_CONTACTS,
            ZalderioFlyApplication.getZalderioFlyApplication().getPackageName());
    if (res == PackageManager.PERMISSION_GRANTED) {
      contacts = contactSelection.getDeviceContact(ZalderioFlyApplication
          .getZalderioFlyApplication());
      return true;
    }
    return false;
  }

  @Override
  protected void onPostExecute(Boolean contacts) {
    super.onPostExecute(contacts);
    // Here "contacts" is the Boolean returned by doInBackground, which hides the field of the same
    // name; true means the permission was granted and the field holds the device contacts.
    if (contacts) {
      startContactSync();
    } else {
      contactSyncResponse.contactSyncFailure();
    }
  }

  private void startContactSync() {
    // Sent to the server as the user id and cleared once the sync succeeds.
    String userId = SharedPreferenceManager.instance.getStringFromPreference
        ("mobile_name");
    RetrofitHelper.getInstance().getAPI().syncContacts(contacts, userId)
        .enqueue(new BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()) {
          @Override
          public void onResponse(@NonNull Call<BaseResponse> call,
                                 final BaseResponse response) {
            // A response that arrives but carries an error flag is passed to onFailure below, so
            // the toast and failure callback handle both paths the same way.
            if (!response.isError()) {
              Intent rosterIntent = new Intent(ZalderioFlyApplication.getZalderioFlyApplication().getBaseContext(),
                  ChatService.class);
              rosterIntent.putExtra("is_contact_sync", true);
              rosterIntent.setAction("com.zalderio.getroster");
              // The "is_contact_sync" extra and the roster action tell ChatService to reload the
              // roster now that the server holds the new contacts.
              ChatOperationRequestHandler
                  .sendChatServiceRequest(ZalderioFlyApplication.getZalderioFlyApplication()
                      .getBaseContext(), rosterIntent);
              contactSyncResponse.contactSyncSuccess();
              // Emptying the key after success means a later run sends an empty user id unless the
              // preference is set again.
              SharedPreferenceManager.instance.storeStringInPreference(
                  "mobile_name", "");
            } else {
              onFailure(call, new com.dravaria.bizz.base.models.Error(response.getErrorCode(),
                  response.getMessage()));
            }
          }

          @Override
          public void onFailure(Call<BaseResponse> call,
                                com.dravaria.bizz.base.models.Error error) {
            // Shows the server's message to the user before the listener is told about the
            // failure.
            Toast.makeText(ZalderioFlyApplication
                .getZalderioFlyApplication(), error.getMessage(), Toast.LENGTH_SHORT).show();
            contactSyncResponse.contactSyncFailure();
          }
        });
  }

  public interface OnContactSyncResponse {
    void contactSyncSuccess();

    void contactSyncFailure();
  }
}
