package com.talvotra.utils;

/**
 * <p>
 * The Group type constants are used to specify the group type.
 * </p>
 */
public class GroupType {

    /**
     * This constant value specifies the Group is Private. The values are strings, not ints.
     */
    public static final String PRIVATE_GROUP = "0";
    /**
     * This constant value specifies the Group is Secure
     */
    public static final String SECURE_GROUP = "1";
    /**
     * This constant specifies the Group is Open
     */
    public static final String OPEN_GROUP = "2";

    private GroupType() {

    }
}
