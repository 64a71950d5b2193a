/*
 * Runs the add-activity screen: choosing or capturing an image, compressing it, opening an editor
 * on the result, and posting the finished activity. A click on the media container takes an
 * ImageSelector from the view and opens its pick dialog. The screen must forward its results to
 * onActivityResult so the selector can report through onImagePicked or onImageCaptured. Either
 * path hands a file path to AsyncImageCompressor, whose onCompressed callback opens the editor. A
 * submit click lets the view validate and upload media, and postActivity sends a prepared map to
 * the API. selectedImage holds a path set from outside, which initViews reopens in the editor.
 */
package com.dravaria.bizz.activities.presenters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.esafirm.imagepicker.model.Image;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.AddActivitiesResponse;
import com.dravaria.bizz.activities.views.IAddActivityView;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.helper.AsyncImageCompressor;
import com.dravaria.bizz.helper.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class AddActivityPresenter extends BasePresenter<IAddActivityView> implements ImageSelector.ImagePickListener, AsyncImageCompressor.ImageCompressionListener {
    /**
     * Assigned only when the media container is clicked, so it stays null until then.
     */
    private ImageSelector imageSelector;
    private String selectedImage;

    @Override
    public void initViews() {
        // A null or empty path means there is no image to reopen. With a stored path, the editor
        // opens on that file again.
        if(!TextUtils.isEmpty(selectedImage)){
            getView().navigateToEditor(new File(selectedImage));//open editor for selected image
        }

    }

    @Override
    public void onViewClicked(int id) {
        // The base presenter handles the click first, and then this screen's own ids are matched.
        super.onViewClicked(id);
        if (id == R.id.fl_add_activity_media_container) {
            imageSelector = getView().getImageSelector();
            imageSelector.openImagePickDialog(ResourceHelper.getString(R.string.ef_title_select_image), false ,true);

        } else if (id == R.id.tv_submit_activity) {
            validateAndSubmitActivity();
        }
    }

    private void validateAndSubmitActivity() {
        // Both the input checks and the media upload live in the view, and nothing is uploaded
        // when validation fails.
        if (getView().isValidInput()) {
          getView().uploadMedia();
        }
    }

    public void postActivity(HashMap<String, Object> activityAsMap) {
        // When offline, no call is made and only a no-internet toast is shown, and only if a view
        // is attached.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            Call<AddActivitiesResponse> postAddCall = RetrofitHelper.getInstance().getAPI().createActivity(activityAsMap);
            postAddCall.enqueue(new BaseCallback<AddActivitiesResponse>(RetrofitHelper.getRetrofit()) {
                @Override
                public void onResponse(@NonNull Call<AddActivitiesResponse> call, AddActivitiesResponse response) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                    if (!response.isError()) {
                        if (isViewAttached()) {
                            getView().navigateToActivities();
                        }
                    } else {
                        // An error-flagged response is turned into an Error and handled like a
                        // failed request, so the user gets the server's message as a toast.
                        onFailure(call, new com.dravaria.bizz.base.models.Error(response.getErrorCode(), response.getMessage()));
                    }
                }

                @Override
                public void onFailure(Call<AddActivitiesResponse> call, com.dravaria.bizz.base.models.Error error) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().showToast(error.getMessage());
                    }
                }
            }); } else if (isViewAttached()) {
            getView().showToast(R.string.msg_no_internet);
        }
    }

    @Override
    public void onImagePicked(ArrayList<Image> pickedImages) {
        // Only the first picked image is compressed, and an empty pick list does nothing.
        if(!pickedImages.isEmpty())
        AsyncImageCompressor.compress(pickedImages.get(0).getPath(), this);

    }

    @Override
    public void onImageCaptured(File capturedImage) {
      // A camera capture takes the same compression path as a picked image, using its absolute
      // path.
      AsyncImageCompressor.compress(capturedImage.getAbsolutePath(), this);
    }

    /**
     * Before the first media click the selector is null, so results reaching this method are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imageSelector != null) {
            imageSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCompressed(int imageLocalId, @NonNull String fullPathToFile) {
        File imageFile = new File(fullPathToFile);
        // The editor is opened only while a view is attached.
        if (isViewAttached()) {
            getView().navigateToEditor(imageFile);//open editor for selected image
        }
    }

    @Override
    public void onCompressionFailed(int imageLocalId) {
        // A failed compression ends the flow with a storage-read toast, and no editor is opened.
        if (isViewAttached()) {
            getView().showToast(R.string.error_cannot_read_image_from_storage);
        }
    }

    public String getSelectedImage() {
        return this.selectedImage;
    }

    /**
     * Setting a path here before initViews runs makes initViews open the editor on it.
     */
    public void setSelectedImage(String filePath) {
        this.selectedImage = filePath;
    }
}
