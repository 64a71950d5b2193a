/*
 * String values that name message and upload types. S3PutObjectTask compares image, audio, video,
 * file and greeting ignoring case, and PrepareEmail compares contact and location exactly.
 */
package com.talvotra.utils;

/**
 * <p> Provides the list of message type constants
 */
public class MessageType {

    public static final String MESSAGE_TYPE_IMAGE = "image";
    public static final String MESSAGE_TYPE_AUDIO = "audio";
    public static final String MESSAGE_TYPE_VIDEO = "video";
    public static final String MESSAGE_TYPE_TEXT = "text";
    public static final String MESSAGE_TYPE_LOCATION = "location";
    public static final String MESSAGE_TYPE_CONTACT = "contact";
    public static final String MESSAGE_TYPE_WEBLINK = "weblink";
    public static final String MESSAGE_TYPE_FILE = "file";
    public static final String MESSAGE_TYPE_NOTIFICATION = "notification";
    public static final String MSG_TYPE_POLL = "poll";
    public static final String MSG_TYPE_CALL = "call";
    public static final String MSG_TYPE_GREETING = "greeting";
    public static final String MSG_TYPE_GROUP_INVITE = "groupInvite";
    public static final String MSG_TYPE_LIVE_STREAM_VIEWER_STATS = "liveStreamCount";
    public static final String MSG_TYPE_STREAM_MESSAGE = "streamMessage";
    public static final String MSG_TYPE_CAMPAIGN = "campaign";

    /**
     * The private constructor stops instantiation, so only the static constants are used.
     */
    private MessageType() {
    }
}
