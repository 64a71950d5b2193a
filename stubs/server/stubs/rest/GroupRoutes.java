// Stands in for the group calls of the app's REST API, served by the REST stand-in: the group name
// check with its sponsor, the category catalogue, a group's detail and members, leaving or removing
// a member, deleting a group and joining an open one. The groups themselves are those of the XMPP
// stand-in (stubs.xmpp.Groups).
package stubs.rest;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.xmpp.Groups;

/**
 * A group name is 3 to 50 characters, not all digits, and not the name of another secure or open
 * group; it is sponsored by the sponsor whose name it contains (sponsor 0: none).
 */
public final class GroupRoutes {

    /** Sponsors by name; a group whose name contains one gets its id. */
    public static final Map<String, Integer> SPONSORS = new LinkedHashMap<>();
    /** The group categories by id. */
    public static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();

    static {
        String[] names = {"Business", "Education", "Entertainment", "Family", "Food", "Health", "Music",
                "Neighbourhood", "Sports", "Technology", "Travel"};
        for (int i = 0; i < names.length; i++) {
            CATEGORIES.put(i + 1, names[i]);
        }
    }

    private GroupRoutes() {
    }

    public static void install(RestStandIn rest) {
        rest.route("GET", "groups/sponsors", GroupRoutes::checkName);
        rest.route("GET", "categories", GroupRoutes::categories);
        rest.route("GET", "groups/{group_id}", r -> {
            r.user();
            Map<String, Object> group = Groups.info(r.param("group_id"));
            if (group == null) {
                throw new RestStandIn.ApiException(404, "No such group");
            }
            return ok(null, group);
        });
        rest.route("GET", "groups/users/{groupId}", GroupRoutes::members);
        rest.route("DELETE", "groups/{groupId}/users/{userId}",
                r -> act(() -> Groups.removeMember(r.param("groupId"), r.user(), r.param("userId")), "Member removed"));
        rest.route("DELETE", "groups/{groupId}", r -> act(() -> Groups.destroy(r.param("groupId"), r.user()), "Group deleted"));
        rest.route("POST", "groups/request", r -> act(() -> Groups.joinOpen(r.param("group_id"), r.user()), "Joined the group"));
    }

    // The group name check: the name's sponsor, or why the name can't be used.
    private static Object checkName(RestStandIn.Request r) {
        r.user();
        String name = decode(r.param("groupname"));
        if (name.length() < 3 || name.length() > 50) {
            throw new RestStandIn.ApiException(422, "A group name has 3 to 50 characters");
        }
        if (name.matches("[0-9 ]+")) {
            throw new RestStandIn.ApiException(422, "A group name can't be only digits");
        }
        if (Groups.nameTaken(name)) {
            throw new RestStandIn.ApiException(409, "A group with this name already exists");
        }
        int sponsor = 0;
        for (Map.Entry<String, Integer> s : SPONSORS.entrySet()) {
            if (sponsor == 0 && name.toLowerCase(Locale.ROOT).contains(s.getKey().toLowerCase(Locale.ROOT))) {
                sponsor = s.getValue();
            }
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("sponsor", sponsor);
        return ok(null, response);
    }

    // The categories whose name holds the search text.
    private static Object categories(RestStandIn.Request r) {
        r.user();
        String search = r.param("search").toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Map.Entry<Integer, String> c : CATEGORIES.entrySet()) {
            if (c.getValue().toLowerCase(Locale.ROOT).contains(search)) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", c.getKey());
                category.put("category_name", c.getValue());
                found.add(category);
            }
        }
        return ok(null, page(r, found));
    }

    // A group's members (for its members), those whose name or number holds the search text.
    private static Object members(RestStandIn.Request r) {
        String user = r.user();
        String search = r.param("search").toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        List<String[]> members;
        try {
            members = Groups.members(r.param("groupId"), user);
        } catch (Groups.Refusal e) {
            throw new RestStandIn.ApiException(e.status, e.getMessage());
        }
        for (String[] m : members) {
            if ((m[0] + " " + decode(m[2])).toLowerCase(Locale.ROOT).contains(search)) {
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("username", m[0]);
                member.put("affiliation", m[1]);
                member.put("nickname", m[2]);
                member.put("status", m[3]);
                member.put("image", m[4]);
                found.add(member);
            }
        }
        return ok(null, page(r, found));
    }

    private static Object act(Runnable action, String done) {
        try {
            action.run();
        } catch (Groups.Refusal e) {
            throw new RestStandIn.ApiException(e.status, e.getMessage());
        }
        return ok(done, null);
    }

    /** The page asked for ("page" from 1, "limit" rows, 10 by default) of a list, as PaginatedData. */
    private static Map<String, Object> page(RestStandIn.Request r, List<Object> all) {
        int limit = Math.max(1, number(r.param("limit"), 10));
        int page = Math.max(1, number(r.param("page", "pageno"), 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        Map<String, Object> paged = new LinkedHashMap<>();
        paged.put("current_page", page);
        paged.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
        paged.put("last_page", Math.max(1, (all.size() + limit - 1) / limit));
        paged.put("total", all.size());
        return paged;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return text.trim();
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
