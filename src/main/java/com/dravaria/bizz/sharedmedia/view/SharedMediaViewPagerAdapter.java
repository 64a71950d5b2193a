/*
 * Builds the two tabs of the shared media pager and keeps, by position, the fragments the pager
 * actually shows. The screen's selection actions are sent to the tab at a given position. Each tab
 * gets the chat jid in its arguments and the view model as its selection listener. If no fragment
 * has been instantiated at a position, every action there does nothing and areAllMediaSelected is
 * false.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel;

/**
 * Tabs of the shared media screen: media (images, videos, audio) and documents. The selection
 * actions of the screen go to the tab at the given position.
 */
public class SharedMediaViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Any position other than 0 is the documents tab, in both getItem and getPageTitle.
     */
    private static final int TAB_MEDIA = 0;
    private static final int TAB_COUNT = 2;

    private final SharedMediaViewModel viewModel;
    private final SparseArray<SharedMultiMediaFragment> tabs = new SparseArray<>();
    private String userJid;

    /**
     * @param fragmentManager manager of the screen
     * @param viewModel       receives the selection count of every tab
     */
    public SharedMediaViewPagerAdapter(FragmentManager fragmentManager, SharedMediaViewModel viewModel) {
        super(fragmentManager);
        this.viewModel = viewModel;
    }

    /**
     * Jid of the chat whose media is shown; the tabs are made with it when the pager first asks
     * for them.
     */
    public void setUserJid(String userJid) {
        // getItem reads this when it makes a tab. A fragment that already exists keeps the
        // arguments it was made with, so a later change does not reach it.
        this.userJid = userJid;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls getItem only for a position that has no fragment yet; an existing one is
        // returned by instantiateItem without calling this.
        SharedMultiMediaFragment fragment = position == TAB_MEDIA ? new SharedImageFragment() : new SharedDocumentFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SharedMultiMediaFragment.ARG_USER_JID, userJid);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Keeps the tab shown at each position, also when the manager gives back one it restored.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super either finds the fragment already in the manager or creates it through getItem.
        SharedMultiMediaFragment fragment = (SharedMultiMediaFragment) super.instantiateItem(container, position);
        // SharedImageFragment passes its listener to the view model in onViewCreated, so the
        // listener has to be set before that callback.
        fragment.setSelectionListener(viewModel);
        // Overwritten on every call, so the entry points at the latest instance for that position.
        tabs.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceHelper.getString(position == TAB_MEDIA ? R.string.tab_shared_media : R.string.tab_shared_documents);
    }

    public boolean areAllMediaSelected(int position) {
        SharedMultiMediaFragment fragment = tabs.get(position);
        // False when the tab at this position was never instantiated.
        return fragment != null && fragment.areAllMediaSelected();
    }

    /**
     * Selects everything in the tab, or clears its selection when everything is selected.
     */
    public void selectAll(int position) {
        SharedMultiMediaFragment fragment = tabs.get(position);
        if (fragment != null) {
            fragment.onToggleBulkSelection();
        }
    }

    public void clearSelected(int position) {
        SharedMultiMediaFragment fragment = tabs.get(position);
        if (fragment != null) {
            fragment.clearSelected();
        }
    }

    public void forwardSelectedMessages(int position) {
        SharedMultiMediaFragment fragment = tabs.get(position);
        if (fragment != null) {
            fragment.forwardSelectedMessages();
        }
    }

    public void deleteSelectedMessages(int position) {
        SharedMultiMediaFragment fragment = tabs.get(position);
        if (fragment != null) {
            fragment.deleteSelectedMessages();
        }
    }
}
