/*
 * Launch screen that starts two settings requests, clears all notifications, and after a
 * one-second delay routes to the dashboard, profile setup or registration. The route depends on
 * the is_logged_in and is_profile_logged preferences. The routing runnable is posted in onResume
 * and removed in onPause, so leaving within the second cancels navigation, and coming back
 * restarts the full delay. The settings responses are written to shared preferences whenever they
 * arrive. Routing does not wait for them, so the next screen may start before they are stored.
 */
package com.dravaria.bizz;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.UserUtils;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.activities.models.StreamSetting;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.registration.view.RegistrationActivity;
import com.dravaria.bizz.server.RestClient;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;
import com.dravaria.bizz.setprofile.SetProfileActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Posts mRunnable after a delay and removes it when the activity pauses.
     */
    private Handler threadHandler;
    /**
     * Holds the routing decision. It finishes this activity after starting exactly one next
     * screen.
     */
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        callSettingsApi();
        callAppSettingsApi();

        threadHandler = new Handler();
        mRunnable = () -> {
            if (SharedPreferenceManager.instance.getBooleanFromPreference("is_logged_in")) {
                if (SharedPreferenceManager.instance.getBooleanFromPreference("is_profile_logged")) {
                    startActivity(new Intent(this, DashboardActivity.class));
                } else {
                    if (SharedPreferenceManager.instance.getBooleanFromPreference("is_logged_in"))
                        startActivity(new Intent(this.getApplicationContext(), SetProfileActivity.class).putExtra("is_first", true));
                }
            } else {
                // Logged-out users have their user data cleared, and notification_setting is
                // re-enabled before registration starts.
                UserUtils.clearUserData();
                SharedPreferenceManager.instance.storeBooleanInPreference("notification_setting", true);
                startActivity(new Intent(this.getApplicationContext(), RegistrationActivity.class));
            }
            finish();
        };

        // Notification id 123 is cancelled and then every notification from this app is cleared.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(123);
            notificationManager.cancelAll();
        }
    }

    private void callAppSettingsApi() {
        RestClient.getInstance().get().appSettings().enqueue(new Callback<ApiBaseResponse>() {
            @Override
            public void onResponse(Call<ApiBaseResponse> call, @NonNull Response<ApiBaseResponse> response) {
                ApiBaseResponse apiBaseResponse = response.body();
                // A response without a body stores nothing. Otherwise getResponse() is read six
                // times, once for each of the storage bucket and upload-limit preferences.
                if (apiBaseResponse == null)
                    return;
                SharedPreferenceManager.instance.storeStringInPreference("bucket_secret_key", apiBaseResponse.getResponse().getBucketSecretKey());
                SharedPreferenceManager.instance.storeStringInPreference("bucket_access_key", apiBaseResponse.getResponse().getBucketAccessKey());
                SharedPreferenceManager.instance.storeStringInPreference("bucket_name", apiBaseResponse.getResponse().getBucketName());
                SharedPreferenceManager.instance.storeStringInPreference("region", apiBaseResponse.getResponse().getBucketRegion());
                SharedPreferenceManager.instance.storeStringInPreference("video_limit", apiBaseResponse.getResponse().getVideoLimit());
                SharedPreferenceManager.instance.storeStringInPreference("audio_limit", apiBaseResponse.getResponse().getAudioLimit());
            }

            @Override
            public void onFailure(@NonNull Call<ApiBaseResponse> call, @NonNull Throwable t) {
                Logger.e(t);
            }
        });
    }

    private void callSettingsApi() {
        // port, app_name and domain_name are stored only when the response is not flagged as an
        // error. String.valueOf turns a null value into the text "null".
        RetrofitHelper.getInstance().getAPI().getStreamSettings().enqueue(new BaseCallback<StreamSetting>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<StreamSetting> call, StreamSetting response) {
                if (!response.isError()) {
                    SharedPreferenceManager.instance.storeStringInPreference("port", String.valueOf(response.getResponse().getPortNo()));
                    SharedPreferenceManager.instance.storeStringInPreference("app_name", String.valueOf(response.getResponse().getAppName()));
                    SharedPreferenceManager.instance.storeStringInPreference("domain_name", String.valueOf(response.getResponse().getDomainName()));
                }
            }

            @Override
            public void onFailure(Call<StreamSetting> call, com.dravaria.bizz.base.models.Error error) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login service is started on every resume, before the routing delay is posted.
        Utils.startLoginService();
        threadHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        threadHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
