// Stands in for the poll, campaign, comment and greeting calls of the app's REST API, served by the
// REST stand-in: polls and their votes, campaigns with likes and auction bids, comments with one
// level of replies on both, and the scheduled greetings of groups, kept by the id of the message
// that carries them.
package stubs.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

import stubs.xmpp.Groups;

/**
 * A group's owner and admins create its polls, campaigns and greetings; its members vote, like,
 * bid and comment (the groups are those of the XMPP stand-in, stubs.xmpp.Groups). Polls and
 * campaigns run for their "time" in hours from creation (a campaign that is no auction runs on);
 * "admin" lists hold the caller's own polls or campaigns of a group, status 0 the running ones and
 * 1 the ended ones. Ids are numbers, as the app's Bid model reads them.
 */
public final class PollCampaignRoutes {

    /**
     * Polls by id as created: poll_id, username, group_id, title, time, timestamp, image_a,
     * image_b, caption_a, caption_b, created_at, is_deleted.
     */
    public static final Map<String, Map<String, Object>> POLLS = new LinkedHashMap<>();
    /**
     * Answer ("0" first option, "1" second) by voter, by poll id.
     */
    public static final Map<String, Map<String, String>> VOTES = new HashMap<>();
    /**
     * Campaigns by id as created: campaign_id, username, group_id, description, media, media_type,
     * thumb_image, auction, cost, time, timestamp, created_at, is_deleted.
     */
    public static final Map<String, Map<String, Object>> CAMPAIGNS = new LinkedHashMap<>();
    /**
     * Users who like it, by campaign id.
     */
    public static final Map<String, Set<String>> LIKES = new HashMap<>();
    /**
     * Bids in order: auction_id, campaign_id, username, cost, image, created_at (UTC).
     */
    public static final List<Map<String, Object>> BIDS = new ArrayList<>();
    /**
     * Comments in order: id, entity ("poll" or "campaign" and its id), comments, parent_id,
     * username, nickname, image, timestamp.
     */
    public static final List<Map<String, Object>> COMMENTS = new ArrayList<>();
    /**
     * Greetings by message id: id, username, group_id, title, description, image, time, xml and
     * greetings (the mentioned members' ids).
     */
    public static final Map<String, Map<String, Object>> GREETINGS = new LinkedHashMap<>();

    /** Its requests are handled one at a time, locked on it; so is a greeting's delivery. */
    private static RestStandIn server;

    private static final java.util.concurrent.ScheduledExecutorService DUE =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "greetings");
                t.setDaemon(true);
                return t;
            });

    private static int lastId;

    private PollCampaignRoutes() {
    }

    public static void install(RestStandIn rest) {
        server = rest;
        rest.route("POST", "polls", PollCampaignRoutes::createPoll);
        rest.route("GET", "polls", r -> page(r, POLLS, p -> true, PollCampaignRoutes::poll));
        rest.route("GET", "admin/polls", r -> own(r, POLLS, PollCampaignRoutes::poll));
        rest.route("GET", "polls/{poll_id}", r -> ok(null, poll(r.user(), find(POLLS, r.param("poll_id"), "Poll"))));
        rest.route("POST", "polls/users/activity", PollCampaignRoutes::pollActivity);
        rest.route("POST", "poll/delete", PollCampaignRoutes::deletePoll);
        rest.route("GET", "polls/comments", r -> comments(r, "poll" + find(POLLS, r.param("poll_id"), "Poll").get("poll_id")));
        rest.route("POST", "campaign", PollCampaignRoutes::createCampaign);
        rest.route("GET", "campaign", r -> page(r, CAMPAIGNS, c -> true, PollCampaignRoutes::campaign));
        rest.route("GET", "campaign/admin", r -> own(r, CAMPAIGNS, PollCampaignRoutes::campaign));
        rest.route("GET", "campaign/{campaignId}", r -> ok(null, campaign(r.user(), find(CAMPAIGNS, r.param("campaignId"), "Campaign"))));
        rest.route("DELETE", "campaign/{id}", PollCampaignRoutes::deleteCampaign);
        rest.route("POST", "campaign/users/activity", PollCampaignRoutes::campaignActivity);
        rest.route("GET", "campaign/auction", PollCampaignRoutes::topBids);
        rest.route("GET", "campaign/comments", r -> comments(r, "campaign" + find(CAMPAIGNS, r.param("campaign_id"), "Campaign").get("campaign_id")));
        rest.route("POST", "greetings", r -> saveGreeting(r, false));
        rest.route("PUT", "greetings", r -> saveGreeting(r, true));
        rest.route("GET", "greetings", PollCampaignRoutes::greetings);
        rest.route("GET", "greetings/{id}", r -> ok(null, greeting(find(GREETINGS, r.param("id"), "Greeting"))));
        rest.route("DELETE", "greetings/{id}", PollCampaignRoutes::deleteGreeting);
    }

    // A new poll, answered as its creator sees it.
    private static Object createPoll(RestStandIn.Request r) {
        String user = r.user();
        Map<String, Object> poll = new LinkedHashMap<>();
        poll.put("poll_id", String.valueOf(++lastId));
        poll.put("username", user);
        for (String key : new String[]{"group_id", "title", "caption_a", "caption_b", "image_a", "image_b"}) {
            poll.put(key, required(r, key));
        }
        poll.put("time", hours(r));
        admin((String) poll.get("group_id"), user);
        stamp(poll);
        POLLS.put((String) poll.get("poll_id"), poll);
        VOTES.put((String) poll.get("poll_id"), new HashMap<>());
        return ok("Poll created", poll(user, poll));
    }

    // A vote (activity_type 0, for answer "0" or "1") or a comment (1).
    private static Object pollActivity(RestStandIn.Request r) {
        String user = r.user();
        Map<String, Object> poll = find(POLLS, r.param("poll_id"), "Poll");
        member((String) poll.get("group_id"), user);
        if ("1".equals(r.param("activity_type"))) {
            return comment(r, "poll" + poll.get("poll_id"), user);
        }
        String answer = r.param("answer");
        Map<String, String> votes = VOTES.get(poll.get("poll_id"));
        if (!"0".equals(answer) && !"1".equals(answer)) {
            throw new RestStandIn.ApiException(422, "Answer must be 0 or 1");
        } else if ((int) poll.get("is_deleted") == 1 || !running(poll)) {
            throw new RestStandIn.ApiException(422, "This poll has ended");
        } else if (votes.containsKey(user)) {
            throw new RestStandIn.ApiException(409, "You have already voted in this poll");
        }
        votes.put(user, answer);
        return ok("Vote recorded", poll(user, poll));
    }

    // Only the creator deletes a poll; it stays readable as deleted.
    private static Object deletePoll(RestStandIn.Request r) {
        String user = r.user();
        Map<String, Object> poll = find(POLLS, r.param("poll_id"), "Poll");
        if (!user.equals(poll.get("username")) || !user.equals(r.param("user_id"))) {
            throw new RestStandIn.ApiException(403, "Only the creator can delete this poll");
        }
        poll.put("is_deleted", 1);
        return ok("Poll deleted", poll(user, poll));
    }

    // A new campaign; an auction needs its base cost and its running time.
    private static Object createCampaign(RestStandIn.Request r) {
        String user = r.user();
        Map<String, Object> campaign = new LinkedHashMap<>();
        campaign.put("campaign_id", String.valueOf(++lastId));
        campaign.put("username", user);
        campaign.put("group_id", required(r, "group_id"));
        campaign.put("description", r.param("description"));
        campaign.put("media", required(r, "media"));
        campaign.put("media_type", "video".equals(r.param("media_type")) ? "video" : "image");
        campaign.put("thumb_image", r.param("thumb_image"));
        boolean auction = "1".equals(r.param("auction")) || "true".equals(r.param("auction"));
        campaign.put("auction", auction ? 1 : 0);
        campaign.put("cost", auction ? number(required(r, "cost")) : 0.0);
        campaign.put("time", auction ? hours(r) : 0);
        if (auction && (double) campaign.get("cost") <= 0) {
            throw new RestStandIn.ApiException(422, "The base bid must be above zero");
        }
        admin((String) campaign.get("group_id"), user);
        stamp(campaign);
        CAMPAIGNS.put((String) campaign.get("campaign_id"), campaign);
        LIKES.put((String) campaign.get("campaign_id"), new HashSet<>());
        return ok("Campaign created", campaign(user, campaign));
    }

    // Only the creator deletes a campaign.
    private static Object deleteCampaign(RestStandIn.Request r) {
        Map<String, Object> campaign = find(CAMPAIGNS, r.param("id"), "Campaign");
        if (!r.user().equals(campaign.get("username"))) {
            throw new RestStandIn.ApiException(403, "Only the creator can delete this campaign");
        }
        campaign.put("is_deleted", 1);
        return ok("Campaign deleted", null);
    }

    // A bid of "cost" (activity_type 0), a like or unlike (1) or a comment (2).
    private static Object campaignActivity(RestStandIn.Request r) {
        String user = r.user();
        Map<String, Object> campaign = find(CAMPAIGNS, r.param("campaign_id"), "Campaign");
        String id = (String) campaign.get("campaign_id");
        member((String) campaign.get("group_id"), user);
        switch (r.param("activity_type")) {
            case "1":
                Set<String> likes = LIKES.get(id);
                boolean liked = likes.add(user) || !likes.remove(user);
                Map<String, Object> response = new LinkedHashMap<>();
                response.put("likes", likes.size());
                return ok(liked ? "Campaign liked" : "Campaign unliked", response);
            case "2":
                return comment(r, "campaign" + id, user);
            default:
                double cost = number(required(r, "cost"));
                double top = BIDS.stream().filter(b -> id.equals(String.valueOf(b.get("campaign_id"))))
                        .mapToDouble(b -> (double) b.get("cost")).max().orElse(0);
                if ((int) campaign.get("auction") != 1 || (int) campaign.get("is_deleted") == 1 || !running(campaign)) {
                    throw new RestStandIn.ApiException(422, "This campaign takes no bids");
                } else if (user.equals(campaign.get("username"))) {
                    throw new RestStandIn.ApiException(403, "You cannot bid on your own auction");
                } else if (cost <= (double) campaign.get("cost") || cost <= top) {
                    throw new RestStandIn.ApiException(422, "Your bid must be higher than the base bid and every bid so far");
                }
                Map<String, Object> bid = new LinkedHashMap<>();
                bid.put("auction_id", ++lastId);
                bid.put("campaign_id", Integer.parseInt(id));
                bid.put("username", user);
                bid.put("cost", cost);
                bid.put("image", "");
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                bid.put("created_at", utc.format(new Date()));
                BIDS.add(bid);
                return ok("Your bid is placed", null);
        }
    }

    // The campaign's ten highest bids, highest first.
    private static Object topBids(RestStandIn.Request r) {
        r.user();
        String id = (String) find(CAMPAIGNS, r.param("campaign_id"), "Campaign").get("campaign_id");
        List<Map<String, Object>> bids = new ArrayList<>();
        BIDS.stream().filter(b -> id.equals(String.valueOf(b.get("campaign_id"))))
                .sorted(Comparator.comparingDouble(b -> -(double) b.get("cost"))).limit(10).forEach(bids::add);
        return ok(null, bids);
    }

    // A new or edited greeting, keyed by its message id, scheduled for "time" (epoch ms) ahead.
    private static Object saveGreeting(RestStandIn.Request r, boolean edit) {
        String user = r.user();
        String id = required(r, "id");
        Map<String, Object> old = GREETINGS.get(id);
        if (edit && (old == null || !user.equals(old.get("username")))) {
            throw new RestStandIn.ApiException(old == null ? 404 : 403, "No greeting of yours to edit");
        } else if (!edit && old != null) {
            throw new RestStandIn.ApiException(409, "The greeting exists already");
        }
        Map<String, Object> greeting = new LinkedHashMap<>();
        greeting.put("id", id);
        greeting.put("username", user);
        for (String key : new String[]{"group_id", "title", "description", "image", "xml"}) {
            greeting.put(key, required(r, key));
        }
        admin((String) greeting.get("group_id"), user);
        long time = (long) number(required(r, "time"));
        if (time <= System.currentTimeMillis()) {
            throw new RestStandIn.ApiException(422, "The time of the greeting has passed");
        }
        greeting.put("time", time);
        List<String> mentioned = new ArrayList<>();
        String ids = r.param("greetings");
        if (ids.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(ids).getAsJsonArray()) {
                mentioned.add(e.getAsString());
            }
        }
        greeting.put("greetings", mentioned);
        GREETINGS.put(id, greeting);
        DUE.schedule(() -> deliver(greeting), time - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        return ok(edit ? "Greeting updated" : "Greeting scheduled", greeting(greeting));
    }

    /**
     * At its time a greeting that is still scheduled, not edited or deleted since, goes to its
     * group as the message that the app wrote for it; tests may deliver it ahead of time.
     */
    public static void deliver(Map<String, Object> greeting) {
        synchronized (server) {
            if (GREETINGS.get(greeting.get("id")) == greeting) {
                try {
                    Groups.post((String) greeting.get("username"), (String) greeting.get("xml"));
                } catch (javax.xml.stream.XMLStreamException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // A group's greetings, the caller's own ones when myGreetings is true, soonest first.
    private static Object greetings(RestStandIn.Request r) {
        String user = r.user();
        String group = r.param("group_id");
        boolean mine = "true".equals(r.param("myGreetings"));
        List<Map<String, Object>> found = new ArrayList<>();
        GREETINGS.values().stream().filter(g -> group.equals(g.get("group_id")) && (!mine || user.equals(g.get("username"))))
                .sorted(Comparator.comparingLong(g -> (long) g.get("time"))).forEach(found::add);
        return ok(null, paged(r, found, PollCampaignRoutes::greeting));
    }

    // Only the creator deletes a greeting.
    private static Object deleteGreeting(RestStandIn.Request r) {
        Map<String, Object> greeting = find(GREETINGS, r.param("id"), "Greeting");
        if (!r.user().equals(greeting.get("username"))) {
            throw new RestStandIn.ApiException(403, "Only the creator can delete this greeting");
        }
        GREETINGS.remove(r.param("id"));
        return ok("Greeting deleted", null);
    }

    /**
     * A poll as the user sees it: whether they voted (ispoll 1), the votes per option, the
     * comments, and whether it has ended (is_active 1).
     */
    private static Map<String, Object> poll(String user, Map<String, Object> stored) {
        Map<String, Object> poll = new LinkedHashMap<>(stored);
        Map<String, String> votes = VOTES.get(stored.get("poll_id"));
        poll.put("ispoll", votes.containsKey(user) ? 1 : 0);
        poll.put("answer_a", votes.values().stream().filter("0"::equals).count());
        poll.put("answer_b", votes.values().stream().filter("1"::equals).count());
        poll.put("comments", count("poll" + stored.get("poll_id")));
        poll.put("is_active", running(stored) ? 0 : 1);
        poll.put("nickname", stored.get("username"));
        poll.put("image", "");
        return poll;
    }

    /**
     * A campaign as the user sees it: whether they like it (islikes 1), the likes and comments,
     * and whether it has ended (is_active 1).
     */
    private static Map<String, Object> campaign(String user, Map<String, Object> stored) {
        Map<String, Object> campaign = new LinkedHashMap<>(stored);
        Set<String> likes = LIKES.get(stored.get("campaign_id"));
        campaign.put("islikes", likes.contains(user) ? 1 : 0);
        campaign.put("likes", likes.size());
        campaign.put("comments", count("campaign" + stored.get("campaign_id")));
        campaign.put("is_active", running(stored) ? 0 : 1);
        campaign.put("nickname", stored.get("username"));
        campaign.put("userimage", "");
        return campaign;
    }

    /**
     * A greeting with its mentioned members as the app's Mention model reads them, named as in the
     * group's member list of the XMPP stand-in.
     */
    private static Map<String, Object> greeting(Map<String, Object> stored) {
        Map<String, Object> greeting = new LinkedHashMap<>(stored);
        Map<String, String[]> members = new HashMap<>();
        try {
            for (String[] member : Groups.members((String) stored.get("group_id"), (String) stored.get("username"))) {
                members.put(member[0], member);
            }
        } catch (Groups.Refusal e) {
            // The group is gone or the creator left it: the ids stand in for the names.
        }
        List<Map<String, String>> mentions = new ArrayList<>();
        for (Object id : (List<?>) stored.get("greetings")) {
            String[] member = members.getOrDefault(id, new String[]{(String) id, "", (String) id, "", ""});
            Map<String, String> mention = new LinkedHashMap<>();
            mention.put("username", member[0]);
            mention.put("affiliation", member[1]);
            mention.put("nickname", member[2].isEmpty() ? member[0] : member[2]);
            mention.put("status", member[3]);
            mention.put("image", member[4]);
            mentions.add(mention);
        }
        greeting.put("greetings", mentions);
        return greeting;
    }

    // A comment, or a reply when parent_id names a comment (not a reply) on the same
    // poll or campaign.
    private static Object comment(RestStandIn.Request r, String entity, String user) {
        String text = required(r, "comments");
        int parent = r.param("parent_id").isEmpty() ? 0 : Integer.parseInt(r.param("parent_id"));
        if (parent != 0 && COMMENTS.stream().noneMatch(c -> (int) c.get("id") == parent
                && entity.equals(c.get("entity")) && (int) c.get("parent_id") == 0)) {
            throw new RestStandIn.ApiException(422, "Replies go to comments of the same post only");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", ++lastId);
        comment.put("entity", entity);
        comment.put("comments", text);
        comment.put("parent_id", parent);
        comment.put("username", user);
        comment.put("nickname", user);
        comment.put("image", "");
        comment.put("timestamp", System.currentTimeMillis());
        COMMENTS.add(comment);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("id", comment.get("id"));
        return ok("Comment posted", response);
    }

    // Every comment and reply of the poll or campaign, in one page.
    private static Object comments(RestStandIn.Request r, String entity) {
        r.user();
        List<Map<String, Object>> found = new ArrayList<>();
        COMMENTS.stream().filter(c -> entity.equals(c.get("entity"))).forEach(found::add);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("current_page", 1);
        page.put("last_page", 1);
        page.put("total", found.size());
        page.put("data", found);
        return ok(null, page);
    }

    private static long count(String entity) {
        return COMMENTS.stream().filter(c -> entity.equals(c.get("entity")) && (int) c.get("parent_id") == 0).count();
    }

    /**
     * A page ("page" from 1, "limit" items) of a group's posts that are not deleted,
     * newest first, among those the filter keeps.
     */
    private static Object page(RestStandIn.Request r, Map<String, Map<String, Object>> posts,
                               Predicate<Map<String, Object>> filter,
                               BiFunction<String, Map<String, Object>, Map<String, Object>> view) {
        String user = r.user();
        String group = r.param("group_id");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : posts.values()) {
            if (group.equals(post.get("group_id")) && (int) post.get("is_deleted") == 0 && filter.test(post)) {
                found.add(0, post);
            }
        }
        return ok(null, paged(r, found, p -> view.apply(user, p)));
    }

    /**
     * The caller's own posts of a group, running ones for status 0, ended ones for 1.
     */
    private static Object own(RestStandIn.Request r, Map<String, Map<String, Object>> posts,
                              BiFunction<String, Map<String, Object>, Map<String, Object>> view) {
        String user = r.user();
        boolean ended = "1".equals(r.param("status"));
        return page(r, posts, p -> user.equals(p.get("username")) && running(p) != ended, view);
    }

    private static Map<String, Object> paged(RestStandIn.Request r, List<Map<String, Object>> all,
                                             Function<Map<String, Object>, Map<String, Object>> view) {
        int limit = r.param("limit").isEmpty() ? Math.max(1, all.size()) : Integer.parseInt(r.param("limit"));
        int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            data.add(view.apply(all.get(i)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("current_page", page);
        result.put("last_page", Math.max(1, (all.size() + limit - 1) / limit));
        result.put("total", all.size());
        result.put("data", data);
        return result;
    }

    /**
     * The user's affiliation in the group: "o" owner, "a" admin, "m" member; refuses non-members.
     */
    private static String member(String group, String user) {
        try {
            for (String[] member : Groups.members(group, user)) {
                if (member[0].equals(user)) {
                    return member[1];
                }
            }
        } catch (Groups.Refusal e) {
            throw new RestStandIn.ApiException(e.status, e.getMessage());
        }
        throw new RestStandIn.ApiException(403, "You are not a member of this group");
    }

    private static void admin(String group, String user) {
        String affiliation = member(group, user);
        if (!"o".equals(affiliation) && !"a".equals(affiliation)) {
            throw new RestStandIn.ApiException(403, "Only the group's owner and admins can do this");
        }
    }

    /**
     * Whether the poll or campaign still runs: "time" hours from its creation; 0 hours runs on.
     */
    private static boolean running(Map<String, Object> post) {
        int hours = (int) post.get("time");
        return hours == 0 || System.currentTimeMillis() < (long) post.get("timestamp") + TimeUnit.HOURS.toMillis(hours);
    }

    private static void stamp(Map<String, Object> post) {
        long now = System.currentTimeMillis();
        post.put("timestamp", now);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        post.put("created_at", utc.format(new Date(now)));
        post.put("is_deleted", 0);
    }

    private static int hours(RestStandIn.Request r) {
        int hours = (int) number(required(r, "time"));
        if (hours <= 0) {
            throw new RestStandIn.ApiException(422, "The time must be at least one hour");
        }
        return hours;
    }

    private static Map<String, Object> find(Map<String, Map<String, Object>> items, String id, String what) {
        Map<String, Object> item = items.get(id);
        if (item == null) {
            throw new RestStandIn.ApiException(404, what + " not found");
        }
        return item;
    }

    private static String required(RestStandIn.Request r, String name) {
        String value = r.param(name);
        if (value.isEmpty()) {
            throw new RestStandIn.ApiException(422, "The " + name + " field is required");
        }
        return value;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new RestStandIn.ApiException(422, value + " is not a number");
        }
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
