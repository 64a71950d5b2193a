/*
 * Keyword strings for group, admin, participant and broadcast operations, plus a session marker,
 * kept in a holder that cannot be instantiated.
 */
package com.talvotra.v2.utils;

public class ConstantStatus {
    /**
     * The value "session-exists" does not follow the name, so search for it by value when tracing
     * its use.
     */
    public static final String IS_USER_ACCOUNT_LOGGED_IN = "session-exists";
    //Group Creation
    public static final String CREATE_BROADCAST =   "create_broadcast";
    public static final String ADMIN_EXIT_GROUP = "admin_exit_group";
    public static final String MAKE_ADMIN = "make_admin";
    public static final String REMOVE_BROADCAST_USERS = "remove_broadcast_users";
    public static final String SET_GROUP_INFO = "set_group_info";
    //GET Methods
    public static final String GET_SUGGESTED_AROUND_GROUPS = "get_suggested_around_groups";
    /**
     * This and the next constant differ by one letter in both name and value and are distinct
     * keywords.
     */
    public static final String GET_ROSTER_GROUPS = "get_roster_groups";
    public static final String GET_ROSTERS_GROUPS = "get_rosters_groups";
    public static final String GET_SUGGESTED_GROUPS = "get_suggested_groups";
    public static final String GET_USER_ROSTER_GROUPS = "get_user_roster_groups";
    /**
     * The value "get_my_groups" does not echo the constant's name.
     */
    public static final String GET_GROUP_OPEN_SECURE_GROUPS = "get_my_groups";
    public static final String GET_MEMBER_EXIST = "get_member_exist";
    public static final String GET_GROUP_IDS = "get_group_ids";
    public static final String USER_EXIT_GROUP = "user_exit_group";
    public static final String ADMIN_REMOVE_PARTICIPANT = "admin_remove_participant";
    public static final String ADMIN_REMOVE_ADMIN = "admin_remove_admin";
    /**
     * NEW_ADMIN and MAKE_ADMIN hold different keywords.
     */
    public static final String NEW_ADMIN ="new_admin";
    public static final String GET_PARTICIPANTS ="get_participants";
    public static final String ADD_PARTICIPANTS = "add_participants";

    /**
     * Private Constructor to prevent initialization of class.
     */
    private ConstantStatus() {
    }
}
