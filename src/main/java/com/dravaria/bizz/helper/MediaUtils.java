package com.dravaria.bizz.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.RequestCode;
import com.talvotra.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * This class is used for image/video/audio caputure
 * files,modules,helper methods used for chat Page
 */
@SuppressWarnings("deprecation")
public class MediaUtils {


    /**
     * Loads media image with glide library.
     *
     * @param context:     pass chat page activity Context
     * @param url:         holds the image url of the media
     * @param imageView:   pass the imageView to bind
     * @param placeHolder: place the default media place holder to  bind while loading
     */
    public static void loadImageWithGlide(Context context, String url, ImageView imageView, int placeHolder) {
        // Null or empty URLs skip Glide and show the placeholder directly, so a reused view never
        // keeps a stale image.
        if (url != null && !url.isEmpty()) {
            Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    Logger.e(e);
                    // Returning false lets Glide go on to apply the error drawable after logging.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false lets Glide set the resource on the view itself.
                    return false;
                }
            }).thumbnail(0.1f).dontAnimate().centerCrop().error(placeHolder).placeholder(placeHolder).into(imageView);
        } else {
            imageView.setImageResource(placeHolder);
        }
    }

    /**
     * Loads the image of another user after checking the user privacy status.
     * Uses the given Vcard and Roster instead of retrieving them from DB.
     */
    public static void loadUserImageWithPrivacy(Context context, @NonNull Roster roster,
                                                @NonNull Vcard vcard, ImageView imageView, int placeHolder) {
        // When privacy forbids the image, the placeholder is shown instead, so a recycled view
        // never keeps an earlier image.
        if (ifUserPrivacyAllowsImageToBeShown(roster, vcard))
            loadImageWithGlide(context, vcard.getImage(), imageView, placeHolder);
        else {
            Glide.clear(imageView);
            imageView.setImageResource(placeHolder);
        }
    }

    /*
    * Checks whether user's image can be displayed as per the privacy settings.
    * */
    public static boolean ifUserPrivacyAllowsImageToBeShown(@NonNull Roster roster, @NonNull Vcard vcard) {

        String privacyFlag = vcard.getImagePrivacyFlag();
        // Either check passing is enough; a flag of "0" always passes through
        // isPrivacyOkayForOtherUser regardless of roster state.
        boolean loadImage = isPrivacyOkayForMe(roster, privacyFlag) || isPrivacyOkayForOtherUser(roster, privacyFlag);
        if (!loadImage) {
            Logger.i("Privacy doesn't allow user image to be shown. Skipping...");
        }
        return loadImage;
    }

    /**
     * Flag "0" with a live contact, or flag "1" with a mutual ("both") subscription, allows the
     * image.
     */
    private static boolean isPrivacyOkayForMe(Roster roster, String privacyFlag) {
        return ("live_contact".equals(roster.getIsActiveType())
                && "0".equals(privacyFlag)) ||
                ("1".equals(privacyFlag)
                        && "both".equals(roster.getSubscription()));
    }

    /**
     * Flag "1" is allowed for an unknown contact; flag "0" is allowed for anyone.
     */
    private static boolean isPrivacyOkayForOtherUser(Roster roster, String privacyFlag) {
        return ("unknown_contact".equals(roster.getIsActiveType())
                && "1".equals(privacyFlag))
                || "0".equals(privacyFlag);
    }

    /**
     * Method to get the extension from the file name
     *
     * @param fileName file name
     * @return file extension
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // lastIndexOf keeps only the final segment, so "a.tar.gz" yields "gz".
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0) {
            return "";
        }
        String fileExtension = fileName.substring(dotIndex);
        // A name ending in a dot, such as "file.", has only the dot left here and yields "".
        if (fileExtension.length() > 1) {
            fileExtension = fileExtension.substring(1);
        } else {
            fileExtension = "";
        }
        return fileExtension;
    }

    public static int getIconForExtn(String ext) {
        // toLowerCase makes this case-insensitive; a null ext throws. Unknown extensions fall back
        // to the txt icon.
        switch (ext.toLowerCase()) {
            case "doc":
            case "docx":
                return R.drawable.ic_document_doc;
            case "xls":
                return R.drawable.ic_document_xls;
            case "xlsx":
                return R.drawable.ic_document_xlsx;
            case "pdf":
                return R.drawable.ic_document_pdf;
            case "ppt":
                return R.drawable.ic_document_ppt;
            case "txt":
                return R.drawable.ic_document_txt;
            case "rar":
                return R.drawable.ic_document_rar;
            case "zip":
                return R.drawable.ic_document_zip;
            default:
                return R.drawable.ic_document_txt;
        }
    }

    /**
     * Checks whether the extension is of document or not
     *
     * @param extension
     * @return boolean - true for document
     */
    public static boolean isDocument(String extension) {

        /* Filling up the switch case to remember the allowed extensions for documents */
        switch (extension) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "pdf":
            case "ppt":
            case "txt":
            case "rar":
            case "zip":
                return true;
            default:
                return false;
        }
    }

    /**
     * Loads Image with file path of media and load image
     * in imageview of particular vh
     *
     * @param context:     Current activity Context
     * @param file:        File-path of the media
     * @param imageView:   ImageView of media to be loaded with image
     * @param placeHolder: place holder which hold before loading the image
     */
    public static void loadImageWithGlide(Context context, File file, ImageView imageView, int placeHolder) {
        // Both source and transformed results are cached on disk for local files.
        Glide.with(context).load(file).thumbnail(0.1f).centerCrop().error(placeHolder)
                .placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void loadBase64(ImageView imageView, String base64String) {
        if (imageView == null || base64String == null) {
            return;
        }
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which is
            // only logged.
            byte[] array = Base64.decode(base64String, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
            // decodeByteArray returns null for bytes that are not an image; the view is then left
            // as it was.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }


    /**
     * Used to start video recording to capture the video
     *
     * @param activity
     * @return the video file
     */
    public File startVideoRecording(Activity activity) {
        File mediaFile = null;
        try {
            Calendar cal = Calendar.getInstance();
            // Calendar.HOUR is 12-hour, so 1 PM and 1 AM give the same name, and there are no
            // milliseconds; two recordings within the same second, or 12 hours apart, map to the
            // same file.
            String statusType = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.HOUR) + "-" + cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND);

            String path = getSentPath(activity, activity.getString(R.string.title_video));
            mediaFile = new File(path, statusType + ".mp4");
            mediaFile.getParentFile().mkdirs();
            Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
            captureVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // A missing or non-numeric "video_limit" preference throws NumberFormatException,
            // which is caught, so no recording starts but the file object is still returned.
            captureVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(SharedPreferenceManager.instance.getStringFromPreference("video_limit")));
            captureVideoIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Request code 3 identifies the video capture result in onActivityResult.
            activity.startActivityForResult(captureVideoIntent, 3);
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
        // Null only when an exception occurred before the file was built; the file may not exist
        // if the capture is cancelled.
        return mediaFile;
    }

    /**
     * get Sent Image upload Path
     *
     * @param context
     * @param pictures
     * @return The Sent save Path of the file
     */
    @SuppressWarnings("unused")
    public String getSentPath(Context context, String pictures) {
        // Spaces are removed from the app name here but kept in getPath, so both methods can point
        // to different folders for the same name.
        String FOLDER_DATA = Environment.getExternalStorageDirectory() + File.separator +
                context.getString(R.string.title_app_name).replace(" ", "") +
                File.separator + pictures + File.separator + "Sent";
        File folder = new File(FOLDER_DATA);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return FOLDER_DATA;
    }

    /**
     * used to return path
     *
     * @param context
     * @param pictures
     * @return The save Path of the file
     */
    public String getPath(Context context, String pictures) {
        // Unlike getSentPath, this does not create the folder and keeps spaces in the app name.
        return Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.title_app_name) + "/" + pictures;
    }

    /**
     * Used to start camera activity to capture the image
     *
     * @param activity
     * @param imagePath Used to pass the captured path
     * @param isFromTab
     * @return the captured image path, or null if it is not known
     */
    @Nullable
    public String takePhotoFromCamera(Activity activity, String imagePath, boolean isFromTab) {
        String capturedPath = null;
        try {
            // Without the permission, the request is made and null is returned; the caller must
            // retry after the permission result.
            if (isPermissionAllowed(activity, Manifest.permission.CAMERA)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                /*        Ensure that there's a camera activity to handle the intent        */
                if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
                    // Null means no camera app is installed; nothing is started.
                    return null;
                }
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra("exit", "false");
                takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (isFromTab) {
                    // This branch does not record the path, so the method returns null for tab
                    // callers.
                    startIntentForCropPhoto(takePictureIntent, activity, imagePath);
                } else {
                    // The path must be taken before the activity starts, because the result intent
                    // from the camera does not carry it.
                    capturedPath = startIntentForPhoto(takePictureIntent, activity, imagePath);
                    activity.startActivityForResult(takePictureIntent, RequestCode.TAKE_PHOTO);
                }
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                // Request code 236 must match the one checked in onRequestPermissionsResult.
                requestCameraPermission(activity, 236);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return capturedPath;
    }

    /**
     * used to check permission allowed or not
     *
     * @param context
     * @param permissionType
     * @return
     */
    private boolean isPermissionAllowed(Context context, String permissionType) {
        return ContextCompat.checkSelfPermission(context, permissionType) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used to start activity for capture the photo taken from device
     *
     * @param takePictureIntent
     * @param activity
     * @param imagePath
     */
    private void startIntentForCropPhoto(Intent takePictureIntent, Activity activity, String imagePath) {
        // Falls back to Constants.CONTENT_URI when external storage is not mounted; the given
        // imagePath is then ignored.
        Uri photoURI = Constants.CONTENT_URI;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            photoURI = Uri.fromFile(new File(imagePath));
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        activity.startActivityForResult(takePictureIntent, RequestCode.TAKE_PHOTO);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * used to start activity for capture the photo taken from device
     *
     * @param takePictureIntent
     * @param activity
     * @param imagePath
     */
    private String startIntentForPhoto(Intent takePictureIntent, Activity activity, String imagePath) {
        File photo = new File(imagePath);
        imagePath = photo.getAbsolutePath();
        // The authority string must match the provider declared in the manifest, or getUriForFile
        // throws.
        Uri photoURI = FileProvider.getUriForFile(activity, activity.getString(R.string.app_provider), photo);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each camera app that can handle the intent is granted read and write access to the URI,
        // so it can write the photo.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return imagePath;
    }

    /**
     * Used to request the camera permission
     *
     * @param activity
     * @param requestCode
     */
    public void requestCameraPermission(Activity activity, int requestCode) {

        //  If permission is Denied already then, asks whether it is required or not.
        boolean isRationaleNeeded = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);

        // The rationale flag is computed but the request is always made.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                requestCode);
    }


    /**
     * Used to get the image file from path
     *
     * @param imagePath
     * @return
     */
    public File getImageFile(String imagePath) {
        return getFile(imagePath, ".jpg");
    }

    /**
     * Used to get the file path extension
     *
     * @param imageSavePath
     * @param ext
     * @return
     */
    public File getFile(String imageSavePath, String ext) {
        Calendar cal = Calendar.getInstance();
        // MILLISECOND is added so repeated calls within one second still give different names;
        // HOUR is 12-hour.
        String statusType = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.HOUR) + "-" + cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND) + "-" + cal.get(Calendar.MILLISECOND);

        /*Create parent directories.*/
        createFolderIfNotExist(imageSavePath);

        // Only the folder is created; the file itself is not.
        return new File(imageSavePath, statusType + ext);
    }

    /**
     * Used to create the path if not exists
     *
     * @param folder
     */
    private void createFolderIfNotExist(String folder) {
        File path = new File(folder);
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * Used to get the media details through message
     *
     * @param context
     * @param msgType
     * @param validFilePath
     * @param comment
     * @return
     */
    public Message getMediaDetail(Context context, String msgType, String validFilePath, String comment) {
        Message messageObj = new Message();
        messageObj.setIsCarbon(false);

        MessageDetail messageDetailObj = new MessageDetail();
        messageDetailObj.setMessageType(msgType);

        MediaDetail mediaDetail = new MediaDetail();
        if (msgType.equalsIgnoreCase("video")) {
            Bitmap bitmap;
            File outFile = new File(validFilePath);
            // createVideoThumbnail can return null for an unreadable video; no thumbnail is set then.
            bitmap = ThumbnailUtils.createVideoThumbnail(outFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

                /*compress the bitmap into a PNG format image, and place the output stream in bytearrayoutputstream*/
                bitmap.compress(Bitmap.CompressFormat.PNG, 2, bytearrayoutputstream);

                String base64String = Base64.encodeToString(bytearrayoutputstream.toByteArray(), Base64.DEFAULT);
                mediaDetail.setThumbImage(base64String);
            }
        }
        mediaDetail.setLocalPath(validFilePath);

        mediaDetail.setCaption(comment);
        mediaDetail.setIsUploading(0);
        // The upload and download states are stored as raw numbers that readers of MediaDetail
        // interpret.
        mediaDetail.setIsDownloaded(5);
        if (msgType.equalsIgnoreCase("video")
                || msgType.equalsIgnoreCase("audio") ) {
            // Only audio and video get a duration; it is "" when the metadata cannot be read.
            mediaDetail.setDuration(getMediaDuration(context, validFilePath));
        }
        messageDetailObj.setMedia(mediaDetail);

        messageObj.setMsgBody(Utils.getGSONInstance().toJson(messageDetailObj));
        return messageObj;
    }

    public Message getFileMediaDetail( final String path,final String name) {
        Message messageObj = new Message();

        // Both the message and its body carry the "file" type; progress starts at "0".
        messageObj.setMsgType("file");

        MessageDetail messageDetailObj = new MessageDetail();
        messageDetailObj.setMessageType("file");

        MediaDetail mediaDetail = new MediaDetail();

        mediaDetail.setLocalPath(path);
        mediaDetail.setFileName(name);
        mediaDetail.setDataTransferred("0");
        mediaDetail.setProgressStatus("0");
        messageDetailObj.setMedia(mediaDetail);

        messageObj.setMsgBody(Utils.getGSONInstance().toJson(messageDetailObj));
        return messageObj;
    }

    /**
     * Used to choose the image from gallery device
     *
     * @param activity
     */
    public void chooseImageFromGallery(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // Image and video picks share request code 2, so the result handler must tell them
            // apart by content.
            activity.startActivityForResult(intent, RequestCode.FROM_GALLERY);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Used to choose the video from gallery device
     *
     * @param activity
     */
    public void chooseVideoFromGallery(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            activity.startActivityForResult(intent, RequestCode.FROM_GALLERY);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Used to pick the file from device
     *
     * @param activity
     */
    public void pickFile(Activity activity) {
        // Samsung devices use their own file manager action; if that app is absent,
        // startActivityForResult throws ActivityNotFoundException, which is not caught here.
        if (Build.MANUFACTURER.toUpperCase().contains("SAMSUNG")) {
            Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
            //Below one line refresh my file manager view data
            intent.putExtra("CONTENT_TYPE", "*/*");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, 4);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.startActivityForResult(intent, 4);


            } else {
                Intent intent = new Intent();
                intent.setType("application");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(intent, 4);
            }
        }
    }

    /**
     * Used to get the path from captured image from device in data type uri
     *
     * @param context
     * @param contentUri
     * @return
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            // A null cursor means the provider could not answer; the method returns null.
            Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty cursor makes getString throw; the exception is caught and null is returned,
            // but the cursor is then left open.
            cursor.moveToFirst();
            String column_text = cursor.getString(column_index);
            cursor.close();
            return column_text;
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }

    /**
     * Used to check file is valid or not
     *
     * @param file path
     * @return if file is valid
     */
    public boolean isValidFileType(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        file = file.toLowerCase();

        // This matches on the end of the whole string, not on a dotted extension, so "mydoc" or
        // "archivezip" also pass.
        if (file.endsWith("doc")
                || file.endsWith("xls")
                || file.endsWith("txt")
                || file.endsWith("pdf")
                || file.endsWith("ppt")
                || file.endsWith("xlsx")
                || file.endsWith("docx")
                || file.endsWith("zip")
                || file.endsWith("rar")

                ) {
            return true;
        }
        return false;
    }

    public boolean checkFileSize(String file) {

        /*TODO: Move this to constants and remove static entries*/
        if (!"10".isEmpty()) {
            File filess = new File(file);
            // The long length is divided before the integer cast, so large files do not overflow;
            // e.g. 15,728,640 bytes / 1024 / 1024 = 15 MB, which fails the 10 MB limit below.
            int supportedFileSize = (int) (filess.length() / 1024/* (KB)*/ / 1024); // (MB) divide by 1024*1024*/
            // Files at or above 10 whole MB are rejected; because the division truncates, a 10.9
            // MB file counts as 10 and is rejected, while 9.99 MB counts as 9 and passes.
            if (Integer.parseInt("10") <= supportedFileSize) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used to open the file
     *
     * @param activity
     * @param localPath get the file path
     */
    public void openMediaFile(Context activity, String localPath) {

        File extension = new File(localPath);
        // The text after the last dot is used; a path with no dot yields the whole path, which
        // gives a null MIME type.
        String ext = extension.getAbsolutePath().substring(extension.getAbsolutePath().lastIndexOf(".") + 1, extension.getAbsolutePath().length());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + localPath), type);
        activity.startActivity(i);
    }

    /**
     * Set the image based on type and path.
     *
     * @param iv        ImageView object to be set with image.
     * @param localPath Local path of the image.
     * @param base64Img Base64 image string.
     * @param msgType   Type of the image
     * @param context   Refrence of the parent context.
     */
    public void loadImageInView(ImageView iv, String localPath, String base64Img, String msgType, Context context) {
        // Videos never use the local file through Glide; they always show the base64 thumbnail.
        if (!TextUtils.isEmpty(localPath) && !msgType.equals("video")) {
            File file = new File(localPath);
            if (file.exists())
                loadImageWithGlide(context, file, iv, R.drawable.ic_image_placeholder);
            else
                loadBase64(iv, base64Img);
        } else {
            // With an empty localPath and empty thumbnail, File("") does not exist and nothing is
            // loaded; a null localPath throws.
            if (TextUtils.isEmpty(base64Img) && !msgType.equals("video")) {
                File file = new File(localPath);
                if (file.exists()) {
                    loadImageWithGlide(context, file, iv, R.drawable.ic_image_placeholder);
                }
            } else {
                loadBase64(iv, base64Img);
            }
        }
    }

    /**
     * Set the image based on type and path.
     *
     * @param iv        ImageView object to be set with image.
     * @param imageUri  Local path/web path of the image.
     * @param context   Reference of the parent context.
     */
    public void loadImageInView(ImageView iv, String imageUri, Context context) {
        // Anything not starting with "http" is treated as base64 text.
        if (!TextUtils.isEmpty(imageUri) && imageUri.startsWith("http")) {
            loadImageWithGlide(context, imageUri, iv, R.drawable.ic_image_placeholder);
        } else if (!TextUtils.isEmpty(imageUri)) {
            // Load base 64 string
            loadBase64(iv, imageUri);
        }
    }


    /**
     * Used to get the video duration
     *
     * @param context   Refrence of the parent context.
     * @param localPath Local path of the image.
     * @return time duration of the video
     */
    public String getMediaDuration(Context context, String localPath) {
        String duration = "";
        try {
            String path = Uri.parse(localPath).getPath();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // METADATA_KEY_DURATION is in milliseconds; a null or non-numeric value throws here
            // and the method returns the raw extracted string or "" from the catch.
            if (TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration)) != 0) {
                // Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
                // seconds for the with-hour format.
                duration = String.format(context.getString(R.string.text_media_duration_with_hour),
                        TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration)),
                        TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration))),
                        TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)))
                );
            } else if (TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration)) == 0) {
                // Without hours, the minutes term subtracts zero; e.g. 125,000 ms gives 2 minutes
                // and 125 - 120 = 5 seconds.
                duration = String.format(context.getString(R.string.text_media_duration),
                        TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration))),
                        TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)))
                );
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
        return duration;
    }

    /**
     * Copies a text msg to the clipboard or shares a media msg.
     * <p>
     * If the msg was copied or shared successfully returns true else false will be returned.
     *
     * @param msgId   The ID of the msg which has to be copied.
     * @param context The parent context.
     * @return True if copied else false.
     */
    public boolean copyOrShareMsg(String msgId, Context context) {
        boolean copied = false;
        try {
            Message message = CfDatabaseManager.MESSAGE.getMessage(msgId);
            // Deleted messages are neither copied nor shared.
            if (message == null || message.isDeletedForAll() || message.getIsDeleted()) {
                return copied;
            }
            String localPath;
            MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
            if ("text".equals(message.getMsgType())
                    || "auto_text".equals(message.getMsgType())) {
                String msgToCopy = messageDetail.getMessage();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", msgToCopy);
                clipboard.setPrimaryClip(clip);
                CustomToast.show(context, "Text copied successfully to the clipboard");
                copied = true;
            } else {
                String msgType = message.getMsgType();
                Gson gson = Utils.getGSONInstance();
                MessageDetail msgDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                localPath = msgDetail.getMedia().getLocalPath();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(new File(localPath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType(msgType + "/*");
                context.startActivity(shareIntent);
                copied = true;
            }
        } catch (Exception exception) {
            LogMessage.e("Zalderio Fly", exception);
            // Any failure, such as a missing clipboard service or no share target, reports false.
            return false;
        }
        return copied;
    }

    /* Gets the base64 thumbnail of a video file */
    public String getVideoThumbImage(String mediaDetail) {
        File outFile = new File(mediaDetail);
        String thumbnail = "";
        // A missing file or failed thumbnail returns "" rather than null.
        if (outFile.exists()) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(outFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();


                bitmap.compress(Bitmap.CompressFormat.PNG, 2, bytearrayoutputstream);

                thumbnail = Base64.encodeToString(bytearrayoutputstream.toByteArray(), Base64.DEFAULT);
            }
        }
        return thumbnail;
    }
}
