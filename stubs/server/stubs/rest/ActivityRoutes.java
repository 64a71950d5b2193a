// Stands in for the activity feed and live stream calls of the app's REST API, served by the REST
// stand-in: photo and video posts to groups, the groups a user can post to, and who is live in which
// group with who watched. Groups, their members and the users' profiles are those of the XMPP
// stand-in (stubs.xmpp.Groups, stubs.xmpp.Live).
package stubs.rest;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.xmpp.Groups;
import stubs.xmpp.Live;

/**
 * Lists are pages of {@link #PAGE_SIZE} unless a limit is given, newest first. A user sees the posts
 * of secure and open groups and of the private groups they belong to, and posts only to their own
 * groups. A tag matches a hashtag of the caption or the name of the group's category (the group's
 * vCard holds its id). A live stream is reported by its broadcaster with the same call to go live
 * and to end; a call with a time asks for everyone who watched it.
 */
public final class ActivityRoutes {

    static final int PAGE_SIZE = 10;

    /**
     * Posts in order of posting, each as stored: id, group_id, username, caption (URL-encoded as
     * sent), media, type ("image" or "video"), thumb_image, created_at (UTC).
     */
    public static final List<Map<String, String>> ACTIVITIES = new ArrayList<>();
    /**
     * Live streams by stream name, in order of going live. Guarded by itself, as the XMPP stand-in
     * counts their viewers.
     */
    public static final Map<String, Stream> STREAMS = new LinkedHashMap<>();

    /**
     * A user's live stream in a group, with the users watching it now and all who watched it.
     */
    public static final class Stream {
        public final String group;
        public final String user;
        public final String name;
        /** Id of the stream on the streaming cloud. */
        public final String targetId;
        public boolean live = true;
        public final Set<String> watching = new LinkedHashSet<>();
        public final Set<String> viewers = new LinkedHashSet<>();

        Stream(String group, String user, String name, String targetId) {
            this.group = group;
            this.user = user;
            this.name = name;
            this.targetId = targetId;
        }
    }

    private ActivityRoutes() {
    }

    public static void install(RestStandIn rest) {
        rest.route("GET", "activities", ActivityRoutes::activities);
        rest.route("POST", "activities", ActivityRoutes::post);
        rest.route("GET", "groups", ActivityRoutes::groups);
        rest.route("POST", "livestream/", ActivityRoutes::liveStatus);
        rest.route("GET", "livestream/{groupId}", r -> {
            r.user();
            return liveStreamers(r.param("groupId"));
        });
    }

    // The feed, or the posts of one user, of one group, or with a tag (a hashtag of the
    // caption or the group's category).
    private static Object activities(RestStandIn.Request r) {
        String user = r.user();
        String group = r.param("group_id");
        String poster = r.param("user_id");
        String tag = r.param("tags").replaceFirst("^#", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Map<String, String> activity = ACTIVITIES.get(i);
            Map<String, Object> info = Groups.info(activity.get("group_id"));
            if (info == null || "0".equals(info.get("type")) && !Groups.isMember(activity.get("group_id"), user)
                    || !group.isEmpty() && !group.equals(activity.get("group_id"))
                    || !poster.isEmpty() && !poster.equals(activity.get("username"))
                    || !tag.isEmpty() && !tagged(activity, info, tag)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(activity);
            row.put("totalmembers", String.valueOf(info.get("totalmembers")));
            row.put("image", info.get("image"));
            row.put("nickname", info.get("nickname"));
            row.put("category", info.get("category"));
            row.put("group_type", info.get("type"));
            row.put("status", info.get("status"));
            found.add(row);
        }
        return ok(null, page(r, found));
    }

    private static boolean tagged(Map<String, String> activity, Map<String, Object> group, String tag) {
        String category = String.valueOf(group.get("category"));
        if (category.matches("\\d+") && tag.equalsIgnoreCase(GroupRoutes.CATEGORIES.get(Integer.parseInt(category)))) {
            return true;
        }
        Matcher m = Pattern.compile("#([a-zA-Z0-9]+)").matcher(URLDecoder.decode(activity.get("caption"), StandardCharsets.UTF_8));
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    // A photo or video post to one of the user's groups.
    private static Object post(RestStandIn.Request r) {
        String user = r.user();
        String group = r.param("group_id");
        String type = r.param("type");
        if (group.isEmpty() || r.param("media").isEmpty() || !type.equals("image") && !type.equals("video")) {
            throw new RestStandIn.ApiException(400, "A group, a media URL and its type (image or video) are required");
        }
        if (!Groups.isMember(group, user)) {
            throw new RestStandIn.ApiException(403, "You are not a member of this group");
        }
        Map<String, String> activity = new LinkedHashMap<>();
        activity.put("id", String.valueOf(ACTIVITIES.size() + 1));
        activity.put("group_id", group);
        activity.put("username", user);
        activity.put("caption", r.param("caption"));
        activity.put("media", r.param("media"));
        activity.put("type", type);
        activity.put("thumb_image", r.param("thumb_image"));
        activity.put("created_at", now());
        ACTIVITIES.add(activity);
        return ok("Activity posted", activity);
    }

    // The user's groups whose name holds the search text.
    private static Object groups(RestStandIn.Request r) {
        String user = r.user();
        String search = r.param("search").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : Groups.groupsOf(user)) {
            Map<String, Object> group = Groups.info(id);
            String name = URLDecoder.decode(String.valueOf(group.get("nickname")), StandardCharsets.UTF_8);
            if (name.toLowerCase(Locale.ROOT).contains(search)) {
                found.add(group);
            }
        }
        return ok(null, page(r, found));
    }

    // Going live and ending are the same call, told apart by the stream's state; with a time
    // it lists who watched the user's stream.
    private static Object liveStatus(RestStandIn.Request r) {
        String user = r.user();
        String group = r.param("group_id");
        String name = r.param("stream_id");
        boolean member = Groups.isMember(group, user);
        Stream stream;
        List<String> watched = null;
        synchronized (STREAMS) {
            stream = STREAMS.get(name);
            if (stream != null && (!stream.user.equals(user) || !stream.group.equals(group))) {
                throw new RestStandIn.ApiException(403, "This stream belongs to another user or group");
            }
            if (!r.param("time").isEmpty()) {
                if (stream == null) {
                    throw new RestStandIn.ApiException(404, "No such live stream");
                }
                watched = new ArrayList<>(stream.viewers);
            } else if (stream == null) {
                if (name.isEmpty() || !member) {
                    throw new RestStandIn.ApiException(403, "You can't go live in this group");
                }
                STREAMS.put(name, new Stream(group, user, name, r.param("id")));
            } else if (stream.live) {
                stream.live = false;
                stream.watching.clear();
            } else {
                throw new RestStandIn.ApiException(409, "This live stream has ended");
            }
        }
        if (watched == null) {
            return liveStreamers(group);
        }
        List<Map<String, Object>> members = new ArrayList<>();
        for (String viewer : watched) {
            members.add(member(stream, viewer, watched.size()));
        }
        return ok(null, Map.of("Live Stream Members", members));
    }

    // Who is live in the group now, each with how many have watched.
    private static Object liveStreamers(String group) {
        Map<Stream, Integer> live = new LinkedHashMap<>();
        synchronized (STREAMS) {
            for (Stream s : STREAMS.values()) {
                if (s.live && s.group.equals(group)) {
                    live.put(s, s.viewers.size());
                }
            }
        }
        List<Map<String, Object>> members = new ArrayList<>();
        live.forEach((s, total) -> members.add(member(s, s.user, total)));
        return ok(null, Map.of("Live Stream Members", members));
    }

    private static Map<String, Object> member(Stream stream, String user, int total) {
        String[] profile = Live.profile(user);
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("username", Live.jid(user));
        member.put("nickname", profile[0]);
        member.put("image", profile[1]);
        member.put("stream_id", stream.name);
        member.put("target_id", stream.targetId);
        member.put("total_count", total);
        return member;
    }

    private static Map<String, Object> page(RestStandIn.Request r, List<Map<String, Object>> all) {
        int limit = r.param("limit").isEmpty() ? PAGE_SIZE : Math.max(1, Integer.parseInt(r.param("limit")));
        int page = r.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("current_page", page);
        result.put("last_page", Math.max(1, (all.size() + limit - 1) / limit));
        result.put("total", all.size());
        result.put("data", new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))));
        return result;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Map<String, Object> ok(String message, Object response) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("error", false);
        envelope.put("message", message);
        envelope.put("error_code", 0);
        envelope.put("response", response);
        return envelope;
    }
}
