package com.talvotra.utils;

import java.util.Random;

public class ChatUtilsOperations {

    /**
     * Checks the chat type of the chat message. If it is group, true
     * is returned.
     *
     * @param chatType String value, UI.
     * @return True if group else false.
     */
    public static boolean isGroup(String chatType) {
        // Only the exact string "groupchat" counts as a group; null gives false.
        return "groupchat".equals(chatType);
    }

    public String generateRandomString() {
        Random rand = new Random();
        // The minus sign of a negative number is stripped, so the suffix is always digits, for
        // example "Mobile-12345". Two results can collide.
        return "Mobile-" + String.valueOf(rand.nextInt()).replace("-", "");
    }


}
