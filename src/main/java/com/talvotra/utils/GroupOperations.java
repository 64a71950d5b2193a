package com.talvotra.utils;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.v2.models.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for Group Operations
 */
public class GroupOperations {
    /**
     * Gets list of group participants
     *
     * @param groupOwnerJid user jid of the group owner
     * @return the owner and the current user as participants
     */
    public List<Participant> getParticipants(String groupOwnerJid) {
        // A new group starts with exactly two members, the owner and the current user.
        List<Participant> groupParticipantsList = new ArrayList<>();
        //Admin
        Participant participant = new Participant();
        participant.setJid(groupOwnerJid);
        // "o" marks the owner and "n" a normal member, the same codes getMucUserAffiliation
        // returns.
        participant.setAffiliation("o");
        participant.setId("");
        groupParticipantsList.add(participant);
        //normal
        participant = new Participant();
        // The second entry is the current user read from preferences, even when that user is also
        // the owner.
        participant.setJid(SharedPreferenceManager.instance.getUserJidFromPreference());
        participant.setAffiliation("n");
        participant.setId("");
        groupParticipantsList.add(participant);
        return groupParticipantsList;
    }

    /**
     * Adds participants to group
     *
     * @param groupParticipants Participants added to group
     * @param sender            Jid of group to which participants added
     */
    public void addGroupParticipants(List<Participant> groupParticipants, String sender) {
        // Each participant is inserted or updated against the group jid, so calling this again
        // with the same list does not add duplicates.
        for (Participant group : groupParticipants) {
            CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(sender, group.getJid(),
                    group.getAffiliation(), group.getId(), false);
        }
    }
}
