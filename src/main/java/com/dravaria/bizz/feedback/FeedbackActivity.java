/*
 * Collects a feedback description and an optional image, and sends them to the server. Tapping the
 * image opens a single-image picker; onActivityResult stores the chosen path and shows a preview.
 * Tapping submit checks connectivity and non-empty text, disables the button and shows a progress
 * dialog. With an image, the upload runs first and onS3UploadCompleted sends the returned URL;
 * without one, the feedback is sent at once with an empty URL. FeedbackCallback closes the dialog,
 * re-enables the button and finishes on success, while a text watcher caps the description at
 * MAX_COUNT characters and shows the remaining count.
 */
package com.dravaria.bizz.feedback;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.activities.CfBaseActivity;
import com.talvotra.listener.UploadCallback;
import com.talvotra.utils.HttpPostService;
import com.talvotra.utils.ImageUploadS3;
import com.talvotra.utils.RequestCode;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * <p>
 * This activity is used to fetch feedback from the user
 * </p>
 */
public class FeedbackActivity extends CfBaseActivity implements View.OnClickListener,
        HttpPostService.OnTaskCompleted, UploadCallback {

    /**
     * Holds the image view used to pick and show the feedback image.
     */
    private ImageView ivFeedback;
   /**
    * Add-image icon over the preview, hidden once a picture has been chosen.
    */
   private ImageView imageAdd;
    /**
     * Holds the object of CardView used for submitting the feedback.
     */
    private CardView cvSubmit;

    /**
     * Edittext to get feedback description
     */
    private EditText txtFeedbackDescription;

    /**
     * Textview used to display maximum character count
     */
    private TextView tvCharacterCount;

    /**
     * Upper bound on the description length, enforced by EditTextChangeListener and shown as the
     * remaining count.
     */
    private static final int MAX_COUNT = 1000;
    /**
     * Path of the picked image; an empty value means no image, and submitFeedback then skips the
     * upload.
     */
    private String imagePath="";
    /**
     * Holds the object of LoadingProgressDialog.
     */
    private LoadingProgressDialog progress;
    /**
     * Created in initWidgets; submitFeedback registers this activity as its callback before each
     * upload.
     */
    protected ImageUploadS3 imageTaskUpload;


    /**
     * To start feedback activity
     */
    public static void start(FragmentActivity baseActivity) {
        Intent intent = new Intent(baseActivity, FeedbackActivity.class);
        baseActivity.startActivity(intent);
    }

    /***
     * This method used to inflate Layouts
     *
     * @param savedInstanceState object of Bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets();
    }

    /***
     * This method used to initialize widgets
     */
    private void initWidgets() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupToolbar();
        ivFeedback = findViewById(R.id.img_feedback);
        imageAdd= findViewById(R.id.img_add);
        txtFeedbackDescription = findViewById(R.id.txt_feedback_description);
        txtFeedbackDescription.addTextChangedListener(new EditTextChangeListener());
        cvSubmit = findViewById(R.id.view_submit);
        tvCharacterCount = findViewById(R.id.txt_character_count);
        // Shows the full allowance at the start; the watcher updates it after each edit.
        tvCharacterCount.setText(String.format("Remaining: %s", String.valueOf(MAX_COUNT)));
        ivFeedback.setOnClickListener(this);
        cvSubmit.setOnClickListener(this);
        imageTaskUpload = new ImageUploadS3();

    }

    /**
     * TextWatcher listener used to limit the edittext content length to 1000.
     */
    private class EditTextChangeListener implements TextWatcher {
        /**
         * Snapshot of the text taken before each edit, used to roll back an edit that goes past
         * MAX_COUNT.
         */
        private String beforeChanged;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeChanged = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: pasting 30 characters into 990 gives size 1020, so the label first reads
            // Remaining: -20. The text is then restored to its 990-character snapshot, which fires
            // the watcher again and sets the label to Remaining: 10.
            int size = txtFeedbackDescription.getText().toString().length();
            tvCharacterCount.setText(String.format("Remaining: %s", String.valueOf(MAX_COUNT - size)));
            if (size > MAX_COUNT) {
                txtFeedbackDescription.setText(beforeChanged);
                // setText resets the cursor, so it is moved back to the end of the restored text.
                txtFeedbackDescription.setSelection(txtFeedbackDescription.getText().toString().length());
            }
        }
    }

    /**
     * To set the tool bar.
     */
    private void setupToolbar() {
        // Sets up the shared partial toolbar with a title, a back arrow wired to onClick and a
        // right-hand menu item that is hidden.
        Toolbar toolbar = findViewById(R.id.tb_select_contacts);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(
                ResourceHelper.getString(R.string.title_feedback));
        ImageView ivBackButton = findViewById(R.id.iv_partial_tb_left_menu_item);
        TextView tvMenu = findViewById(R.id.tv_partial_tb_right_menu_item);
        tvMenu.setText(R.string.feedback_submit);
        ivBackButton.setImageResource(R.drawable.ic_arrow_back_white_vector);
        ivBackButton.setOnClickListener(this);
        tvMenu.setVisibility(View.GONE);
    }

    /**
     * To perform click events
     *
     * @param view Holds the values of clickable view objects
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_feedback) {
            ImagePicker imagePicker = ImagePicker.create(this)
                    .returnAfterFirst(true) // setting whether you want to return a picked
                    // image after first tap or do multiple selection
                    .folderTitle(getString(R.string.title_select_folder)) // setting of a toolbar
                    .folderMode(true) // folder selection mode
                    .imageTitle(getString(R.string.msg_tap_select)); // image selection title
            // Opens the picker limited to one image, with a camera option; the result returns
            // through onActivityResult under RequestCode.SELECT_IMAGES.
            imagePicker.single().multi().limit(1).showCamera(true).start(RequestCode.SELECT_IMAGES);

        } else if (view.getId() == R.id.view_submit) {
            // Submission is attempted only when a network connection is present and the
            // description is non-empty; otherwise a toast explains why.
            if (AppController.isNetConnected(this)) {
                if (!txtFeedbackDescription.getText().toString().isEmpty()) {
                    // Disabling the card blocks repeat submissions while the request is in flight;
                    // the response and failure handlers enable it again.
                    cvSubmit.setEnabled(false);
                    // Kept in a field so dismissProgress can close it from the callbacks.
                    progress = new LoadingProgressDialog(this, -1);
                    progress.showProgress();
                    submitFeedback();
                } else {
                    CustomToast.show(FeedbackActivity.this, getString(R.string.error_empty_feedback));
                }
            } else {
                CustomToast.show(this, getString(R.string.msg_no_internet));
            }
        } else if (view.getId() == R.id.iv_partial_tb_left_menu_item) {
            // The toolbar's back arrow closes the screen without submitting.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are used; if no image comes back, the current path and
        // preview stay unchanged.
        if(requestCode == RequestCode.SELECT_IMAGES && data!=null){
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
            if(images!=null && !images.isEmpty()) {
                // Only the first image is kept, and picking again replaces the earlier path.
                imagePath =images.get(0).getPath();
                // Clears the placeholder look before Glide loads the picture, with the add
                // drawable as its placeholder.
                ivFeedback.setBackground(null);
                imageAdd.setVisibility(View.GONE);
                MediaUtils.loadImageWithGlide(FeedbackActivity.this,new File(images.get(0).getPath()),ivFeedback,R.drawable.ic_add_black_24dp);
            }
        }
    }

    private void submitFeedback() {
        if(!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // The callback is set before executeUpload so onS3UploadCompleted can pass the
            // uploaded URL on to uploadFeedback.
            imageTaskUpload.setUploadingCallbackListener(this);

            //image will be uploaded here
            imageTaskUpload.executeUpload(file, "image", "");

        }else{
            // Without an image, the feedback is sent at once with an empty image URL.
            uploadFeedback("");
        }
    }


    private void uploadFeedback(String imageUrl) {
        try {
            // Sends, in this order, the OS release, the platform name, a formatted app version
            // string, the stored username, the trimmed description, the image URL and the device
            // maker.
            Call<BaseResponse> submitFeedback = RetrofitHelper.getInstance().getAPI().submitFeedback( //getting the version code and name of the application
                   Build.VERSION.RELEASE,
                    "android",
                    String.format(getString(R.string.version_name),
                            "1.0.17", 15),
                      SharedPreferenceManager.instance.getStringFromPreference("username"),
                    txtFeedbackDescription.getText().toString().trim(),imageUrl,Build.MANUFACTURER
            );
            // The request runs asynchronously, and FeedbackCallback handles its result on
            // completion.
            submitFeedback.enqueue(new FeedbackCallback(RetrofitHelper.getRetrofit()));
        } catch (Exception e) {
            // If building or enqueuing the call throws, the progress dialog is closed and the
            // error is logged.
            dismissProgress();
            LogMessage.e(e);
        }
    }

    @Override
    public void onApiResponse(String response) {
        // Reads status_message from a JSON body, shows it and closes the screen; a null or empty
        // body or a parse error instead re-enables the submit button so the user can try again.
        try {
            if (response != null && !response.isEmpty()) {
                String message = new JSONObject(response).getString("status_message");
                dismissProgress();
                CustomToast.show(context, message);
                finish();
            } else {
                cvSubmit.setEnabled(true);
                CustomToast.show(context, "Server error, kindly try again later");
                dismissProgress();
            }
        } catch (Exception e) {
            cvSubmit.setEnabled(true);
            dismissProgress();
            LogMessage.e(e);
        }
    }

    /**
     * To dismiss the progress dialog.
     */
    private void dismissProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Retrofit callback for the feedback request; as an inner class it can reach the activity's
     * dialog and submit button.
     */
    public class FeedbackCallback extends BaseCallback<BaseResponse> {

        /**
         * Created default constructor
         *
         * @param retrofit the retrofit
         */
        public FeedbackCallback(@NonNull Retrofit retrofit) {
            super(retrofit);
        }

        @Override
        public void onResponse(@NonNull Call<BaseResponse> call, BaseResponse baseResponse) {
            // The dialog and button are reset before the body is checked, so the screen is usable
            // after any response; only a non-error body closes it.
            dismissProgress();
            cvSubmit.setEnabled(true);
            if (baseResponse != null) {
                if (!baseResponse.isError()) {
                    CustomToast.show(FeedbackActivity.this, ResourceHelper.getString(R.string.feedback_submitted));
                    FeedbackActivity.this.finish();
                } else {
                    CustomToast.show(FeedbackActivity.this, ResourceHelper.getString(R.string.feedback_submission_failed));
                }
            } else {
                CustomToast.show(FeedbackActivity.this, ResourceHelper.getString(R.string.feedback_submission_failed));
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, com.dravaria.bizz.base.models.Error error) {
            // The submit button is enabled again after a failure, so the user can retry from this
            // screen.
            dismissProgress();
            cvSubmit.setEnabled(true);
            CustomToast.show(FeedbackActivity.this, ResourceHelper.getString(R.string.feedback_submission_failed));

        }
    }

    @Override
    public void onS3UploadCompleted(String url, String type, String encodedImage, int fileLength) {
        // The image upload has finished, so the returned URL is sent with the feedback text,
        // continuing the flow that submitFeedback started.
        uploadFeedback(url);
    }

    @Override
    public void onS3UploadProgressChanged(long bytesTransferred, String type, String encodedImage, long totalBytes) {

    }
}
