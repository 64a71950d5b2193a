/*
 * Presenter that drives a chat screen through the IChatView interface. It sends text, audio,
 * video, file, contact and location messages, keeps the message list and adapter in step with the
 * database, and handles selection action mode, block and unblock, unsent drafts and presence
 * status. attach must run first, because it fills the shared fields (chatView, the helper
 * utilities, rosterInfo and the dialogs) that every other method reads. Outgoing content goes
 * through prepareChatMsg, which sends the message and then reloads the list via setChatAdapter.
 * Activity results arrive through handleActivityResult, which routes each request code to its
 * handler.
 */
package com.dravaria.bizz.chat.presenter;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.Message;
import com.talvotra.model.OfflineReceipt;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.models.Contact;
import com.talvotra.models.ContactMessage;
import com.talvotra.models.LocationMessage;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.utils.EmailConversation;
import com.talvotra.utils.FilePathUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaPermissions;
import com.talvotra.utils.RequestCode;
import com.talvotra.utils.SharedPreferenceManager;
import com.esafirm.imagepicker.helper.ImagePickerUtils;
import com.esafirm.imagepicker.model.Image;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.chat.utils.ChatViewUtils;
import com.dravaria.bizz.chat.view.IChatView;
import com.dravaria.bizz.dashboard.view.CustomTextView;
import com.dravaria.bizz.forwardmessage.ForwardMessageActivity;
import com.dravaria.bizz.group.GroupInfoActivity;
import com.dravaria.bizz.helper.AppUtils;
import com.dravaria.bizz.helper.ChatUtils;
import com.dravaria.bizz.helper.CommonAlertDialog;
import com.dravaria.bizz.helper.Constants;
import com.dravaria.bizz.helper.ContactSelection;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.LocationOperationUtils;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaShareUtils;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.PrivacyHelper;
import com.dravaria.bizz.mediagallery.MediaPreviewActivity;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;
import com.dravaria.bizz.views.AudioRecordingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * <p>
 * This presenter is used to chat with group and single user. This presenter is used to capture media and
 * share.
 * </p>
 */
public class ChatViewPresenter extends BasePresenter<IChatView>
        implements IChatViewPresenter, View.OnClickListener {

    /**
     * The Media permissions.
     */
    private MediaPermissions mediaPermissions;

    /**
     * The Zalderio fly application.
     */
    private ZalderioFlyApplication mobileApplication;

    /**
     * Instance variable for Chat Utils class.
     */
    private ChatUtils chatUtils;

    /**
     * Instance variable for Roster class.
     */
    private Roster rosterInfo;

    /**
     * Instance variable for ChatViewUtils class.
     */
    private ChatViewUtils chatViewUtils;

    /**
     * Instance variable for MediaUtils class.
     */
    private MediaUtils mediaUtils;

    /**
     * Instance variable for chatView.
     */
    private IChatView chatView;

    /**
     * Loading progress dialog
     */
    private LoadingProgressDialog progressDialog;

    /**
     * The Unread message count.
     */
    private int unreadMessageCount = 0;

    /**
     * Media path of message.
     */
    private String mediaPath;

    /**
     * Instance variable for chat window's file.
     */
    private File videoFile;

    /**
     * Audio recording feature instance.
     */
    private AudioRecordingDialog audioRecordingDialog;

    /**
     * Set true once a block or unblock request is sent, and changed through resetBlockPressed;
     * isBlockOptionPressed exposes it to the view.
     */
    private boolean isBlockPressed = false;

    /**
     * Contains presenter utils methods.
     */
    private Utils presenterUtils;

    /**
     * Must run before any other method, since every other method dereferences the fields filled
     * here. rosterInfo is read once from the database for the chat user and can be null;
     * setProfile and setUnsentMessage check for that before using it.
     */
    @Override
    public void attach(IChatView iView) {
        chatView = iView;
        chatUtils = new ChatUtils();
        chatViewUtils = new ChatViewUtils();
        mediaUtils = new MediaUtils();
        mediaPermissions = new MediaPermissions();
        presenterUtils = new Utils(chatView);
        rosterInfo = CfDatabaseManager.ROSTER.getRoster(chatView.getChatUser());
        // The dialog receives this presenter, which implements View.OnClickListener, so the
        // text_cancel and text_ok ids it reports are handled in onClick below.
        audioRecordingDialog = new AudioRecordingDialog(chatView.getActivity(), this);
        mobileApplication = (ZalderioFlyApplication) chatView.getActivity().getApplicationContext();
        // A single progress dialog, tinted with the white colour resource, is shared by
        // showProgress, hideProgress, blockContact and unBlockContact.
        progressDialog = new LoadingProgressDialog(chatView.getActivity(), chatView
                .getActivity().getResources().getColor(R.color.white));
    }

    /**
     * Cancel discards the recording with stopRecording(false). OK goes to handleRecording, which
     * either starts recording or sends the finished clip. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                stopRecording(false);
                break;
            case R.id.text_ok:
                handleRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while the recording dialog is showing, so calling it after the dialog has closed
     * does nothing. keepRecording is passed through unchanged.
     */
    @Override
    public void stopRecording(boolean keepRecording) {
        // if audio dialog loaded prepare for audio
        if (audioRecordingDialog.isAudioDialogShowing()) {
            audioRecordingDialog.stopRecording(keepRecording);
        }
    }

    /**
     * To handle the recording part and send audio message to the user.
     */
    private void handleRecording() {
        // If click on confirm audio while initial stage of recording.
        if (audioRecordingDialog.getMediaState() == 0) {
            // On the first OK press the dialog is still in its initial state, so this press only
            // starts recording. A later press falls through to the send branch.
            audioRecordingDialog.startRecording();
        } else if (!com.talvotra.utils.Utils.returnEmptyStringIfNull(audioRecordingDialog.getMediaPath()).isEmpty()) {
            // MediaPlayer.create returns null when the file cannot be prepared. The player is used
            // here only to read the clip duration.
            MediaPlayer mPlayer = MediaPlayer.create(chatView.getActivity(), Uri.parse(audioRecordingDialog.getMediaPath()));
            long duration = 0;
            if (mPlayer != null) {
                // The duration is in milliseconds and is divided by 1000 with integer division.
                // For example, 1500 ms gives 1 and the clip is sent, while 900 ms gives 0 and the
                // too-short toast is shown.
                duration = mPlayer.getDuration();
                // The player is released at once, because only its duration was needed.
                mPlayer.release();
            }
            // To stop recording only if the duration of audio is more than one second
            if (mPlayer != null && (duration / 1000) > 0) {
                // Stop the current recording
                audioRecordingDialog.stopRecording(true);
                // The dialog's path is copied into the view first, because the message below is
                // built from chatView.getMediaPath.
                chatView.setMediaPath(audioRecordingDialog.getMediaPath());
                Message message = mediaUtils.getMediaDetail(chatView.getActivity(), "audio", chatView.getMediaPath(), "");
                // getMediaDetail returns a Message whose body is JSON. Gson parses it back into a
                // MessageDetail, so prepareChatMsg receives both forms.
                prepareChatMsg(message, com.talvotra.utils.Utils.getGSONInstance().fromJson(message.getMsgBody(), MessageDetail.class));
            } else {
                // A null player means the file could not be opened. In that case the recording is
                // not stopped and only the toast appears.
                if (mPlayer != null) {
                    // Stops the audio recording.
                    audioRecordingDialog.stopRecording(true);
                    CustomToast.show(chatView.getActivity(),
                            chatView.getActivity().getString(R.string.audio_too_short));
                } else {
                    // Displays the toast message for short audio.
                    CustomToast.show(chatView.getActivity(),
                            chatView.getActivity().getString(R.string.audio_too_short));
                }
            }
        }
    }

    /**
     * Hiding the progress first ends any spinner that was started by blockContact or
     * unBlockContact.
     */
    @Override
    public void setProfile() {
        try {
            hideProgress();
            if (rosterInfo != null) {
                // refresh reloads the roster so that the name, block state and last-seen rules
                // below come from current stored values.
                rosterInfo.refresh();
                setUserDetails(rosterInfo);
                // The block bar is hidden by default. It reappears only for an unknown_contact
                // whose block flag is present and false, so a null flag also keeps it hidden.
                chatView.getActivity().findViewById(R.id.ll_block).setVisibility(View.GONE);
                if (com.talvotra.utils.Utils.returnEmptyStringIfNull(rosterInfo.getIsActiveType()).equalsIgnoreCase("unknown_contact") &&
                        rosterInfo.getIsBlock() != null && !rosterInfo.getIsBlock()) {
                    chatView.getActivity().findViewById(R.id.ll_block).setVisibility(View.VISIBLE);
                }
                chatView.toggleLastSeen(rosterInfo);
            }
        } catch (Exception e) {
            // Any failure while filling the header is logged and swallowed, so the screen stays
            // open.
            LogMessage.e(e);
        }
    }

    /**
     * Set user details for given roster.
     *
     * @param roster Represents rosterInfo.
     */
    private void setUserDetails(Roster roster) {
        // The name falls back to the raw chat user id. It is replaced by the decoded vCard
        // nickname whenever a vCard exists, and a null nickname becomes an empty string.
        String chatName = chatView.getChatUser();
        Vcard vCard = roster.getVcard();
        if (null != vCard) {
            chatName = com.talvotra.utils.Utils.returnEmptyStringIfNull(com.talvotra.utils.Utils.getUtfDecodedText(vCard.getNickName()));
        }
        // Once the negations are removed, this is true only when the vCard exists, the roster type
        // is "chat" and the active type is "unknown_contact". The name then becomes the id part of
        // the roster jid, and the vCard's id is stored under text_chat_name for addContact to
        // read.
        if (!(null == vCard || !"chat".equalsIgnoreCase(roster.getRosterType()) || !"unknown_contact".equalsIgnoreCase(roster.getIsActiveType()))) {
            chatName = com.talvotra.v2.utils.Utils.getIdFromJid(roster.getJid());
            SharedPreferenceManager.instance.storeStringInPreference("text_chat_name",
                    com.talvotra.v2.utils.Utils.getIdFromJid(vCard.getJid()));
        }
        chatView.setChatName(chatName);
        chatView.setIsBlocked(roster);
        // Groups get the group icon as placeholder. Every other roster type goes through
        // setChatImage and its privacy rules.
        if (roster.getRosterType().equals("groupchat")) {
            ImageView imageUserPic = chatView.getActivity().findViewById(R.id.image_user_pic);
            MediaUtils.loadImageWithGlide(chatView.getActivity(), roster.getVcard().getImage(), imageUserPic, R.drawable.icon_grp);
            // The group status line is made visible only when the status is non-empty. Nothing
            // here hides it again when the status is empty.
            if (!TextUtils.isEmpty(roster.getVcard().getUserInfo().getStatus())) {
                chatView.getGroupStatusView().setVisibility(View.VISIBLE);
                chatView.getGroupStatusView().setText(com.talvotra.utils.Utils.getUtfDecodedText(roster.getVcard().getUserInfo().getStatus()));
            }
        } else {
            setChatImage(R.drawable.ic_profile_small_place_holder, roster);
        }
    }

    /**
     * To load the user's profile image into the chat header with glide.
     *
     * @param drawable Represents place holder drawable.
     */
    private void setChatImage(int drawable, Roster roster) {
        // The header shows one of three things: the real image, the first letter of the nickname,
        // or the placeholder drawable.
        Vcard vcard = roster.getVcard();
        ImageView imageUserPic = chatView.getActivity().findViewById(R.id.image_user_pic);
        CustomTextView shortName = chatView.getActivity().findViewById(R.id.txt_short_name);

        // The real image is shown only when the contact has not blocked this user and the privacy
        // option is "0", or when it is "1" and the subscription is "both". For example, option "1"
        // with subscription "to" takes this hidden branch.
        if (roster.getIsBlockedMe() || (!PrivacyHelper.handleUserPrivacyOption(vcard.getImagePrivacyFlag()).equals("0") &&
                (!PrivacyHelper.handleUserPrivacyOption(vcard.getImagePrivacyFlag()).equals("1") ||
                        !roster.getSubscription().equals("both")))) {
            // The initial letter is used only for a known contact with no image outside group
            // chat. Otherwise glide is given an empty image source together with the placeholder
            // drawable.
            if (TextUtils.isEmpty(vcard.getImage()) && !roster.getIsActiveType().equals("unknown_contact")
                    && !"groupchat".equals(chatView.getChatType())) {
                shortName.setVisibility(View.VISIBLE);
                imageUserPic.setVisibility(View.GONE);
                shortName.setText(AppUtils.getFirstCharacter(com.talvotra.utils.Utils.returnEmptyStringIfNull(vcard.getNickName())));
            } else {
                MediaUtils.loadImageWithGlide(chatView.getActivity(), "", imageUserPic, drawable);
            }
        } else {
            MediaUtils.loadImageWithGlide(chatView.getActivity(), vcard.getImage(), imageUserPic, drawable);
        }
    }

    @Override
    public void setUnsentMessage() {
        // Refreshing picks up a draft stored by saveUnsentMessage on an earlier visit.
        if (null != rosterInfo) {
            rosterInfo.refresh();
        }
        if (null != rosterInfo) {
            Vcard vCard = rosterInfo.getVcard();
            if (null != vCard) {
                // A null draft is skipped, but an empty string is still passed to the view.
                if (null != vCard.getUnSentMessage()) {
                    String unsentMessage = vCard.getUnSentMessage();
                    chatView.showUnsentMessage(unsentMessage);
                }
            }
        }
    }

    @Override
    public void saveUnsentMessage(String msg) {
        // A null message, or a presenter without a roster, leaves the stored draft untouched. The
        // text is trimmed, so "  hi " is saved as "hi".
        if (null != msg && null != rosterInfo) {
            String unsentMessage = msg.trim();
            // The roster is re-read by jid and replaces the field, so the vCard update is written
            // onto the current row. If the lookup returns null, rosterInfo stays null for later
            // calls.
            rosterInfo = CfDatabaseManager.ROSTER
                    .getRoster(rosterInfo.getJid());
            if (null != rosterInfo) {
                Vcard vCard = rosterInfo.getVcard();
                if (null != vCard) {
                    vCard.setUnSentMessage(unsentMessage);
                    vCard.update();
                }
            }
        }

    }

    @Override
    public void setChatStatus() {
        // In a one-to-one chat, the status is requested only while online. A null chat type is
        // treated as empty, so it falls to the second branch.
        if (com.dravaria.bizz.dashboard.utils.Utils.returnEmptyStringIfNull(chatView.getChatType()).equals("chat")) {
            // rosterInfo and its vCard are dereferenced directly, so this branch relies on attach
            // having found a roster.
            Vcard vCard = rosterInfo.getVcard();
            if (!ZalderioFlyApplication.isNetConnected(chatView.getActivity())) {
                return;
            } else if (PrivacyHelper.handleUserPrivacyOption(vCard.getLastSeenPrivacyFlag()).equals("0")) {
                // If Last seen visibility == everyone, then available from SDK
                chatUtils.getAvailability(chatView.getActivity(), chatView.getChatUser());
            }
        } else if (!chatView.getChatUser().contains("@conference.")) {
            // Group and broadcast chats whose id lacks "@conference." show their member names
            // joined by commas. For example, ["Ann", "Bo"] becomes "Ann, Bo".
            List<String> members = presenterUtils.addNamesToTheList();
            chatViewUtils.setChatStatus(TextUtils.join(", ", members), chatView.getActivity());
        }
    }

    @Override
    public void prepareChatMsg(Message message, MessageDetail messageDetail) {
        try {
            // presenterUtils turns the partial message and detail into the full message that gets
            // sent.
            Message messageObject = presenterUtils.getMessage(message, messageDetail);
            // The application sends the message, passing the chat type with it.
            mobileApplication.sendMessage(messageObject, chatView.getChatType());
            // The message is appended for immediate display. setChatAdapter then replaces the list
            // with the stored messages for this user.
            addMessageAndScroll(messageObject);
            setChatAdapter();
        } catch (Exception e) {
            // A failure anywhere in this chain is only logged, so the message may be neither shown
            // nor sent.
            LogMessage.e(e);
        }
    }

    @Override
    public void addMessageAndScroll(Message message) {
        // Counts how many items lie below the last visible one. With 50 messages and last visible
        // index 47, 49 - 47 = 2, which is under 3, so the new message is shown with the badge
        // hidden. With index 40 the gap is 9, so the unread badge counts up instead.
        if ((chatView.getChatMessages().size() - 1) - chatView.getLayoutManager().findLastVisibleItemPosition() < 3) {
            chatView.getChatMessages().add(message);
            chatView.getChatAdapter().notifyItemInserted(chatView.getChatMessages().size());
            chatView.getRedirectUnreadMessageOptionLayout().setVisibility(View.GONE);
            chatView.getUnreadMessageCountView().setVisibility(View.GONE);
            // Only the near-bottom path reloads from the database here. The other path keeps the
            // in-memory append until redirectLastMessage runs.
            setChatAdapter();
        } else {
            // The counter keeps growing until resetUnreadMessageCount sets it back to zero, which
            // redirectLastMessage does.
            unreadMessageCount++;
            chatView.getChatMessages().add(message);
            chatView.getChatAdapter().notifyItemInserted(chatView.getChatMessages().size());
            chatView.getRedirectUnreadMessageOptionLayout().setVisibility(View.VISIBLE);
            if (unreadMessageCount > 0) {
                chatView.getUnreadMessageCountView().setVisibility(View.VISIBLE);
                chatView.getUnreadMessageCountView().setText(String.valueOf(unreadMessageCount));
            }
        }
    }

    @Override
    public void handleContactSelection(Intent data) {
        try {
            // Only the first parcelable under "username" is used. A missing extra makes isEmpty
            // throw, and the outer catch logs that.
            List<Parcelable> contactList = data.getParcelableArrayListExtra("username");
            if (!contactList.isEmpty()) {
                Contact contact = (Contact) contactList.get(0);
                String name = com.talvotra.utils.Utils.returnEmptyStringIfNull(contact.getContactName());
                // A contact without a name is sent under the title_unknown string.
                if (name.isEmpty()) {
                    name = chatView.getActivity().getString(R.string.title_unknown);
                }
                String contactNumber = com.talvotra.utils.Utils.returnEmptyStringIfNull(contact.getContactNos());
                ArrayList<String> contactNumberList = new ArrayList<>();
                if (!contactNumber.isEmpty()) {
                    // The numbers arrive as one comma-separated string, so "123,456" becomes
                    // ["123", "456"]. An empty string leaves the list empty.
                    String[] contactNumbers = TextUtils.split(contactNumber, ",");
                    contactNumberList = new ArrayList<>(Arrays.asList(contactNumbers));
                }
                // The contact is sent as a "contact" message. Its details live in MessageDetail,
                // and the Message itself carries only the type.
                Message message = new Message();
                message.setMsgType("contact");
                ContactMessage contactMessage = new ContactMessage();
                contactMessage.setName(name);
                contactMessage.setPhoneNumber(contactNumberList);
                MessageDetail messageDetail = new MessageDetail();
                messageDetail.setMessageType("contact");
                messageDetail.setContact(contactMessage);
                //Sends the contact as a message.
                prepareChatMsg(message, messageDetail);
            } else {
                CustomToast.show(chatView.getActivity(), "You are not able to select any contact");
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    @Override
    public void handleGalleryResult(Intent data) {
        // getType may return null for the picked URI. That case also goes to handleGalleryIntent,
        // which then stops because its own mime check fails.
        Uri imageSelected = data.getData();
        String mime = chatView.getActivity().getContentResolver().getType(imageSelected);
        // Only media other than images is handled here.
        if (null == mime || !mime.startsWith("image")) {
            handleGalleryIntent(data);
        }
    }

    @Override
    public void showBlockedAlert(String msg) {
        // The dialog action is set to UNBLOCK before the dialog is shown, so the result of the
        // two-button dialog is tied to unblocking.
        chatView.getAlertDialog().setDialogAction(CommonAlertDialog.DialogAction.UNBLOCK);
        chatView.getAlertDialog().showAlertDialog(msg,
                chatView.getActivity().getString(R.string.action_unblock), chatView.getActivity().getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean isBlockOptionPressed() {
        return isBlockPressed;
    }

    @Override
    public void resetBlockPressed(boolean val) {
        // The flag is stored, the status line is refreshed and the progress is hidden, in that
        // order. blockContact relies on showing the progress again after this call.
        isBlockPressed = val;
        setChatStatus();
        hideProgress();
    }

    @Override
    public void addContact() {
        // The phone-contacts cursor is opened and closed here without being read.
        Cursor phones = chatView.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // The name comes from text_chat_name, which setUserDetails stores for unknown contacts.
        // The pick result returns under RequestCode.PICK_CONTACT.
        chatViewUtils.pickAContactNumber(com.talvotra.utils.Utils.getUtfDecodedText(SharedPreferenceManager.instance
                        .getStringFromPreference("text_chat_name")),
                chatView.getActivity(), RequestCode.PICK_CONTACT);
        if (phones != null) {
            phones.close();
        }
    }

    @Override
    public void redirectLastMessage() {
        // Hides the unread badge and the jump option, clears the counter and reloads the list from
        // the database.
        chatView.getUnreadMessageCountView().setVisibility(View.GONE);
        chatView.getRedirectUnreadMessageOptionLayout().setVisibility(View.GONE);
        resetUnreadMessageCount();
        setChatAdapter();
    }

    /**
     * Handle the Gallery Intent and fetching the imageUri .
     *
     * @param data Refers  data
     */
    private void handleGalleryIntent(Intent data) {
        // A null intent or a null mime type does nothing.
        if (data != null) {
            Uri selectedImage = data.getData();
            String mime = chatView.getActivity().getContentResolver().getType(selectedImage);
            if (null != mime) {
                validateGalleryIntent(selectedImage, mime);
            }
        }
    }

    /**
     * Validation of selected uri and add the media into the adapter.
     *
     * @param mime          The type of media.(eg, audio or video).
     * @param selectedImage The uri of selected media.
     */
    private void validateGalleryIntent(Uri selectedImage, String mime) {
        // The content URI is resolved to a file path, which later code reads back from the view.
        chatView.setMediaPath(mediaUtils.getRealPathFromURI(chatView.getActivity(), selectedImage));
        int extensionIndex = chatView.getMediaPath().lastIndexOf('.');
        // The extension is taken from the last dot and lower-cased, so "clip.MP3" gives ".mp3". A
        // path without a dot gives "".
        String fileExtension = extensionIndex < 0 ? "" : chatView.getMediaPath().substring(extensionIndex).toLowerCase();
        Message message;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A source that cannot be read is only logged, and the method goes on to read the
            // duration.
            retriever.setDataSource(chatView.getMediaPath());
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // The duration arrives as a string of milliseconds, or null when it is not available.
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeInMilliSec = 0;
        if (time != null) {
            timeInMilliSec = Long.parseLong(time);
        }
        // Integer division turns it into whole seconds, so "125000" becomes 125.
        long msec = timeInMilliSec / 1000;
        // If video is uploading check video limit from preferences
        if (mime.startsWith("video")) {
            // The limit is read as a string preference and parsed into seconds.
            long videoLimit = Long.parseLong(SharedPreferenceManager.instance.getStringFromPreference("video_limit"));
            // A null duration skips the limit check and the media is accepted. With a limit of
            // 120, a 125 s clip gets the alert instead of being sent.
            if (time != null && msec >= videoLimit) {
                showMediaUploadAlert(String.valueOf(videoLimit), "video");
            } else {
                // Video is handed to the view to prepare. Sending happens later through sendVideo.
                chatView.prepareVideo(chatView.getMediaPath());
                chatView.setMediaPath(chatView.getMediaPath());
            }
        } else {
            // Every non-video mime reaching this point is handled as audio, using its own limit
            // preference.
            long audioLimit = Long.parseLong(SharedPreferenceManager.instance.getStringFromPreference("audio_limit"));
            if (time != null && msec >= audioLimit) {
                showMediaUploadAlert(String.valueOf(audioLimit), "audio");
            } else {
                // Copy the original audio file into media sent path
                String dirPath = mediaUtils.getSentPath(chatView.getActivity(), "audio");
                // The copy target is a new file in the audio sent folder, named with the same
                // extension as the source.
                File destination = mediaUtils.getFile(dirPath, fileExtension);
                // Activity.runOnUiThread runs the copy immediately when called on the UI thread,
                // and otherwise posts it to that thread.
                chatView.getActivity().runOnUiThread(() -> chatUtils.copy(new File(chatView.getMediaPath()), destination));
                // The view's path is switched to the copy, so the message points at the
                // sent-folder file rather than the picked one.
                chatView.setMediaPath(destination.getAbsolutePath());
                message = mediaUtils.getMediaDetail(chatView.getActivity(), "audio",
                        chatView.getMediaPath(), "");
                prepareChatMsg(message, com.talvotra.utils.Utils.getGSONInstance().fromJson(message.getMsgBody(), MessageDetail.class));
            }
        }
    }

    /**
     * Upload alert displaying for video and audio based on mime type.
     *
     * @param uploadSizeLimit Size limit for uploading the media.
     * @param mime            Type of media to be uploaded.
     */
    private void showMediaUploadAlert(String uploadSizeLimit, final String mime) {
        // The limit is formatted into the video or audio string resource, chosen by the mime
        // argument.
        String msg;
        if (mime.equals("video")) {
            msg = String.format(chatView.getActivity().getString(R.string.video_upload), uploadSizeLimit);
        } else {
            msg = String.format(chatView.getActivity().getString(R.string.audio_upload), uploadSizeLimit);
        }
        // Shown as a two-button dialog, with the OK label passed as the second button text.
        chatView.getAlertDialog().showAlertDialog(msg, "", chatView.getActivity().getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    @Override
    public void handleTakePhotoResult() {
        // Builds the FileProvider URI for the photo at the view's media path, using the authority
        // from the app_provider string.
        Uri photoURI = FileProvider.getUriForFile(chatView.getActivity(),
                chatView.getActivity().getString(R.string.app_provider),
                new File(chatView.getMediaPath()));
        // Both read and write grants are revoked once the camera has returned.
        chatView.getActivity().revokeUriPermission(photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ArrayList<Image> imageList = new ArrayList<>();
        // The captured photo is wrapped as a single selected Image with id 0, named from its path.
        imageList.add(new Image(0L, ImagePickerUtils.getNameFromFilePath(chatView.getMediaPath()), chatView.getMediaPath(), true));
        // The preview screen takes over the sending and reports back under
        // Constants.SELECTED_IMAGE_PREVIEW.
        chatView.getActivity().startActivityForResult(new Intent(chatView.getActivity(), MediaPreviewActivity.class).putExtra("selected_images", imageList)
                .putExtra("user_jid", chatView.getChatUser()).putExtra("is_image", true), Constants.SELECTED_IMAGE_PREVIEW);
    }

    @Override
    public void handleFileResult(Intent data) {
        if (data != null) {
            // Get the File path from the Uri
            Logger.e("77777 " + data.getData());
            // The path result decides the outcome: null gives the invalid-file toast, an empty
            // path gives the internal-file alert, and any other value is uploaded.
            String path = FilePathUtils.getPath(chatView.getActivity(), data.getData());
            if (path != null) {
                if (!path.isEmpty()) {
                    uploadFile(path);
                } else {
                    chatView.getAlertDialog().showAlertDialog(chatView.getActivity().getString(R.string.msg_upload_internal_file), "", chatView.getActivity().getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                }
            } else {
                CustomToast.show(chatView.getActivity(), ResourceHelper.getString(R.string.error_select_valid_file));
            }
        }
    }

    /**
     * Upload file.
     *
     * @param filePath the file path
     */
    private void uploadFile(String filePath) {
        // The type is checked first and the size second. Only a file that passes both checks is
        // sent.
        if (mediaUtils.isValidFileType(filePath)) {
            chatView.setMediaPath(filePath);
            if (mediaUtils.checkFileSize(chatView.getMediaPath())) {
                Uri uri = Uri.parse(filePath);
                // The display name is the last path segment, so "/sdcard/Docs/report.pdf" gives
                // "report.pdf".
                String name = uri.getLastPathSegment();
                Message message = mediaUtils.getFileMediaDetail(chatView.getMediaPath(), name);
                prepareChatMsg(message, com.talvotra.utils.Utils.getGSONInstance().fromJson(message.getMsgBody(), MessageDetail.class));
            } else {
                // The literal "10" is passed as the limit text shown in the alert.
                presenterUtils.showUploadAlert("10");
            }
        } else {
            presenterUtils.showFileValidation();
        }
    }

    @Override
    public void contactSelection() {
        // To show the mobile contact list to share contacts
        if (mediaPermissions.isPermissionAllowed(chatView.getActivity(), "android.permission.READ_CONTACTS")) {
            presenterUtils.showMobileContacts();
        } else {
            mediaPermissions.requestContactStoragePermissions(chatView.getActivity(),
                    239);
        }
    }

    @Override
    public void locationSelection() {
        // The network is checked before location permission, so an offline user sees only the
        // no-internet toast.
        if (!ZalderioFlyApplication.isNetConnected(chatView.getActivity())) {
            CustomToast.show(chatView.getActivity(), chatView.getActivity().getString(R.string.
                    msg_no_internet));
        } else if (new LocationOperationUtils().isLocationPermissionAllowed(chatView.getActivity())) {
            // With permission granted, presenterUtils carries on the location flow. Without it,
            // permission is requested under the literal code 234.
            presenterUtils.checkLocationPermission();
        } else {
            new LocationOperationUtils().requestLocationPermission(chatView.getActivity(),
                    234);
        }
    }

    @Override
    public void gallerySelection() {
        // Check if user has granted READ_EXTERNAL_STORAGE permission
        if (mediaPermissions.isPermissionAllowed(chatView.getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
            // GALLERY is set as the dialog action before the list is shown, so the chosen item
            // from array_gallery_selection is read as a gallery choice. A missing read permission
            // leads to a request for camera and storage permissions.
            chatView.getAlertDialog().setDialogAction(CommonAlertDialog.DialogAction.GALLERY);
            chatView.getAlertDialog().showListDialog("", chatView.getActivity().getResources().getStringArray(R.array.array_gallery_selection));
        } else {
            mediaPermissions.requestCameraStoragePermissions(chatView.getActivity(),
                    239);
        }
    }

    @Override
    public void resetUnreadMessageCount() {
        // Called by redirectLastMessage, so the badge count starts again from zero.
        unreadMessageCount = 0;
    }

    @Override
    public void cameraSelection() {
        // Check if user has granted CAMERA, WRITE_EXTERNAL_STORAGE permissions.
        if (mediaPermissions.isPermissionAllowed(chatView.getActivity(), "android.permission.CAMERA")
                && mediaPermissions.isPermissionAllowed(chatView.getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted. Otherwise the shared camera
            // and storage permission request is made.
            chatView.getAlertDialog().setDialogAction(CommonAlertDialog.DialogAction.CAMERA);
            chatView.getAlertDialog().showListDialog("", chatView.getActivity().getResources().getStringArray(R.array.array_camera_selection));
        } else {
            mediaPermissions.requestCameraStoragePermissions(chatView.getActivity(),
                    239);
        }
    }

    @Override
    public void videoSelection() {
        if (mediaPermissions.isPermissionAllowed(chatView.getActivity(), "android.permission.CAMERA")
                && mediaPermissions.isPermissionAllowed(chatView.getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Video recording goes straight to the view, with no choice dialog in between.
            chatView.recordVideo();
        } else {
            mediaPermissions.requestCameraStoragePermissions(chatView.getActivity(),
                    239);
        }
    }

    @Override
    public void onEmailConversationMenuClick() {
        // Checks the in-memory list, so an empty list shows the toast without reading the
        // database.
        if (chatView.getChatMessages().isEmpty()) {
            CustomToast.show(chatView.getActivity(), chatView.getActivity().getString(R.string.empty_conversation));
        } else {
            new EmailConversation().sendEmailConversation(chatView.getActivity(), chatView.getChatUser());
        }
    }

    @Override
    public void onClearConversationMenuClick() {
        if (chatView.getChatMessages().isEmpty()) {
            CustomToast.show(chatView.getActivity(), chatView.getActivity().getString(R.string.empty_conversation));
        } else {
            // CLEAR_CONVERSATION is set as the dialog action before the confirmation is shown.
            // Confirming leads to handleClearConversation.
            chatView.getAlertDialog().setDialogAction(CommonAlertDialog.DialogAction.CLEAR_CONVERSATION);
            chatView.getAlertDialog().showAlertDialog(chatView.getActivity().getString(R.string.msg_are_you_sure_you_want_to_clear),
                    chatView.getActivity().getString(R.string.action_yes), chatView.getActivity().getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        }
    }

    @Override
    public void updateMsgSeen() {
        try {
            // Loads the sent messages for this chat that are stored as unseen. Offline, nothing
            // changes, so they are picked up on a later call.
            List<Message> unSeenSentMessages = CfDatabaseManager.MESSAGE
                    .getUnSeenSentMessages(chatView.getChatUser());
            if (!unSeenSentMessages.isEmpty()) {
                if (ZalderioFlyApplication.isNetConnected(chatView.getActivity())) {
                    for (Message message : unSeenSentMessages) {
                        OfflineReceipt receipt = new OfflineReceipt();
                        receipt.setMid(message.getMid());
                        receipt.setType("S");
                        receipt.setToJid(message.getChatUser());
                        // Each message is marked "S" locally, and a receipt of the same type is
                        // stored before the service request is sent.
                        message.setStatus("S");
                        message.update();
                        CfDatabaseManager.OFFLINE_RECEIPTS.insertOfflineReceipts(receipt);
                        Intent chatService = new Intent(chatView.getActivity(),
                                ChatService.class);
                        chatService.putExtra("message_id", message.getMid());
                        chatService.putExtra("roster_jid", chatUtils.getMessageSenderJid(message));
                        chatService.setAction("com.zalderio.sendseen");
                        // One service request per message, carrying the message id and the sender
                        // jid under the sendseen action.
                        ChatOperationRequestHandler.sendChatServiceRequest(chatView.getActivity(), chatService);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so the remaining messages keep their old status.
            LogMessage.e(e);
        }
    }

    @Override
    public void prepareActionMode(@Nullable Message message) {
        // The selection count decides the menu: no selection finishes the mode, one selection sets
        // up single-item actions, and more go to updateActionMode. When the action mode is null,
        // none of the branches runs.
        if (chatView.getClickedMessages().isEmpty() && chatView.getActionMode() != null) {
            chatView.getActionMode().finish();
        } else if (chatView.getClickedMessages().size() == 1 && null != chatView.getActionMode()) {
            chatView.getActionMode().setTitle(String.valueOf(chatView.getClickedMessages().size()));
            presenterUtils.prepareSingleMenuItem();
            chatView.getActionMode().setTitle(String.valueOf(chatView.getClickedMessages().size()));
            // The single selected id is looked up in the database to check its deleted flags and
            // type.
            Message singleMessage = CfDatabaseManager.MESSAGE.getMessage(chatView.getClickedMessages().get(0));
            // Copy and forward are hidden for messages deleted for all, deleted locally or of type
            // "greeting". A message not found in the database keeps both visible.
            if (singleMessage != null && (singleMessage.isDeletedForAll() || singleMessage.getIsDeleted() || "greeting".equals(singleMessage.getMsgType()))) {
                chatView.getMenu().findItem(R.id.action_copy).setVisible(false);
                chatView.getMenu().findItem(R.id.action_forward).setVisible(false);
            } else {
                chatView.getMenu().findItem(R.id.action_copy).setVisible(true);
                chatView.getMenu().findItem(R.id.action_forward).setVisible(true);
            }
        } else if (null != chatView.getActionMode()) {
            updateActionMode();
        }
    }

    /**
     * To update the selected messages when more than one is selected.
     */
    private void updateActionMode() {
        // Forward stays visible while each message passes the check, and is hidden at the first
        // deleted or greeting message. For example, with [ok, deleted, ok], forward ends up hidden
        // after the second item. Ids not found in the database count as passing.
        for (String clickedMessage : chatView.getClickedMessages()) {
            Message singleMessage = CfDatabaseManager.MESSAGE.getMessage(clickedMessage);
            if (singleMessage != null && (singleMessage.isDeletedForAll() || singleMessage.getIsDeleted() || "greeting".equals(singleMessage.getMsgType()))) {
                chatView.getMenu().findItem(R.id.action_forward).setVisible(false);
                break;
            } else {
                chatView.getMenu().findItem(R.id.action_forward).setVisible(true);
            }
        }
        // With several messages selected, the title shows the count, and copy and share are always
        // hidden.
        chatView.getActionMode().setTitle(String.valueOf(chatView.getClickedMessages().size()));
        chatView.getMenu().findItem(R.id.action_copy).setVisible(false);
        chatView.getMenu().findItem(R.id.action_share).setVisible(false);
    }

    @Override
    public void clearSelection() {
        // The view's list is cleared before the adapter is reset, so the adapter and the view
        // agree that nothing is selected.
        chatView.getClickedMessages().clear();
        resetSelectedMessages();
        if (chatView.getActionMode() != null) {
            chatView.getActionMode().finish();
        }
    }

    @Override
    public void audioSelection() {
        // Check if user has granted RECORD_AUDIO,WRITE_EXTERNAL_STORAGE.
        if (mediaPermissions.isPermissionAllowed(chatView.getActivity(), "android.permission.RECORD_AUDIO")
                && mediaPermissions.isPermissionAllowed(chatView.getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The recording dialog opens only when RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are
            // both granted.
            audioRecordingDialog.showRecordingDialog();
        } else {
            mediaPermissions.requestAudioStoragePermissions(chatView.getActivity(),
                    239);
        }
    }

    @Override
    public void enableChatEditText() {
        // In a group or broadcast the input is shown only while presenterUtils finds the user
        // still there. Otherwise a no-message view replaces it, and one-to-one chats are left
        // unchanged.
        if ("groupchat".equals(chatView.getChatType())) {
            if (presenterUtils.isGroupUserExist()) {
                chatView.getNoMessageTextView().setVisibility(View.GONE);
                chatView.getChatViewLayout().setVisibility(View.VISIBLE);
            } else {
                chatView.getNoMessageTextView().setVisibility(View.VISIBLE);
                chatView.getChatViewLayout().setVisibility(View.GONE);
            }
        } else if ("broadcast".equals(chatView.getChatType())) {
            if (presenterUtils.isBroadcastUserExist()) {
                chatView.getNoMessageTextView().setVisibility(View.GONE);
                chatView.getChatViewLayout().setVisibility(View.VISIBLE);
            } else {
                chatView.getNoMessageTextView().setVisibility(View.VISIBLE);
                // Only broadcasts set their own text on the no-message view.
                chatView.getNoMessageTextView().setText(chatView.getActivity().getString(R.string.msg_no_broadcast_participant));
                chatView.getChatViewLayout().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleLocationResult(Intent data) {
        try {
            // Both coordinates must differ from zero by more than 1e-7. Missing extras default to
            // 0, so an empty result shows the error alert.
            if (Math.abs(data.getDoubleExtra("latitude", 0)) > 0.0000001 &&
                    Math.abs(data.getDoubleExtra("longitude", 0)) > 0.0000001) {
                //Sends the selected location as a message.
                Message message = new Message();
                message.setMsgType("location");
                MessageDetail messageData = new MessageDetail();
                messageData.setMessageType("location");
                LocationMessage location = new LocationMessage();
                // The extras are read again here, with the same 0 default.
                location.setLatitude(data.getDoubleExtra("latitude", 0));
                location.setLongitude(data.getDoubleExtra("longitude", 0));
                //setLongtitude and latitude into message after location selected
                messageData.setLocation(location);
                prepareChatMsg(message, messageData);
            } else {
                chatView.getAlertDialog().showAlertDialog(chatView.getActivity().getString(R.string.error_location_selection), "", chatView.getActivity().getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    @Override
    public void getAvailability() {
        // Asks ChatUtils for the chat user's availability, with no network or privacy check.
        chatUtils.getAvailability(chatView.getActivity(), chatView.getChatUser());
    }

    @Override
    public void onAttachMenuClick() {
        // Group and broadcast chats go on only when presenterUtils finds the user present. Every
        // other chat type goes on unconditionally.
        if ("groupchat".equals(chatView.getChatType())) {
            if (presenterUtils.isGroupUserExist()) {
                handleAttachMenu();
            }
        } else if ("broadcast".equals(chatView.getChatType())) {
            if (presenterUtils.isBroadcastUserExist()) {
                handleAttachMenu();
            }
        } else {
            handleAttachMenu();
        }
    }

    /**
     * Shows the alert to disable the busy status when the user is busy.
     */
    private void handleAttachMenu() {
        // Shows the alert only when the user_busy preference is true. Otherwise this method shows
        // nothing.
        if (SharedPreferenceManager.instance.getBooleanFromPreference("user_busy")) {
            chatView.getAlertDialog().setDialogAction(CommonAlertDialog.DialogAction.STATUS_BUSY);
            chatView.getAlertDialog().showAlertDialog(chatView.getActivity().getString(R.string.msg_disable_busy_status),
                    chatView.getActivity().getString(R.string.action_yes), chatView.getActivity().getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        }
    }

    @Override
    public void handleClearConversation() {
        try {
            // Hides the jump-to-latest option, since the list is about to be emptied.
            chatView.getRedirectUnreadMessageOptionLayout().setVisibility(View.GONE);
            Intent chatService = new Intent(chatView.getActivity(), ChatService.class);
            chatService.putExtra("roster_jid", chatView.getChatUser());
            chatService.putExtra("chat_type", chatView.getChatType());
            // The service request carries the chat jid and type and is sent before the local
            // messages are deleted.
            ChatOperationRequestHandler.sendChatServiceRequest(chatView.getActivity(),
                    chatService);
            // Local messages for this user are removed, and the list is then reloaded empty.
            CfDatabaseManager.MESSAGE.deleteMessagesOfUser(chatView.getChatUser());
            setChatAdapter();
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void setChatAdapter() {
        try {
            // The messages are reloaded first, then the same adapter is set on the RecyclerView
            // again, so it rebinds from the new list.
            setChatMessages();
            chatView.getChatRecylerView().setAdapter(chatView.getChatAdapter());
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void setChatMessages() {
        // The view's list is replaced with the stored messages for this user, and the same list is
        // given to the adapter.
        chatView.setChatMessages(CfDatabaseManager.MESSAGE.
                getMessagesForUser(chatView.getChatUser()));
        chatView.getChatAdapter().setChatMessages(chatView.getChatMessages());
    }

    @Override
    public void unBlockContact() {
        if (AppController.isNetConnected(chatView.getActivity())) {
            // The flag is set directly rather than through resetBlockPressed, so the status is not
            // refreshed here. The progress stays visible until setProfile or resetBlockPressed
            // hides it.
            isBlockPressed = true;
            progressDialog.showProgress();
            CfRoster roster = new CfRoster();
            roster.unBlockContact(chatView.getChatUser());
        } else {
            CustomToast.show(chatView.getActivity(), (chatView.getActivity().getString(R.string.msg_no_internet)));
        }
    }

    @Override
    public void showProgress() {
        progressDialog.showProgress();
    }

    @Override
    public void blockContact() {
        if (AppController.isNetConnected(chatView.getActivity())) {
            // resetBlockPressed also refreshes the status and hides the progress. The progress is
            // therefore shown again right after it.
            resetBlockPressed(true);
            progressDialog.showProgress();
            CfRoster roster = new CfRoster();
            roster.blockContact(chatView.getChatUser());
        } else {
            CustomToast.show(chatView.getActivity(), (chatView.getActivity().getString(R.string.msg_no_internet)));
        }
    }

    @Override
    public void openInfoActivity() {
        Intent iInfo = null;
        // Only "chat" and "groupchat" open a screen. Other roster types leave the intent null and
        // nothing starts. The result returns under the literal code 111.
        String type = rosterInfo.getRosterType();
        if (type.equals("chat")) {
            iInfo = new Intent(chatView.getActivity(), UserProfileActivity.class);
        } else if (type.equals("groupchat")) {
            iInfo = new Intent(chatView.getActivity(), GroupInfoActivity.class);
        }
        if (iInfo != null) {
            iInfo.putExtra("roster_jid", chatView.getChatUser());
            chatView.getActivity().startActivityForResult(iInfo, 111);
        }
    }

    @Override
    public void validateChat(String message) {
        // Empty text is ignored. sendMessage trims the text first, so text of only spaces is never
        // sent.
        if (!message.isEmpty()) {
            Message newMessage = new Message();
            newMessage.setMsgType("text");
            newMessage.setIsDeleted(false);
            // The input is cleared before the message is sent.
            chatView.getChatEditText().setText("");
            MessageDetail messageDetail = new MessageDetail();
            messageDetail.setMessageType("text");
            messageDetail.setMessage(message);
            // Text messages also carry a MediaDetail, with the fixed upload and download states
            // set on the next two lines.
            MediaDetail mediaObject = new MediaDetail();
            mediaObject.setIsUploading(0);
            mediaObject.setIsDownloaded(5);
            messageDetail.setMedia(mediaObject);
            prepareChatMsg(newMessage, messageDetail);
        }
    }

    @Override
    public void updateList(String msgId) {
        try {
            // The message may be missing, in which case presenterUtils is skipped and the adapter
            // change below is notified with a null payload.
            Message message = CfDatabaseManager.MESSAGE.getMessage(msgId);
            if (message != null) {
                presenterUtils.checkMsgID(msgId, message);
            }
            // The position is looked up by id among this chat user's messages, so it does not
            // depend on the view's list.
            int msgPos = chatViewUtils.
                    getMessagePosition(msgId, chatView.getChatUser());
            chatView.getChatAdapter().notifyItemChanged
                    (msgPos, message);
            // Rebuilds the options menu so its items reflect the changed message.
            chatView.getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    @Override
    public void refreshSelectedMessages(String msgId) {
        // Refresh the adapter, If any selected messages are available.
        chatView.getChatAdapter().setSelectedMessages(chatView.getClickedMessages());
        chatView.getChatAdapter().notifyDataSetChanged();
    }

    @Override
    public void resetSelectedMessages() {
        // Clears the adapter's own selection and rebinds every row.
        chatView.getChatAdapter().resetSelectedMessages();
        chatView.getChatAdapter().notifyDataSetChanged();
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        // Routes results by request code. FROM_GALLERY, 3, 4 and 118 are handled here, and every
        // other code goes to handleContactOnActivityResult.
        switch (requestCode) {
            case RequestCode.FROM_GALLERY:
                // Result received while picking the media from gallery.
                handleGalleryResult(data);
                break;
            case 3:
                // Uses the view's video file, not this presenter's videoFile field.
                if (chatView.getVideoFle() != null) {
                    chatView.prepareVideo(com.talvotra.utils.Utils.returnEmptyStringIfNull(
                            chatView.getVideoFle().getAbsolutePath()));
                }
                break;
            case 4:
                handleFileResult(data);
                break;
            case 118:
                handleLocationResult(data);
                break;
            default:
                handleContactOnActivityResult(requestCode, data);
                break;
        }
    }

    /**
     * To Handle the contact on activity result.
     * @param requestCode refers requestCode.
     * @param data refers data.
     */
    private void handleContactOnActivityResult(int requestCode, Intent data) {
        try {
            switch (requestCode) {
                // Code 123 goes to the ContactSelection helper. Code 124 sends the picked contact
                // as a message through handleContactSelection.
                case 123:
                    new ContactSelection(chatView.getActivity()).handleContactSelection(data);
                    break;
                case 124:
                    handleContactSelection(data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    @Override
    public boolean onClickAction(int id) {
        // Returns whether the action was handled. Delete and forward pass on their helpers'
        // results, and unknown ids return false.
        boolean isHandled = true;
        switch (id) {
            case R.id.action_copy:
                // Copying acts only on a single selection, but the action mode is finished in
                // every case.
                copySelectedMessage();
                chatView.getActionMode().finish();
                break;

            case R.id.action_delete:
                isHandled = handleDeleteMessages();
                break;

            case R.id.action_share:
                // Sharing uses only the first selected message id.
                if (!chatView.getClickedMessages().isEmpty()) {
                    //Passing messageId to Media share utils.
                    MediaShareUtils.shareMediaExternal(chatView.getClickedMessages().get(0), chatView.getActivity());
                }
                chatView.getActionMode().finish();
                break;

            case R.id.action_forward:
                isHandled = forwardMessage();
                break;
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    /**
     * handle delete messages
     *
     * @return boolean
     */
    private boolean handleDeleteMessages() {
        boolean isDeleteForEveryOne;
        // Online, the result comes from the view's delete dialog. Offline, a toast is shown and
        // true is returned, so the action counts as handled.
        if (AppController.isNetConnected(chatView.getActivity())) {
            isDeleteForEveryOne = chatView.deleteMessageAlert();
        } else {
            isDeleteForEveryOne = true;
            CustomToast.show(chatView.getActivity(),
                    chatView.getActivity().getString(R.string.msg_no_internet));
        }
        return isDeleteForEveryOne;
    }

    /**
     * To copy the Selected message.
     */
    private void copySelectedMessage() {
        // With zero or several messages selected, nothing is copied and no toast appears.
        if (chatView.getClickedMessages().size() == 1) {
            if (!mediaUtils.copyOrShareMsg(chatView.getClickedMessages().get(0), chatView.getActivity())) {
                chatView.showToast(R.string.unable_to_copy_message);
            }
        }
    }

    /**
     * Forward message to selected users
     * true when message forwarded from chat view
     *
     * @return boolean
     */
    private boolean forwardMessage() {
        boolean isForwarded = false;
        // While the user is busy, the forward screen is not opened and false is returned. The
        // action mode is finished either way.
        if (!SharedPreferenceManager.instance.getBooleanFromPreference("user_busy")) {
            // A new ArrayList copy of the selected ids is passed under "chatmessage".
            chatView.getActivity().startActivity(new Intent(chatView.getActivity(),
                    ForwardMessageActivity.class).putStringArrayListExtra("chatmessage", new ArrayList<>(chatView.getClickedMessages())));
            isForwarded = true;
        }
        chatView.getActionMode().finish();
        return isForwarded;
    }

    @Override
    public void userPresenceChanged(Intent intent) {
        if (intent != null) {
            // Missing extras default to unavailable and a null user name.
            boolean available = intent.getBooleanExtra("presence_available", false);
            final String userName = intent.getStringExtra("username");
            // Check if he is in the chatView, If true check the status of the given presence update
            // and change the UI according to the status.
            if (chatView.getChatType().equals("chat") && chatView.getChatUser().equals(userName)) {
                if (available) {
                    chatViewUtils.setChatStatus("Active now", chatView.getActivity());
                } else {
                    chatViewUtils.setChatStatus("Active now", chatView.getActivity());
                    // For an unavailable update, availability is requested again on the main
                    // looper after 1000 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(this::getAvailability,1000);
                }
            }
            // To handle group's user list online status
            else if (CfDatabaseManager.GROUP_USER.
                    isUserOfGroup(chatView.getChatUser(), userName) && !available) {
                setChatStatus();
            }
        }
    }

    @Override
    public void sendVideo(String uri, String duration) {
        try {
            // Refreshes the status line before the video message is built with its duration.
            setChatStatus();
            Message message = mediaUtils.getMediaDetail(chatView.getActivity(), "video", uri, duration);
            prepareChatMsg(message, com.talvotra.utils.Utils.getGSONInstance().fromJson(message.getMsgBody(), MessageDetail.class));
            // prepareChatMsg has already reloaded the list. It is reloaded again here, and the
            // view is asked to update its adapter.
            setChatAdapter();
            chatView.updateAdapter();
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Instance variable to get/set media file path.
     *
     * @return String Represents Media path in String
     */
    public String getMediaPath() {
        // This field is separate from chatView.getMediaPath, which the sending methods above read.
        return mediaPath;
    }

    /**
     * Instance variable to get/set media file path.
     *
     * @param filePath Refers media file path
     */
    public void setMediaPath(String filePath) {
        this.mediaPath = filePath;
    }

    /**
     * Gets video file.
     *
     * @return the video file
     */
    public File getVideoFile() {
        return videoFile;
    }

    /**
     * Sets video file.
     *
     * @param videoFile the video file
     */
    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    @Override
    public void sendMessage() {
        // The trimmed text is sent, then the stored draft is overwritten with an empty string so
        // it is not restored on the next visit.
        validateChat(chatView.getChatEditText().getText().toString().trim());
        saveUnsentMessage("");
    }

    @Override
    public void saveUnsentMessage() {
        // Saves the trimmed input as this chat's draft through saveUnsentMessage.
        saveUnsentMessage(chatView.getChatEditText().getText().toString().trim());
    }

    @Override
    public void updateMessageOnCancelMedia(Message message, MessageDetail messageData) {
        // The transferred and progress values are reset to "0" and the detail is serialised back
        // into the body before the database update.
        messageData.getMedia().setDataTransferred("0");
        messageData.getMedia().setProgressStatus("0");
        message.setMsgBody(com.talvotra.utils.Utils.getGSONInstance().toJson(messageData));
        CfDatabaseManager.MESSAGE.updateMessage(message);
        // The row is refreshed from the stored record first, then the upload is cancelled in the
        // application.
        updateList(message.getMid());
        mobileApplication.cancelMediaUpload(message.getMid());
    }

    @Override
    public void markDeletedMessageInAdapter(String msgId) {
        // Marks the message in the background task below, then refreshes the adapter.
        new MessageDeletor(msgId, chatView).execute();
    }

    @Override
    public void initViews() {

    }

    /**
     * Message deletor.
     */
    static class MessageDeletor extends AsyncTask<Void, Void, Void> {

        /**
         * The Message id.
         */
        private final String messageId;
        /**
         * The Chat view.
         */
        private final IChatView chatView;

        /**
         * Instantiates a new Message deletor.
         *
         * @param messageId the message id
         * @param view      the view
         */
        MessageDeletor(String messageId, IChatView view) {
            // Holds the id and the view. Marking happens off the UI thread, and the refresh
            // happens on it.
            this.messageId = messageId;
            this.chatView = view;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Every in-memory message whose id matches is flagged as deleted for all. Nothing is
            // written to the database here.
            if (chatView != null) {
                for (Message message : chatView.getChatMessages()) {
                    if (message.getMid().equals(messageId))
                        message.setDeletedForAll(true);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask runs this on the UI thread, so the whole adapter is rebound safely after
            // the flag change.
            super.onPostExecute(result);
            if (chatView != null && chatView.getChatAdapter() != null) {
                chatView.getChatAdapter().notifyDataSetChanged();
            }
        }
    }
}
