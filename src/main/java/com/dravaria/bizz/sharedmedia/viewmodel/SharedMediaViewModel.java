/*
 * Drives the shared-media screen. It sets up the toolbar, a tabbed ViewPager of per-category
 * pages, and a popup menu. Any item picked from that menu selects all on the current page. Pages
 * report selection counts through onMediaSelected: a positive count opens one action mode and zero
 * finishes it. Changing page ends the action mode. When scrolling settles, the current page's
 * selection is cleared if it matches the page recorded in onPageSelected. Forward and delete are
 * passed to the pager adapter with the current page index.
 */
package com.dravaria.bizz.sharedmedia.viewmodel;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivitySharedMediaBinding;
import com.dravaria.bizz.helper.AppUtils;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;
import com.dravaria.bizz.sharedmedia.view.SharedMediaActivity;
import com.dravaria.bizz.sharedmedia.view.SharedMediaViewPagerAdapter;

public class SharedMediaViewModel implements AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener, SharedMultimediaSelectionListener, ViewPager.OnPageChangeListener {

    private final String userJid;
    private ActivitySharedMediaBinding sharedMediaBinding;
    private SharedMediaViewPagerAdapter sharedMultiMediaFragmentAdapter;
    private PopupMenu listPopupWindow;
    private SharedMediaActivity activity;
    private ActionMode actionMode;
    /**
     * Last position from onPageSelected; starts at 0 before any page change.
     */
    private int selectedItem;
    /**
     * Last count reported through onMediaSelected, reused by refreshActionMode.
     */
    private int mCount;

    public SharedMediaViewModel(SharedMediaActivity sharedMediaActivity, String userJid, ActivitySharedMediaBinding activitySharedMediaBinding) {
        this.activity = sharedMediaActivity;
        this.userJid = userJid;
        this.sharedMediaBinding = activitySharedMediaBinding;
        initView();
    }

    private void initView() {

        activity.setSupportActionBar(sharedMediaBinding.toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);


        /**
         * To show the fragment based on its category.
         * */
        FragmentManager fm = activity.getSupportFragmentManager();
        // This instance goes to the pager adapter as the selection listener for its pages.
        sharedMultiMediaFragmentAdapter = new SharedMediaViewPagerAdapter(fm, this);
        sharedMediaBinding.viewpager.setAdapter(sharedMultiMediaFragmentAdapter);
        sharedMultiMediaFragmentAdapter.setUserJid(userJid);
        sharedMediaBinding.tabs.setupWithViewPager(sharedMediaBinding.viewpager);
        sharedMediaBinding.viewpager.addOnPageChangeListener(this);
        AppUtils.setFontStyleViewPager(sharedMediaBinding.tabs, activity);
    }

    /**
     * Each click builds a new PopupMenu anchored to the clicked view and keeps it in
     * listPopupWindow, so the click handlers can dismiss it.
     */
    public View.OnClickListener showPopUpMenu() {
        return view -> {
            listPopupWindow = new PopupMenu(activity, view);
            listPopupWindow.inflate(R.menu.menu_shared_media);
            MenuItem menuItem = listPopupWindow.getMenu().findItem(R.id.action_select_all);
            // The select-all item's title is replaced only when the current page is not fully
            // selected. Otherwise it keeps the title from the menu resource.
            if (!sharedMultiMediaFragmentAdapter.areAllMediaSelected(sharedMediaBinding.viewpager.getCurrentItem())) {
                menuItem.setTitle(R.string.string_select_all_media);
            }
            listPopupWindow.show();
            listPopupWindow.setOnMenuItemClickListener(this);
        };
    }

    public void onBackPressed() {
        activity.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        listPopupWindow.dismiss();
        if (sharedMultiMediaFragmentAdapter != null) {
            sharedMultiMediaFragmentAdapter.selectAll(sharedMediaBinding.viewpager.getCurrentItem());
        }
        Logger.shortToastMessage(activity, activity.getString(R.string.menu_select_all));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (listPopupWindow == null) {
            return false;
        }
        listPopupWindow.dismiss();
        if (sharedMultiMediaFragmentAdapter != null) {
            sharedMultiMediaFragmentAdapter.selectAll(sharedMediaBinding.viewpager.getCurrentItem());
        }
        return true;
    }

    @Override
    public void onMediaSelected(int count) {
        mCount = count;
        udpateActionMode();
    }

    /**
     * Example: counts 0, 2, 3, 0 start the action mode at 2, leave it alone at 3 because it
     * already exists, and finish it at 0. Negative counts change nothing.
     */
    private void udpateActionMode() {
        if (mCount > 0 && actionMode == null) {
            actionMode = activity.startActionMode(activity);
        } else if (mCount == 0) {
            clearActionMode();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedItem = position;
        clearActionMode();
    }

    /**
     * Resetting to null lets the next positive count start a fresh action mode.
     */
    public void clearActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            clearSelectedMedia();
        }
    }

    public void clearSelectedMedia() {
        int currentItem = sharedMediaBinding.viewpager.getCurrentItem();
        if (sharedMultiMediaFragmentAdapter != null && currentItem == selectedItem) {
            sharedMultiMediaFragmentAdapter.clearSelected(currentItem);
        }
    }

    public void forwardSelectedMessages() {
        if (sharedMultiMediaFragmentAdapter != null) {
            sharedMultiMediaFragmentAdapter.forwardSelectedMessages(sharedMediaBinding.viewpager.getCurrentItem());
        }
    }

    public void deleteSelectedMessages() {
        if (sharedMultiMediaFragmentAdapter != null) {
            sharedMultiMediaFragmentAdapter.deleteSelectedMessages(sharedMediaBinding.viewpager.getCurrentItem());
        }
    }

    /**
     * Re-applies the rule to the last stored count without needing a new report from a page.
     */
    public void refreshActionMode() {
        udpateActionMode();
    }
}
