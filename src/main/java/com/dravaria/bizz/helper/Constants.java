/*
 * Holds app-wide string and integer constants: intent extra and preference keys, privacy and
 * subscription values, error labels, and status and activity codes for campaigns and polls. The
 * outer class and its Campaign and Poll nested classes have private constructors, so they serve
 * only as namespaces for static fields.
 */
package com.dravaria.bizz.helper;

import android.net.Uri;

/**
 * This is the app level constant class where all the global variables are stored.
 */
public class Constants {

    private Constants() {
        //do nothing
    }

    public static final int SELECTED_VIDEO_PREVIEW = 150;
    public static final int SELECTED_IMAGE_PREVIEW = 151;

    public static final String MSG_TYPE_SENT_PATH = "Sent";
    /**
     * These labels equal the simple class names of the matching exception types, so they can be
     * compared with getClass().getSimpleName() of a caught error.
     */
    public static final String CONNECTION_ERROR = "ConnectException";
    public static final String SOCKET_TIMEOUT_ERROR = "SocketTimeoutException";
    public static final String JSON_SYNTAX_ERROR = "JsonSyntaxException";
    public static final String MALFORMED_JSON_ERROR = "MalformedJsonException";

    public static final String USER_JID = "user_jid";
    public static final String SELECTED_VIDEO = "selected_video";
    public static final String SELECTED_VIDEO_CAPTION = "selected_video_caption";
    public static final String MIME_TYPE_VIDEO = "video/*";
    public static final String INFO_COPY_TEXT_SUCCESS = "Text copied successfully to the clipboard";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String INVITE_APP_LINK = "Download bizz from the following link \nhttps://play.google.com/store/apps/details?id=com.dravaria.bizz";
    public static final String SOCIAL_INVITE_APP_LINK = "https://play.google.com/store/apps/details?id=com.dravaria.bizz";
    /**
     * Privacy choices are strings, not ints, so they must be compared with equals: "0" for
     * everyone, "1" for my contacts, "2" for nobody.
     */
    public static final String PRIVACY_OPTION_EVERYONE = "0";
    public static final String PRIVACY_OPTION_MY_CONTACTS = "1";
    public static final String PRIVACY_OPTION_NOBODY = "2";

    public static final String FILE_PATH = "file_path";
    /**
     * Lower-case and capitalised forms are separate constants, and a case-sensitive equals on one
     * will not match the other.
     */
    public static final String TODAY = "today";
    public static final String TODAY_CAMEL = "Today";
    public static final String YESTERDAY = "yesterday";
    public static final String YESTERDAY_UPPER = "Yesterday";

    public static final int FACEBOOK_SIGN_IN_REQUEST_CODE = 0xface;
    public static final String OTP_VALUE = "otp_value";
    public static final String XIAOMI_MANUFACTURE = "Xiaomi";
    public static final String NOTIFICATION_CHANNEL_ID = "Dravaria_notification_messages";
    public static final String STREAM_NOTIFICATION_CHANNEL_ID = "Dravaria_stream_notification";
    public static final String WOWZA_ACCESS_KEY = "YOUR_WOWZA_ACCESS_KEY";
    public static final String WOWZA_API_KEY = "YOUR_WOWZA_API_KEY";
    public static final String LIVE_STREAM_NAME = "live_stream_name";
    public static final String LIVE_STREAM_TARGET_ID = "live_stream_target_id";
    public static final String RESPONSE = "response";
    public static final String STREAM_USER_IMAGE = "stream_user_image";
    public static final String STREAM_USER_NAME = "stream_user_name";
    public static final String PUSH_TYPE_DELETE_MESSAGE = "delete_message";

    public static class Campaign {
        private Campaign() {
            //do nothing
        }

        public static final int ACTIVITY_BID = 0;
        public static final int ACTIVITY_LIKE_UNLIKE = 1;
        public static final int ACTIVITY_CAMPAIGN_COMMENT = 2;
        /**
         * LIKED is 1 and UNLIKED is 0, so the opposite state is 1 minus the current value.
         */
        public static final int LIKED = 1;
        public static final int UNLIKED = 0;
        public static final int MAX_TIME = 72;
        public static final int MAX_AUCTION_TIME = 6;
        public static final int AUCTION = 1;
        /**
         * ACTIVE and STATE_ACTIVE are both 0, and INACTIVE and STATE_INACTIVE are both 1, so
         * either pair matches the same stored status.
         */
        public static final int ACTIVE = 0;
        public static final int INACTIVE = 1;
        public static final int STATE_ACTIVE = 0;
        public static final int STATE_INACTIVE = 1;
    }

    public static class Poll {
        /**
         * The poll comment activity code is 1 while the campaign comment code is 2, so the two
         * codes are not interchangeable.
         */
        public static final int ACTIVITY_POLL_COMMENT = 1;

        private Poll() {
            //do nothing
        }

        /**
         * The limit value and state codes equal Campaign's but are kept separately per feature.
         */
        public static final int MAX_TIME = 72;
        public static final int STATE_ACTIVE = 0;
        public static final int STATE_INACTIVE = 1;
    }

    /**
     * The URI is parsed once, when the class loads.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://eu.janmuller.android.simplecropimage.zalderio-fly/");

    public static final String FACEBOOK_PROFILE_URL = "http://graph.facebook.com/";
    public static final String FACEBOOK_PROFILE_PICTURE_QUALITY = "/picture?width=700&height=500";

    /**
     * These match roster subscription values; ChatUtils.shouldShowTyping compares subscriptions
     * against the literals both and to.
     */
    public static final String MOBILE_PRIVACY_NONE = "none";
    public static final String MOBILE_PRIVACY_TO = "to";
    public static final String MOBILE_PRIVACY_BOTH = "both";
    public static final String MOBILE_PRIVACY_FROM = "from";

    public static final String API_ID = "id";
    public static final String API_NAME = "name";
    public static final String API_USERNAME = "username";
    /**
     * API_USERNAME also serves as the extra key under which ContactSelection passes the picked
     * phone numbers.
     */
    public static final String API_ACCESS_TOKEN = "access_token";
    public static final String API_PROFILE_PICTURE = "profile_picture";
    public static final String DEVICE_TYPE = "android";


    public static final String AUDIO_LIMIT = "audio_limit";
    public static final String VIDEO_LIMIT = "video_limit";

    public static final String IS_CONTACT_SELECTION = "is_contact_selection";

    public static final String IS_IMAGE = "is_image";
    public static final String SHARED = "Instagram_Preferences";
    public static final String GROUP_JID = "group_jid";
    public static final String GROUP_TYPE = "group_type";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_STATUS = "group_status";
    public static final String GROUP_IMAGE = "group_image";
    public static final String GROUP_CATEGORY = "group_category";
    public static final String GROUP_SPONSOR = "group_sponsor";
    public static final String GROUP_PLACE = "group_place";
}
