/*
 * Tells DiffUtil how two lists of Recent entries differ so that list updates can be computed. A
 * null list counts as size 0. Items are the same chat when their jids are equal, and their
 * contents are the same when Recent.equals holds.
 */
package com.dravaria.bizz.dashboard.utils;

import android.support.v7.util.DiffUtil;

import com.talvotra.model.Recent;

import java.util.List;

public class RecentChatDiffUtilsCallback extends DiffUtil.Callback {

    private List<Recent> oldRecentList;
    private List<Recent> newRecentList;

    public RecentChatDiffUtilsCallback(List<Recent> oldRoster, List<Recent> newRoster) {
        this.oldRecentList = oldRoster;
        this.newRecentList = newRoster;
    }

    @Override
    public int getOldListSize() {
        return oldRecentList != null ? oldRecentList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newRecentList != null ? newRecentList.size() : 0;
    }

    /**
     * A null jid on the old entry throws here.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return (oldRecentList.get(oldItemPosition).getJid().equals(newRecentList.get(newItemPosition).getJid()));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return (oldRecentList.get(oldItemPosition).equals(newRecentList.get(newItemPosition)));
    }
}
