/*
 * Static helper that cannot be instantiated. It passes a stream to
 * ChatMessageUtils.sendLiveMessage for the given group. The stream is sent as given, so the caller
 * must set its live state first.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming;

import com.talvotra.model.LiveStreaming;
import com.dravaria.bizz.helper.ChatMessageUtils;

/**
 * Live stream messages sent to a group.
 */
public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Tells the group that the stream has ended, so its members drop it from their live lists.
     *
     * @param liveStreaming the stream, with isLive 0
     * @param groupId       JID of the group the stream was shown in
     */
    public static void sendLiveStreamEndMessage(LiveStreaming liveStreaming, String groupId) {
        new ChatMessageUtils().sendLiveMessage(liveStreaming, groupId);
    }
}
