/*
 * Hosts a search bar above tabbed pages and routes the typed text to the pager's adapter. onCreate
 * sets the layout, builds the adapter over the ViewPager and links the tabs to the pager. It then
 * points the search bar's query listener at searchPagerAdapter.searchText. Each page change
 * resends the bar's current text, so the newly selected page filters by what is typed now. The
 * back icon closes the screen.
 */
package com.dravaria.bizz.activities.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.SearchPagerAdapter;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.views.SearchBar;

/**
 * Picks what to filter the activity feed by: a contact, a group or a tag, one tab each. The search
 * text goes to the tab on show; the tab's pick comes back to the feed as this screen's result.
 */
public class SearchActivities extends BaseActivity {

    private SearchBar searchBar;
    private SearchPagerAdapter searchPagerAdapter;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; this screen works through the adapter, and BaseActivity leaves
        // mPresenter null.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_activities);
        ViewPager viewPager = findViewById(R.id.vp_search_activities);
        searchPagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(searchPagerAdapter);
        ((TabLayout) findViewById(R.id.tl_search_activities)).setupWithViewPager(viewPager);
        searchBar = findViewById(R.id.sb_search_activities);
        searchBar.setQueryListener(searchPagerAdapter::searchText);
        // A tab shown after the text was typed gets the text too.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                searchPagerAdapter.searchText(searchBar.getEditText().getText().toString());
            }
        });
        addViewClickListener(findViewById(R.id.iv_search_activities_back));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search_activities_back) {
            finish();
        }
    }
}
