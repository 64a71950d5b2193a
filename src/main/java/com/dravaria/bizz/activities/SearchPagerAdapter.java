/*
 * Supplies a three-page search screen for contacts, groups and tags, and routes the search text to
 * whichever page is showing. getItem builds each page fragment. searchText finds the live fragment
 * of the current page by the tag FragmentPagerAdapter gives the fragments it adds, then forwards
 * the trimmed query to it.
 */
package com.dravaria.bizz.activities;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.views.SearchByContactsFragment;
import com.dravaria.bizz.activities.views.SearchByGroupFragment;
import com.dravaria.bizz.activities.views.SearchByTagsFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ViewPager viewPager;
    /**
     * Kept so searchText can look up the fragments that already exist by their tag.
     */
    private FragmentManager fragmentManager;

    public SearchPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. FragmentPagerAdapter calls this only when no fragment
        // is already stored under that page's tag.
        if (position == 0) {
            return new SearchByContactsFragment();
        } else if (position == 1) {
            return new SearchByGroupFragment();
        } else {
            return new SearchByTagsFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.contacts);
            case 1:
                return context.getString(R.string.group);
            case 2:
                return context.getString(R.string.tags);
        }
        // Positions outside 0 to 2 get no title.
        return null;
    }

    /**
     * The query is trimmed before it is forwarded. If the current page's fragment has not been
     * created yet, the lookup returns null and the text is dropped.
     */
    public void searchText(String text) {
        // Rebuilds the "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter
        // assigns to its fragments.
        Fragment myFragment = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        // The cast is chosen by the page index, matching the fragment type that getItem creates
        // for that position.
        if (viewPager.getCurrentItem() == 0 && myFragment != null) {
            SearchByContactsFragment fragment = ((SearchByContactsFragment) myFragment);
            fragment.queryText(text.trim());
        } else if (viewPager.getCurrentItem() == 1 && myFragment != null) {
            SearchByGroupFragment fragment = ((SearchByGroupFragment) myFragment);
            fragment.queryText(text.trim());
        } else if (viewPager.getCurrentItem() == 2 && myFragment != null) {
            SearchByTagsFragment fragment = ((SearchByTagsFragment) myFragment);
            fragment.queryText(text.trim());
        }
    }
}
