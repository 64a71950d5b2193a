/*
 * Holds the API base URL and the relative endpoint paths that Retrofit resolves against it,
 * grouped by feature. Braced segments are path templates, each filled by a Retrofit @Path argument
 * of the same name.
 */
package com.dravaria.bizz.server;

public class ServerUrl {

    private ServerUrl() {
    }

    // API base urls.
    public static final String BASE_URL = System.getProperty("bizz.api.base.url", "https://api.service.example/api/v2/");

    // API urls for activities.
    public static final String CREATE_ACTIVITIES = "activities";
    /**
     * Same path as CREATE_ACTIVITIES, so creating and listing differ only in how the request is
     * made, not in the URL.
     */
    public static final String ACTIVITIES_LIST = "activities";

    // API urls for authentication.
    public static final String REGISTER_MOBILE_NUMBER = "users/requestotp";
    /**
     * Paths carry no leading slash; with one, Retrofit would resolve from the host root and drop
     * the path part of the base URL.
     */
    public static final String VERIFY_MOBILE_NUMBER = "users/verifyotp";
    public static final String REGISTER_USER = "users/register";
    public static final String LOGIN_USER = "auth/login";

    // APi urls for open groups.
    public static final String OPEN_GROUP_APPROVAL = "groups/request";
    public static final String GROUPS_AROUND = "groups/aroundflow";
    public static final String GROUPS_LIST = "groups";
    public static final String GROUP_DETAIL = "groups/{group_id}";
    public static final String GROUP_NAME_VALIDATION = "groups/sponsors";
    public static final String GROUP_CATEGORY = "categories";

    /**
     * The trailing slash stays part of the request path.
     */
    public static final String LIVE_STREAMING_STATUS = "livestream/";
    public static final String LIVE_STREAMING_VIEW_STATUS = "livestream/veiwstatus";

    //API urls for group members.
    public static final String GROUP_MEMBERS = "groups/users/{groupId}";
    /**
     * Needs both a groupId and a userId path value.
     */
    public static final String REMOVE_EXIT_MUC_GROUP = "groups/{groupId}/users/{userId}";
    public static final String DESTROY_MUC_ROOM = "groups/{groupId}";

    // APi urls for polls.
    public static final String GET_GROUP_POLLS = "polls";
    public static final String GET_ACTIVE_INACTIVE_POLLS = "admin/polls";
    public static final String GET_POLL = "polls/{poll_id}";
    public static final String POLL_ACTIVITY = "polls/users/activity";
    /**
     * Same path as POLL_ACTIVITY.
     */
    public static final String POLL_OPTION_VOTE = "polls/users/activity";
    public static final String GET_POLL_COMMENTS = "polls/comments";
    public static final String DELETE_POLL = "poll/delete";
    public static final String POLLS = "polls";

    // API urls for app settings.
    public static final String APP_SETTINGS = "app/settings";
    public static final String LIVE_VIEWERS = "livestream/{groupId}";

    // API urls for greetings.
    public static final String CREATE_GREETING = "greetings";
    public static final String GET_GREETINGS = "greetings";
    public static final String DELETE_GREETING = "greetings/{id}";
    public static final String GET_GREETING = "greetings/{id}";

    // API urls for campaigns.
    public static final String CAMPAIGNS = "campaign/list";
    public static final String CAMPAIGN_ACTIVITY = "campaign/users/activity";
    public static final String CREATE_CAMPAIGN = "campaign";
    public static final String DELETE_CAMPAIGN = "campaign/{id}";
    public static final String GET_CAMPAIGN_COMMENTS = "campaign/comments";
    public static final String ALL_CAMPAIGNS = "campaign";
    public static final String FILTER_CAMPAIGNS = "campaign/admin";
    public static final String GET_CAMPAIGN = "campaign/{campaignId}";

    // Audio and video settings.
    public static final String STREAM_SETTINGS = "livestream/settings";

    // BID api urls
    public static final String TOP_BIDS = "campaign/auction";

    public static final String FEEDBACK = "feedbacks";
}
