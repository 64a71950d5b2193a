/*
 * Shows a dialog that lets the user pick a profile picture from the gallery, the camera, or a
 * Facebook, Instagram or Twitter account, and reports the outcome to a ProfileImageListener.
 * Gallery and camera images end up in one temp file, mFileTemp, and the listener receives that
 * file's path through onImageSelected. The social options sign the user in and pass a remote image
 * URL to onImageSelectedFromSocialMedia. Facebook, Twitter, camera and gallery results come back
 * through the host's activity results, so the host must forward its onActivityResult to this
 * object. Instagram reports back through onSuccess() and onFail on its own listener.
 */
package com.dravaria.bizz.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.RequestCode;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseDialog;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.AppUtils;
import com.dravaria.bizz.helper.Constants;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaPermissions;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.utils.Utils;
import com.dravaria.bizz.views.InstagramApplication;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handle PictureChooser Dialog and show the option dialog
 * 1> choose from gallery
 * 2> take Photo from camera
 * 3> use the Facebook, Instagram or Twitter profile picture
 */
public class ProfilePictureChooser implements FacebookCallback<LoginResult>, InstagramApplication.OAuthAuthenticationListener {

    /**
     * Needed for dialogs, resources, starting the pickers and the social sign-in flows; every
     * callback reads it.
     */
    private Activity mActivity;
    /**
     * Set only when the Instagram option runs; onSuccess() reads the profile picture from it, so
     * that callback depends on this assignment having happened first.
     */
    private InstagramApplication mApp;
    /**
     * Shown only while a Facebook login is in progress; dismissed in onSuccess, onCancel and
     * onError.
     */
    private LoadingProgressDialog progressDialog;
    /**
     * Rebuilt on each openChooser call and dismissed as soon as any option is tapped.
     */
    private BaseDialog alertDialog;
    /**
     * Destination for both the camera capture and the copied gallery image; its path is fixed once
     * in the constructor.
     */
    private File mFileTemp;
    /**
     * May be null; every call to it is guarded by a null check.
     */
    private final ProfileImageListener mListener;
    /**
     * Receives Facebook login results once onActivityResult passes them on; this object is
     * registered on it as the FacebookCallback.
     */
    private final CallbackManager callbackManager;
    /**
     * Runs the Twitter sign-in; onActivityResult must pass it the Twitter request code or its
     * callback never fires.
     */
    private final TwitterAuthClient client;
    private final MediaUtils mediaUtils;
    private final MediaPermissions mediaPermission;

    public ProfilePictureChooser(Activity activity, ProfileImageListener listener) {
        mListener = listener;
        mActivity = activity;
        mediaPermission = new MediaPermissions();
        mediaUtils = new MediaUtils();
        callbackManager = CallbackManager.Factory.create();
        // Twitter must be initialized before the TwitterAuthClient below is created, so this
        // config is built and applied first, using consumer credentials read from string
        // resources.
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(ResourceHelper.getString(R.string.twitter_consumer_key), ResourceHelper.getString(R.string.twitter_consumer_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
        client = new TwitterAuthClient();
        progressDialog = new LoadingProgressDialog(mActivity, mActivity.getResources().getColor(R.color.white));
        // Fixes the temp file path now, so a camera capture started later and the result that
        // arrives for it refer to the same file.
        setProfileImagePath();
    }

    /**
     * Each call creates a new dialog with the five option rows. Any tap dismisses the dialog and
     * starts the matching flow.
     */
    public void openChooser() {
        alertDialog = new BaseDialog(mActivity);
        alertDialog.setContentView(R.layout.dialog_choose_picture);
        TextView tvTakePhotoFromGallery = alertDialog.getContentView().findViewById(
                R.id.tv_pick_profile_from_gallery);
        TextView tvTakePhotoFromCamera = alertDialog.getContentView().findViewById(
                R.id.tv_pick_profile_from_camera);
        TextView tvTakePhotoFromFacebook = alertDialog.getContentView().findViewById(
                R.id.tv_pick_profile_from_facebook);
        TextView tvTakePhotoFromInstagram = alertDialog.getContentView().findViewById(
                R.id.tv_pick_profile_from_instagram);
        TextView tvTakePhotoFromTwitter = alertDialog.getContentView().findViewById(
                R.id.tv_pick_profile_from_twitter);

        // One shared listener for all five rows; onClickChoosePictureOptionDialog decides the
        // action from the tapped view's id.
        View.OnClickListener onClickListener = v -> onClickChoosePictureOptionDialog(v.getId());

        tvTakePhotoFromGallery.setOnClickListener(onClickListener);
        tvTakePhotoFromCamera.setOnClickListener(onClickListener);
        tvTakePhotoFromFacebook.setOnClickListener(onClickListener);
        tvTakePhotoFromInstagram.setOnClickListener(onClickListener);
        tvTakePhotoFromTwitter.setOnClickListener(onClickListener);
        alertDialog.enableClose(false);
        alertDialog.setTitle(ResourceHelper.getString(R.string.title_set_profile_picture));
        alertDialog.show();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The login result can arrive after the activity has gone, so nothing else is touched in
        // that case.
        if (mActivity.isDestroyed()) {
            return;
        }
        progressDialog.dismiss();
        if (AppUtils.checkNetworkAndShowDialog(mActivity)) {
            // Asks the Graph API for the signed-in user, using the token from this login; the
            // response JSON is handed to getProfileDetails on completion.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    (object, response) -> getProfileDetails(object));

            addGraphFields(request);
            request.executeAsync();
        }

    }

    @Override
    public void onCancel() {
        Logger.shortToastMessage(mActivity, mActivity.getString(R.string.facebook_login_cancel_message));
        progressDialog.dismiss();
    }

    @Override
    public void onError(FacebookException error) {
        if (mActivity.isDestroyed()) {
            return;
        }
        progressDialog.dismiss();
        Logger.shortToastMessage(mActivity, error.getMessage());
    }

    /**
     * private method to add the graph request fields id and picture
     *
     * @param request request
     */
    private void addGraphFields(GraphRequest request) {
        Bundle parameters = new Bundle();
        // The fields parameter is the two string resources joined with nothing between them.
        String field = mActivity.getResources().getString(R.string.id)
                + mActivity.getResources().getString(R.string.picture);
        parameters.putString(mActivity.getResources().getString(R.string.fields), field);
        request.setParameters(parameters);
    }

    /**
     * this method will build the profile picture url from the user id
     *
     * @param object PROFILE
     */
    private void getProfileDetails(JSONObject object) {
        try {
            // Builds the picture URL from the user's id. For example, id 123 gives
            // .../123/picture?width=700&height=500.
            String pictureUrl = "http://graph.facebook.com/" + object.getString(mActivity.getResources()
                    .getString(R.string.json_object_id))
                    + "/picture?width=700&height=500";
            if (AppUtils.checkNetworkAndShowDialog(mActivity)) {
                if (mListener != null) {
                    mListener.onImageSelectedFromSocialMedia(pictureUrl);
                }
                Logger.e(pictureUrl);
                // Logs out of Facebook once the URL has been passed on, so the next Facebook pick
                // runs a fresh login.
                LoginManager.getInstance().logOut();
            }
        } catch (JSONException e) {
            // If the response has no id the JSON lookup throws and ends here: the error is logged
            // and the listener is not called.
            Logger.logError(e);
        }
    }

    /**
     * Twitter Access Management
     */
    private void getTwitterAccessToken() {
        // On a successful sign-in TwitterCore holds the session, which getTwitterUserPicture then
        // uses to fetch the account. A failure is only logged.
        client.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                getTwitterUserPicture();
            }

            @Override
            public void failure(TwitterException e) {
                Logger.logError(e);
            }
        });
    }


    /**
     * Twitter method to get the user profile picture
     */
    private void getTwitterUserPicture() {
        // Asks the API for the current account's details; the three false flags go to
        // verifyCredentials as they stand.
        TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(false, false, false).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                // Swaps one resource substring for another in the account's image URL, using a
                // literal, non-regex replace.
                String profileImageUrl = result.data.profileImageUrl.replace(mActivity.getString(R.string.twitter_normal), mActivity.getString(R.string.twitter_image_resize));
                if (AppUtils.checkNetworkAndShowDialog(mActivity) && mListener != null) {
                    mListener.onImageSelectedFromSocialMedia(profileImageUrl);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                Logger.logError(exception);
            }
        });
    }

    /**
     * GET INSTAGRAM ACCOUNT AUTHORIZATION
     */
    private void getInstagramUserPicture() {
        // Builds a new Instagram client on each pick, with its client id, secret and callback URL
        // read from string resources. This object becomes its listener, so the result comes back
        // through onSuccess() or onFail.
        mApp = new InstagramApplication(mActivity, mActivity.getString(R.string.instagram_client_id), mActivity.
                getString(R.string.instagram_secret_key), mActivity.getString(R.string.instagram_callback_url));
        mApp.setListener(this);
        mApp.authorize();
    }

    /**
     * Instagram Authentication success override method
     * Required to imp the InstagramApplication.OAuthAuthenticationListener
     */
    @Override
    public void onSuccess() {
        if (AppUtils.checkNetworkAndShowDialog(mActivity)) {
            // String.replaceAll treats the first resource string as a regular expression, unlike
            // the plain replace used for Twitter.
            String profilePicture = mApp.getProfilePicture().replaceAll(mActivity.getString(R.string.instagram_image_original), mActivity.getString(R.string.instagram_image_resize));
            if (mListener != null) {
                mListener.onImageSelectedFromSocialMedia(profilePicture);
            }
        }
    }

    /**
     * Instagram failure override method
     * Required to imp the InstagramApplication.OAuthAuthenticationListener
     */
    @Override
    public void onFail(String error) {
        Logger.shortToastMessage(mActivity, error);
    }

    /**
     * This will handle facebook, twitter, camera and gallery results
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 64206: Facebook login, 140: Twitter authorization
        if (requestCode == Constants.FACEBOOK_SIGN_IN_REQUEST_CODE) {
            // The login result reaches callbackManager here, which then calls onSuccess, onCancel
            // or onError on this object.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 140) {
            client.onActivityResult(requestCode, resultCode, data);
        } else {
            // Any other code, including results the host gets for unrelated screens, goes to local
            // handling; that acts only on the gallery and camera codes.
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * this method will set the image share path in sdcard
     */
    private void setProfileImagePath() {
        mFileTemp = new File(Utils.getProfileImageDir() + File.separator + Utils.getImageFileName());
    }

    /**
     * function to handle the activityResult method
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data       data
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped without telling the user or the listener.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // 2: gallery pick, 1: camera capture
                if (requestCode == RequestCode.FROM_GALLERY) {
                    handleGalleryImage(data);
                } else if (requestCode == RequestCode.TAKE_PHOTO && mListener != null) {
                    // The camera was told to write straight into mFileTemp, so reporting that path
                    // is enough; nothing is copied.
                    mListener.onImageSelected(mFileTemp.getAbsolutePath());
                }
            } catch (Exception e) {
                LogMessage.e(e);
            }
        }
    }

    /**
     * handles the image for the Gallery
     *
     * @param data data
     */
    private void handleGalleryImage(Intent data) {
        // With no content Uri there is nothing to copy, so the user sees a toast and the listener
        // is not called.
        if (data.getData() == null) {
            Logger.shortToastMessage(mActivity, ResourceHelper.getString(R.string.error_cannot_read_image_from_storage));
            return;
        }
        try {
            // Copies the picked content into mFileTemp, replacing whatever that file held before.
            InputStream is = mActivity.getContentResolver().openInputStream(data.getData());
            if (is != null) {
                FileOutputStream fos = new FileOutputStream(mFileTemp);
                com.dravaria.bizz.dashboard.utils.Utils.copyStream(is, fos);
                fos.close();
                is.close();
            } else {
                Logger.e("Selected image doesn't exist in FS");
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // The path is reported once the copy attempt ends, including when the stream was null or
        // an exception was caught above.
        if (mListener != null) {
            mListener.onImageSelected(mFileTemp.getAbsolutePath());
        }
    }

    /**
     * This method will handle user dialog action
     *
     * @param viewId view id
     */
    private void onClickChoosePictureOptionDialog(int viewId) {
        // The dialog closes first, whichever option was tapped.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        switch (viewId) {
            case R.id.tv_pick_profile_from_camera:/*--------------TO TAKE PHOTO FROM CAMERA---------------*/
                // Camera and gallery are gated on the network check here. Facebook does its own
                // check inside its method, while Instagram and Twitter start sign-in with no check
                // at this point.
                if (AppUtils.checkNetworkAndShowDialog(mActivity)) {
                    takePhoto();
                }
                break;
            case R.id.tv_pick_profile_from_gallery:/*--------------TO GET PHOTOS FROM GALLERY---------------*/
                if (AppUtils.checkNetworkAndShowDialog(mActivity)) {
                    chooseImage();
                }
                break;
            case R.id.tv_pick_profile_from_facebook:
                /*--------------GET FACEBOOK PROFILE PICTURE---------------*/
                getFacebookUserProfilePicture();
                break;
            case R.id.tv_pick_profile_from_instagram:/*--------------GET INSTAGRAM PROFILE PICTURE---------------*/
                getInstagramUserPicture();
                break;
            case R.id.tv_pick_profile_from_twitter:/*--------------GET TWITTER PROFILE PICTURE---------------*/
                getTwitterAccessToken();
                break;
            default:
                break;
        }
    }

    /**
     * Facebook authorization to get user picture
     */
    private void getFacebookUserProfilePicture() {
        if (AppUtils.checkNetworkAndShowDialog(mActivity)) {
            // The three read permissions come from string resources.
            List<String> permissionNeeds = Arrays.asList(mActivity.getResources().getString(R.string.user_photos),
                    mActivity.getResources().getString(R.string.permission_email),
                    mActivity.getResources().getString(R.string.public_profile));
            progressDialog.showProgress();
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);
            // Registering after the login call still works, because the result only comes back
            // later through onActivityResult.
            LoginManager.getInstance().registerCallback(callbackManager, this);
        }
    }

    /**
     * this method will capture the photo from the camera
     *
     */
    private void takePhoto() {
        // With the CAMERA permission granted, the photo is captured into mFileTemp's path.
        // Otherwise only the permission request is made, and this call starts no capture.
        if (mediaPermission
                .isPermissionAllowed(mActivity, Manifest.permission.CAMERA)) {
            mediaUtils.takePhotoFromCamera(mActivity, mFileTemp.getPath(), true);
        } else {
            mediaUtils.requestCameraPermission(mActivity, 236);
        }
    }

    /**
     * used to select the image from gallery
     */
    private void chooseImage() {
        // Without read access to storage, only the permission request is made and the gallery is
        // not opened in this call.
        if (mediaPermission.isPermissionAllowed(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mediaUtils.chooseImageFromGallery(mActivity);
        } else {
            mediaPermission.requestPermissions(mActivity, 239);
        }
    }

    /**
     * Implement this interface for get image selection result
     */
    public interface ProfileImageListener {
        /**
         * Receives the path of a local file that holds the gallery copy or camera capture.
         */
        void onImageSelected(String imagePath);

        /**
         * Receives a remote image URL taken from the Facebook, Instagram or Twitter account.
         */
        void onImageSelectedFromSocialMedia(String imagePath);
    }
}
