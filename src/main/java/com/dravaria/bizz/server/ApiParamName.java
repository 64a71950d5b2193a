/*
 * Holds the request parameter and form-field names sent to the API, grouped by feature, so callers
 * use these constants instead of literal keys. Several constants share one wire value, so picking
 * a constant by feature can still send the same key as another group.
 */
package com.dravaria.bizz.server;

public class ApiParamName {

    private ApiParamName() {
    }

    /*Common params*/
    public static final String STATUS = "status";
    /**
     * TIME, GREETING_SCHEDULE and CAMPAIGN_TIME all send the key "time", and ENTITY_ID and
     * GREETING_ID both send "id".
     */
    public static final String TIME = "time";
    public static final String ENTITY_ID = "id";
    public static final String ENTITY_DESCRIPTION = "description";
    public static final String PAGE = "page";
    public static final String MEDIA = "media";
    public static final String Q = "q";
    public static final String V2 = "v2";
    public static final String LATITUE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TAGS = "tags";
    public static final String THUMB_IMAGE = "thumb_image";


    /*Authentication*/
    public static final String OTP = "otp";
    /**
     * The wire key is "password", the same key ApiResponse reads back into its secretKey field.
     */
    public static final String SECRET_KEY = "password";
    public static final String USER_NAME = "username";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String PLATFORM = "platform";
    public static final String DEVICE_TYPE = "device_type";
    /**
     * Sends "token"; ApiResponse reads both a "token" field and a separate "auth_token" field, and
     * this key matches only the first.
     */
    public static final String AUTH_TOKEN = "token";

    /*Groups*/
    public static final String GROUP_NAME = "groupname";
    public static final String GROUP_CATEGORY = "category";
    /**
     * GROUP_ID ("group_id") and GROUPID ("groupId") are different keys, so swapping one for the
     * other changes the request.
     */
    public static final String GROUP_ID = "group_id";
    public static final String LIMIT = "limit";
    public static final String PAGINATE = "paginate";
    public static final String USERID = "user_id";
    /**
     * Sends "pageno", which is a different key from PAGE ("page").
     */
    public static final String PAGE_NO = "pageno";
    public static final String SEARCHKEY = "search";
    public static final String COMMENT_CONTENT = "comments";
    public static final String COMMENT_PARENT_ID = "parent_id";
    public static final String SPONSOR = "sponsor";
    /*Group Calls*/
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String GROUPID = "groupId";


    /* Polls */
    public static final String POLL_ID = "poll_id";
    public static final String ANSWER = "answer";
    public static final String TYPE = "type";

    /*Greetings*/
    public static final String GREETING_ID = "id";
    /**
     * Greeting message content goes under the key "xml".
     */
    public static final String GREETING_MESSAGE_STANZA = "xml";
    public static final String GREETING_SCHEDULE = "time";
    public static final String CAPTION = "caption";
    public static final String GREETING_TITLE = "title";

    /* Campaigns */
    public static final String CAPTION_ONE = "caption_a";
    public static final String CAPTION_TWO = "caption_b";
    public static final String IMAGE_ONE = "image_a";
    public static final String IMAGE_TWO = "image_b";
    public static final String IMAGE = "image";
    public static final String CAMPAIGN_TIME = "time";
    /**
     * Same value as STATUS.
     */
    public static final String CAMPAIGN_STATUS = "status";

    /* Campaign and group activity*/
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String TARGET_ID = "target_id";
    public static final String MEDIA_TYPE = "media_type";

    /*My Greetings*/
    public static final String MY_GREETINGS = "myGreetings";

    public static final String TWILIO_IDENTITY = "identity";

    /*Live streaming*/
    public static final String STREAM_ID = "stream_id";
    /**
     * The key sent for the view status is "active".
     */
    public static final String STREAM_VIEW_STATUS = "active";


    /*BIDS*/
    public static final String CAMPAIGN_AUCTION = "auction";
    public static final String CAMPAIGN_AUCTION_COST = "cost";
    /**
     * BID_AMOUNT and CAMPAIGN_AUCTION_COST both send "cost".
     */
    public static final String BID_AMOUNT = "cost";
    public static final String END_TIME = "end_time";

    /**
     * Same value as GREETING_TITLE.
     */
    public static final String TITLE = "title";
}
