/*
 * Payload nested inside ApiBaseResponse, carrying whichever fields an endpoint returns, such as
 * tokens, login details, storage-bucket settings and media limits. Gson maps JSON keys to fields
 * through @SerializedName, and fields missing from a reply stay null.
 */
package com.dravaria.bizz.server.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("token")
    private String token;

    @SerializedName("device_token")
    private String deviceToken;

    @SerializedName("username")
    private String userName;

    /**
     * The JSON key is "password", the same key ApiParamName.SECRET_KEY sends.
     */
    @SerializedName("password")
    private String secretKey;

    /**
     * Read from "auth_token", separate from the "token" field above.
     */
    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("access_key")
    private String bucketAccessKey;

    @SerializedName("secret_key")
    private String bucketSecretKey;

    @SerializedName("bucket_name")
    private String bucketName;

    @SerializedName("bucket_region")
    private String bucketRegion;

    @SerializedName("audio_limit")
    private String audioLimit;

    @SerializedName("video_limit")
    private String videoLimit;

    private String otp;

    public String getOtp() {
        // Returns "" when the OTP is null or empty, so callers never receive null.
        return TextUtils.isEmpty(otp) ? "" : otp;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBucketSecretKey() {
        return bucketSecretKey;
    }

    public String getBucketAccessKey() {
        return bucketAccessKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketRegion() {
        return bucketRegion;
    }

    public String getVideoLimit() {
        return videoLimit;
    }

    /**
     * The two limits are the only fields with setters, so they can be changed after parsing.
     */
    public void setVideoLimit(String videoLimit) {
        this.videoLimit = videoLimit;
    }

    public String getAudioLimit() {
        return audioLimit;
    }

    public void setAudioLimit(String audioLimit) {
        this.audioLimit = audioLimit;
    }

    public String getToken() {
        return token;
    }
}
