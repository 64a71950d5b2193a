/*
 * Declares every HTTP call of the app for Retrofit, which turns each method into a Call that
 * callers run with enqueue; the registration view model, for example, enqueues requestOTP with a
 * RestCallback. Reply types differ per endpoint, from the shared ApiBaseResponse and BaseResponse
 * to classes nested in presenters and interactors. Several server actions share one endpoint and
 * differ only in the activity_type field or in which query filter is set. The streaming-cloud
 * calls carry their keys as headers on every call, and like all paths here they resolve against
 * the base URL of the instance used.
 */
package com.dravaria.bizz.server;

import com.dravaria.bizz.activities.models.ActivitiesResponse;
import com.dravaria.bizz.activities.models.AddActivitiesResponse;
import com.dravaria.bizz.activities.models.GroupDetailResponse;
import com.dravaria.bizz.activities.models.GroupListResponse;
import com.dravaria.bizz.activities.models.LiveStreamStatus;
import com.dravaria.bizz.activities.models.StreamSetting;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.campaign.CampaignInteractor;
import com.dravaria.bizz.campaign.presenters.CampaignDetailPresenter;
import com.dravaria.bizz.campaign.presenters.CampaignsPresenter;
import com.dravaria.bizz.comments.presenters.CommentsPresenter;
import com.dravaria.bizz.greeting.GreetingsInteractor;
import com.dravaria.bizz.greeting.presenter.AddEditGreetingPresenter;
import com.dravaria.bizz.greeting.presenter.GreetingsPresenter;
import com.dravaria.bizz.group.models.Sponsor;
import com.dravaria.bizz.group.presenters.SelectCategoryPresenter;
import com.dravaria.bizz.helper.GroupMembersResponse;
import com.dravaria.bizz.poll.PollsResponse;
import com.dravaria.bizz.poll.models.PollResponse;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;
import com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel.LiveStreamResponseCloud;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's REST API. Paths are relative to the base URL of the Retrofit instance that creates it
 * (see {@link ServerUrl}); scalar parameters go as query (GET) or form fields (POST), and maps as
 * a JSON body.
 */
public interface API {

    /*Authentication*/

    @FormUrlEncoded
    @POST(ServerUrl.REGISTER_MOBILE_NUMBER)
    Call<ApiBaseResponse> requestOTP(@Field(ApiParamName.MOBILE_NUMBER) String mobileNumber,
                                     @Field(ApiParamName.DEVICE_TYPE) String deviceType,
                                     @Field(ApiParamName.DEVICE_TOKEN) String deviceToken);

    /**
     * The registration view model sends requestOTP the country code and national number with no
     * plus sign, and the verification screen receives that same string as its mobile_number extra.
     */
    @FormUrlEncoded
    @POST(ServerUrl.VERIFY_MOBILE_NUMBER)
    Call<ApiBaseResponse> verifyMobile(@Field(ApiParamName.MOBILE_NUMBER) String mobileNumber,
                                       @Field(ApiParamName.OTP) String otp);

    /**
     * The user is known from the auth header set after verifyMobile; the reply carries the chat
     * login (username and password).
     */
    @POST(ServerUrl.REGISTER_USER)
    Call<ApiBaseResponse> registerUser();

    /**
     * Logs in again with the chat login to get a fresh auth token ("token" of the reply).
     */
    @FormUrlEncoded
    @POST(ServerUrl.LOGIN_USER)
    Call<ApiBaseResponse> loginUser(@Field(ApiParamName.USER_NAME) String userName,
                                    @Field(ApiParamName.SECRET_KEY) String password);

    /*Settings*/

    @GET(ServerUrl.APP_SETTINGS)
    Call<ApiBaseResponse> appSettings();

    /**
     * Unlike the calls around it, the reply is read straight into StreamSetting rather than a
     * shared response wrapper.
     */
    @GET(ServerUrl.STREAM_SETTINGS)
    Call<StreamSetting> getStreamSettings();

    /**
     * Uploads the device contacts of the user for matching with registered users.
     */
    @FormUrlEncoded
    @POST("contacts/sync")
    Call<BaseResponse> syncContacts(@Field("contacts") String contacts,
                                    @Field(ApiParamName.USERID) String userId);

    /**
     * The image goes as a form string, not as a multipart part.
     */
    @FormUrlEncoded
    @POST(ServerUrl.FEEDBACK)
    Call<BaseResponse> submitFeedback(@Field("os_version") String osVersion,
                                      @Field(ApiParamName.PLATFORM) String platform,
                                      @Field("app_version") String appVersion,
                                      @Field(ApiParamName.USER_NAME) String userName,
                                      @Field(ApiParamName.ENTITY_DESCRIPTION) String description,
                                      @Field(ApiParamName.IMAGE) String image,
                                      @Field("manufacturer") String manufacturer);

    /*Activities*/

    @GET(ServerUrl.ACTIVITIES_LIST)
    Call<ActivitiesResponse> getActivityList(@Query(ApiParamName.PAGE) int page,
                                             @Query(ApiParamName.LIMIT) int limit);

    /**
     * The four activity queries hit the same list endpoint, each with a different filter; Retrofit
     * leaves a null query value out of the URL.
     */
    @GET(ServerUrl.ACTIVITIES_LIST)
    Call<ActivitiesResponse> getActivitiesByTags(@Query(ApiParamName.PAGE) int page,
                                                 @Query(ApiParamName.TAGS) String tags);

    /**
     * Filters by group; no limit parameter is sent here.
     */
    @GET(ServerUrl.ACTIVITIES_LIST)
    Call<ActivitiesResponse> getActivitySearchListGroup(@Query(ApiParamName.PAGE) int page,
                                                        @Query(ApiParamName.GROUP_ID) String groupId);

    /**
     * Same as the group search, filtered by user id instead.
     */
    @GET(ServerUrl.ACTIVITIES_LIST)
    Call<ActivitiesResponse> getActivitySearchListUser(@Query(ApiParamName.PAGE) int page,
                                                       @Query(ApiParamName.USERID) String userId);

    /**
     * The map's keys become the field names of the JSON body.
     */
    @POST(ServerUrl.CREATE_ACTIVITIES)
    Call<AddActivitiesResponse> createActivity(@Body HashMap<String, Object> activity);

    /*Groups*/

    @GET(ServerUrl.GROUPS_LIST)
    Call<GroupListResponse> getGroupsList(@Query(ApiParamName.LIMIT) int limit,
                                          @Query(ApiParamName.SEARCHKEY) String search,
                                          @Query(ApiParamName.PAGE) int page);

    @GET(ServerUrl.GROUP_DETAIL)
    Call<GroupDetailResponse> getGroupDetail(@Path("group_id") String groupId);

    /**
     * The reply is read into Sponsor.
     */
    @GET(ServerUrl.GROUP_NAME_VALIDATION)
    Call<Sponsor> validateGroupName(@Query(ApiParamName.GROUP_NAME) String groupName);

    /**
     * Paged like the group list, with limit, page and search key.
     */
    @GET(ServerUrl.GROUP_CATEGORY)
    Call<SelectCategoryPresenter.CategoryResponse> getGroupCategories(@Query(ApiParamName.LIMIT) int limit,
                                                                      @Query(ApiParamName.PAGE) int page,
                                                                      @Query(ApiParamName.SEARCHKEY) String search);

    /**
     * The path name here is groupId, not group_id as in getGroupDetail.
     */
    @GET(ServerUrl.GROUP_MEMBERS)
    Call<GroupMembersResponse> getGroupMembers(@Path("groupId") String groupId,
                                               @Query(ApiParamName.PAGE) int page,
                                               @Query(ApiParamName.SEARCHKEY) String search,
                                               @Query(ApiParamName.LIMIT) int limit);

    /**
     * Both ids go in the path, and the user id chooses which member leaves the room.
     */
    @DELETE(ServerUrl.REMOVE_EXIT_MUC_GROUP)
    Call<BaseResponse> removeOrExitMucRoom(@Path("groupId") String groupId,
                                           @Path("userId") String userId);

    /**
     * An HTTP DELETE with only the group id in the path.
     */
    @DELETE(ServerUrl.DESTROY_MUC_ROOM)
    Call<BaseResponse> destroyMucGroup(@Path("groupId") String groupId);

    /**
     * The form body carries only the group id; no user field is sent.
     */
    @FormUrlEncoded
    @POST(ServerUrl.OPEN_GROUP_APPROVAL)
    Call<BaseResponse> joinOpenGroup(@Field(ApiParamName.GROUP_ID) String groupId);

    /*Polls*/

    @GET(ServerUrl.GET_GROUP_POLLS)
    Call<PollsResponse> getGroupPolls(@Query(ApiParamName.GROUP_ID) String groupId,
                                      @Query(ApiParamName.LIMIT) int limit,
                                      @Query(ApiParamName.PAGE) int page);

    /**
     * @param status 0 for active polls, 1 for inactive ones
     */
    @GET(ServerUrl.GET_ACTIVE_INACTIVE_POLLS)
    Call<PollsResponse> getActiveInactiveGroupPolls(@Query(ApiParamName.GROUP_ID) String groupId,
                                                    @Query(ApiParamName.STATUS) int status);

    /**
     * The poll id fills the poll_id placeholder of the path.
     */
    @GET(ServerUrl.GET_POLL)
    Call<PollResponse> getPoll(@Path("poll_id") String pollId);

    /**
     * @param activityType "0" for a vote
     * @param answer       "0" for the first option, "1" for the second
     */
    @FormUrlEncoded
    @POST(ServerUrl.POLL_OPTION_VOTE)
    Call<PollResponse> votePollOption(@Field(ApiParamName.ACTIVITY_TYPE) String activityType,
                                      @Field(ApiParamName.POLL_ID) String pollId,
                                      @Field(ApiParamName.ANSWER) String answer);

    /**
     * Deletion goes as a form POST carrying the user and poll ids, not as an HTTP DELETE like
     * deleteCampaign.
     */
    @FormUrlEncoded
    @POST(ServerUrl.DELETE_POLL)
    Call<PollResponse> deletePoll(@Field(ApiParamName.USERID) String userId,
                                  @Field(ApiParamName.POLL_ID) String pollId);

    /**
     * The map holds strings only, so every poll value has to be turned into a string before the
     * call.
     */
    @POST(ServerUrl.POLLS)
    Call<PollResponse> createPoll(@Body HashMap<String, String> poll);

    /**
     * Shares its reply type with getCampaignComments, so one comments screen can read either.
     */
    @GET(ServerUrl.GET_POLL_COMMENTS)
    Call<CommentsPresenter.CommentsResponse> getPollComments(@Query(ApiParamName.POLL_ID) String pollId);

    /**
     * @param activityType 1 for a comment
     * @param parentId     id of the comment replied to
     */
    @FormUrlEncoded
    @POST(ServerUrl.POLL_ACTIVITY)
    Call<CommentsPresenter.PostCommentResponse> postPollComment(@Field(ApiParamName.ACTIVITY_TYPE) int activityType,
                                                                @Field(ApiParamName.POLL_ID) String pollId,
                                                                @Field(ApiParamName.COMMENT_CONTENT) String comment,
                                                                @Field(ApiParamName.COMMENT_PARENT_ID) int parentId);

    /*Campaigns*/

    /**
     * @param status 0 for active campaigns, 1 for inactive ones
     */
    @GET(ServerUrl.FILTER_CAMPAIGNS)
    Call<CampaignsPresenter.CampaignsResponse> getCampaigns(@Query(ApiParamName.GROUP_ID) String groupId,
                                                            @Query(ApiParamName.CAMPAIGN_STATUS) int status);

    /**
     * Pages through every campaign of the group, while getCampaigns filters by status without
     * paging.
     */
    @GET(ServerUrl.ALL_CAMPAIGNS)
    Call<CampaignsPresenter.CampaignsResponse> getAllCampaigns(@Query(ApiParamName.GROUP_ID) String groupId,
                                                               @Query(ApiParamName.LIMIT) int limit,
                                                               @Query(ApiParamName.PAGE) int page);

    /**
     * The campaign id fills the campaignId placeholder of the path.
     */
    @GET(ServerUrl.GET_CAMPAIGN)
    Call<CampaignInteractor.CampaignResponse> getCampaign(@Path("campaignId") String campaignId);

    /**
     * The map's keys become the field names of the JSON body.
     */
    @POST(ServerUrl.CREATE_CAMPAIGN)
    Call<CampaignsPresenter.CreateCampaignResponse> createCampaign(@Body HashMap<String, Object> campaign);

    /**
     * An HTTP DELETE with the campaign id in the path.
     */
    @DELETE(ServerUrl.DELETE_CAMPAIGN)
    Call<BaseResponse> deleteCampaign(@Path("id") String campaignId);

    /**
     * Toggles the user's like of the campaign.
     *
     * @param activityType 1 for a like
     */
    @FormUrlEncoded
    @POST(ServerUrl.CAMPAIGN_ACTIVITY)
    Call<BaseResponse> likeCampaign(@Field(ApiParamName.ACTIVITY_TYPE) int activityType,
                                    @Field(ApiParamName.CAMPAIGN_ID) String campaignId);

    /**
     * @param activityType 0 for a bid
     */
    @FormUrlEncoded
    @POST(ServerUrl.CAMPAIGN_ACTIVITY)
    Call<BaseResponse> postBid(@Field(ApiParamName.CAMPAIGN_ID) String campaignId,
                               @Field(ApiParamName.ACTIVITY_TYPE) int activityType,
                               @Field(ApiParamName.BID_AMOUNT) double amount);

    /**
     * The reply class is nested under CampaignDetailPresenter's bidders callback.
     */
    @GET(ServerUrl.TOP_BIDS)
    Call<CampaignDetailPresenter.BiddersCallback.TopBidsResponse> getTopBids(@Query(ApiParamName.CAMPAIGN_ID) String campaignId);

    /**
     * Comments of one campaign, chosen by a query parameter rather than a path.
     */
    @GET(ServerUrl.GET_CAMPAIGN_COMMENTS)
    Call<CommentsPresenter.CommentsResponse> getCampaignComments(@Query(ApiParamName.CAMPAIGN_ID) String campaignId);

    /**
     * @param activityType 2 for a comment
     * @param parentId     id of the comment replied to
     */
    @FormUrlEncoded
    @POST(ServerUrl.CAMPAIGN_ACTIVITY)
    Call<CommentsPresenter.PostCommentResponse> postCampaignComment(@Field(ApiParamName.ACTIVITY_TYPE) int activityType,
                                                                    @Field(ApiParamName.CAMPAIGN_ID) String campaignId,
                                                                    @Field(ApiParamName.COMMENT_CONTENT) String comment,
                                                                    @Field(ApiParamName.COMMENT_PARENT_ID) int parentId);

    /*Greetings*/

    @GET(ServerUrl.GET_GREETINGS)
    Call<GreetingsPresenter.GetGreetingsCallback.GetGreetingsResponse> getGreetings(@Query(ApiParamName.GROUP_ID) String groupId,
                                                                                    @Query(ApiParamName.MY_GREETINGS) boolean myGreetings,
                                                                                    @Query(ApiParamName.LIMIT) int limit,
                                                                                    @Query(ApiParamName.PAGE) int page);

    /**
     * The greeting id fills the id placeholder of the path.
     */
    @GET(ServerUrl.GET_GREETING)
    Call<GreetingsInteractor.GetGreetingResponse> getGreeting(@Path("id") String greetingId);

    /**
     * Create and edit use the same URL; only the method, POST or PUT, differs.
     */
    @POST(ServerUrl.CREATE_GREETING)
    Call<AddEditGreetingPresenter.CreateGreetingCallback.CreateGreetingResponse> createGreeting(@Body HashMap<String, Object> greeting);

    /**
     * Replaces the greeting whose id is in the map.
     */
    @PUT(ServerUrl.CREATE_GREETING)
    Call<AddEditGreetingPresenter.CreateGreetingCallback.CreateGreetingResponse> editGreeting(@Body HashMap<String, Object> greeting);

    /**
     * An HTTP DELETE with the greeting id in the path.
     */
    @DELETE(ServerUrl.DELETE_GREETING)
    Call<BaseResponse> deleteGreeting(@Path("id") String greetingId);

    /*Live streaming*/

    @GET(ServerUrl.LIVE_VIEWERS)
    Call<LiveStreamStatus> viewStreamers(@Path("groupId") String groupId);

    /**
     * Reports the user's live stream in the group to the server.
     *
     * @param time     start time of the stream, empty when going live or ending
     * @param streamId id of the stream on the streaming cloud
     */
    @FormUrlEncoded
    @POST(ServerUrl.LIVE_STREAMING_STATUS)
    Call<LiveStreamStatus> getLiveStreamStatus(@Field(ApiParamName.GROUP_ID) String groupId,
                                               @Field(ApiParamName.STREAM_ID) String streamName,
                                               @Field(ApiParamName.USERID) String userId,
                                               @Field(ApiParamName.TIME) String time,
                                               @Field(ApiParamName.ENTITY_ID) String streamId,
                                               @Field(ApiParamName.STATUS) String status);

    /**
     * Creates a live stream on the streaming cloud; the reply's stream gives its id, push URL and
     * stream name.
     */
    @POST("live_streams")
    Call<LiveStreamResponseCloud> createStream(@Header("wsc-api-key") String apiKey,
                                               @Header("wsc-access-key") String accessKey,
                                               @Body LiveStreamResponseCloud liveStream);

    /**
     * Deletes the live stream from the streaming cloud; the cloud answers with an empty 204.
     */
    @DELETE("live_streams/{id}")
    Call<LiveStreamResponseCloud> endStream(@Header("wsc-api-key") String apiKey,
                                            @Header("wsc-access-key") String accessKey,
                                            @Path("id") String streamId);
}
