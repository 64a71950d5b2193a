/*
 * Shows a two-page picker for forwarding chat messages: page 0 lists recent chats and page 1 lists
 * contacts. Each page is a fragment built from the message list read from the launching intent's
 * "chatmessage" extra. The options-menu search field stores a lowercased query in searchKey and
 * filters only the fragment on the current page. Fragments read the key back through getSearchKey
 * when they become visible, so both pages end up filtered the same way. Page changes retitle the
 * toolbar, and the inner adapter keeps the two fragment fields pointing at the live pages.
 */
package com.dravaria.bizz.forwardmessage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.v2.utils.LogMessage;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.dashboard.utils.Utils;

import java.util.List;

public class ForwardMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * Set by the adapter when page 0 is created or restored; null until then, which filterSearch
     * checks for.
     */
    private ShareToRecentFragment fragmentRecentChats;
    private SelectContactFragment fragmentContacts;
    /**
     * Last trimmed, lowercased query; reset to an empty string in onPostCreate so fragments
     * filtering before any typing get an empty key.
     */
    private String searchKey;
    /**
     * Message payloads to forward; null when the intent has no such extra, and passed on to both
     * fragments as is.
     */
    private List<String> forwardedMessagesJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any failure here is logged, so toolbar or tabs can be left partly set up without
        // crashing the activity.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
             searchKey = "";
            forwardedMessagesJson = getIntent().getStringArrayListExtra("chatmessage");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The initial title is the chats title, matching page 0, the same title onPageSelected
            // uses for any position other than 1.
            Utils.setUpToolBar(this,toolbar,getSupportActionBar(),getString(R.string.action_select_chat));
            setTabs();

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * setting tabs
     */
    private void setTabs() {
        try {
            mViewPager = findViewById(R.id.view_pager);
            AdapterView adapterView=new AdapterView(getSupportFragmentManager());
            mViewPager.setAdapter(adapterView);
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);
            // Tabs show icons only, since getPageTitle returns null; indices 0 and 1 must match
            // the two pages from getCount.
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_chats);
            tabLayout.getTabAt(1).setIcon(R.drawable.ic_contact);
            // Registered so onPageSelected can swap the toolbar title when the user changes page.
            mViewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false leaves the default SearchView
                // handling in place.
                filterSearch(newText.trim());
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    /**
     * Only the visible page is filtered; the other page picks up searchKey in its
     * setUserVisibleHint when shown. For example, typing " Ann" on the contacts page stores "ann"
     * and filters contacts, and swiping to chats later refilters that list with "ann".
     */
    private void filterSearch(String key) {
        searchKey = key.toLowerCase();
        if (mViewPager.getCurrentItem() == 0) {
            if (fragmentRecentChats != null) fragmentRecentChats.filterList(searchKey);
        } else {
            if (fragmentContacts != null) fragmentContacts.filterList(searchKey);
        }
    }

    public String getSearchKey(){
        return searchKey;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogMessage.v("onPageScrolled","::position"+position);
    }

    @Override
    public void onPageSelected(int position) {
        String title;
            // Position 1 gets the contacts title; every other position gets the chats title.
            title=position==1?getString(R.string.action_select_contact):getString(R.string.action_select_chat);
        Utils.setUpToolBar(this,(Toolbar) findViewById(R.id.toolbar),getSupportActionBar(),title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogMessage.v("onPageScrollStateChanged","::state"+state);
    }

    private class AdapterView extends CacheFragmentStatePagerAdapter {

        private AdapterView(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int i) {
            // The created fragment is also stored in the activity field so filterSearch can reach
            // it directly.
            Fragment fragment;
            if (i == 0) {
                fragmentRecentChats = ShareToRecentFragment.getInstance(forwardedMessagesJson);
                fragment=fragmentRecentChats;
            } else {
                fragmentContacts = SelectContactFragment.getInstance(forwardedMessagesJson);
                fragment=fragmentContacts;
            }
            return  fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored after recreation does not pass through createItem, so the fields
            // are set here too.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                fragmentRecentChats = (ShareToRecentFragment) fragment;
            } else {
                fragmentContacts = (SelectContactFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages; createItem treats every index other than 0 as the contacts page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
