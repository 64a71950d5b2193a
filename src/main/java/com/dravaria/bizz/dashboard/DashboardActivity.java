/*
 * Hosts five tab fragments in a ViewPager filled by DashboardViewAdapter, and keeps the shared
 * toolbar and the BottomBarLayoutHandler in step with the shown page through onPageSelected. The
 * toolbar's icons act on the current page: onClick reads mViewPager.getCurrentItem() to decide
 * which screen to open. Results of started screens and the chat callbacks inherited from
 * BaseActivity are routed to tabs through getTab. getTab yields null while a tab is of another
 * type or has no view, so each forward is then skipped instead of failing.
 */
package com.dravaria.bizz.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.model.Message;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.views.ActivitiesFragment;
import com.dravaria.bizz.activities.views.AddActivitiesActivity;
import com.dravaria.bizz.around.AroundFragment;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.call.CallLogActivity;
import com.dravaria.bizz.composemessage.view.ComposeMessageActivity;
import com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter;
import com.dravaria.bizz.dashboard.utils.BottomBarLayoutHandler;
import com.dravaria.bizz.dashboard.view.RecentChatFragment;
import com.dravaria.bizz.group.CreateGroupActivity;
import com.dravaria.bizz.group.GroupsFragment;
import com.dravaria.bizz.group.SearchGroupsActivity;
import com.dravaria.bizz.group.SelectCategoryActivity;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.helper.FriendsGroupsLoader;
import com.dravaria.bizz.settings.SettingsFragment;

import java.util.ArrayList;

import static com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter.POS_ACTIVITIES;
import static com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter.POS_AROUND;
import static com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter.POS_GROUP;
import static com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter.POS_RECENT_CHATS;
import static com.dravaria.bizz.dashboard.adapter.DashboardViewAdapter.POS_SETTINGS;

/**
 * Main screen: a pager with the Around, Groups, Recent chats, Activities and Settings tabs, a
 * bottom bar to switch between them and one shared toolbar whose title and icons follow the tab.
 * Chat-service callbacks arriving here are passed on to the tab they concern.
 */
public class DashboardActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * ActivitiesFragment reloads its feed when request code 9 comes back with RESULT_OK.
     */
    private static final int REQUEST_ADD_ACTIVITY = 9;
    /**
     * Request code for the Around category picker. onActivityResult checks it before passing any
     * other result to the Around tab.
     */
    private static final int REQUEST_AROUND_CATEGORIES = 3587;

    private ViewPager mViewPager;
    private DashboardViewAdapter mAdapter;
    private BottomBarLayoutHandler mBottomBar;
    /**
     * Tab titles, indexed by the same positions as the POS_ constants. With five titles the pager
     * keeps four pages offscreen.
     */
    private String[] mTitles;
    private TextView tvTitle;
    private TextView tvClear;
    private ImageView ivRight;
    /**
     * Shows search on Groups and the call-log icon on Recent chats, and is hidden on every other
     * page.
     */
    private ImageView ivSecondary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar((Toolbar) findViewById(R.id.tb_dashboard));

        // The toolbar views are found before the pager creates the tabs, since ActivitiesFragment
        // takes the right icon and the "Clear" text from here during its setup.
        tvTitle = findViewById(R.id.tv_partial_tb_title);
        tvClear = findViewById(R.id.tv_partial_tb_right_menu_item);
        ivRight = findViewById(R.id.iv_partial_tb_right_menu_item);
        ivSecondary = findViewById(R.id.iv_partial_tb_secondary_icon);
        // The left toolbar item stays hidden on this screen; nothing here shows it again.
        findViewById(R.id.iv_partial_tb_left_menu_item).setVisibility(View.GONE);
        ivSecondary.setImageResource(android.R.drawable.ic_menu_search);
        addViewClickListener(ivRight, ivSecondary);

        mTitles = getResources().getStringArray(R.array.dashboard_tabs);
        mAdapter = new DashboardViewAdapter(getSupportFragmentManager());
        mAdapter.setTitle(mTitles);
        mViewPager = findViewById(R.id.vp_dashboard);
        // Every tab is kept alive, so callbacks for a tab that is not shown still reach it.
        mViewPager.setOffscreenPageLimit(mTitles.length - 1);
        mViewPager.setAdapter(mAdapter);

        LinearLayout options = findViewById(R.id.ll_dashboard_options_container);
        // Child i of the options container opens page i. The bottom-bar buttons must therefore be
        // laid out in the same order as the adapter's tabs.
        for (int i = 0; i < options.getChildCount(); i++) {
            final int position = i;
            options.getChildAt(i).setOnClickListener(v -> mViewPager.setCurrentItem(position));
        }
        // The first page is set without animation and the toolbar is updated by hand before the
        // page listener is registered. This setCurrentItem call fires no onPageSelected here, so
        // skipping updateToolbar would leave the toolbar unset.
        mBottomBar = new BottomBarLayoutHandler(findViewById(R.id.rl_dashboard_bottom_bar), POS_RECENT_CHATS);
        mViewPager.setCurrentItem(POS_RECENT_CHATS, false);
        updateToolbar(POS_RECENT_CHATS);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * The add icon of the Activities tab; ActivitiesFragment swaps it with the "Clear" text.
     */
    public ImageView getToolbarRightIcon() {
        return ivRight;
    }

    /**
     * The "Clear" text. updateToolbar hides it on every page change, and ActivitiesFragment is the
     * one that shows it again.
     */
    public TextView getTvClear() {
        return tvClear;
    }

    /**
     * Returns the tab at the position if it is of the given type and its views exist; null
     * otherwise.
     */
    private <T extends Fragment> T getTab(int position, Class<T> type) {
        // The getView() check also excludes tabs whose view was not created yet or has been
        // destroyed, so callers never reach into missing views.
        Fragment fragment = mAdapter.getFragmentList().get(position);
        return type.isInstance(fragment) && fragment.getView() != null ? type.cast(fragment) : null;
    }

    /**
     * Resets the toolbar for a page from scratch. For example, POS_GROUP shows the search icon and
     * the add icon, while POS_SETTINGS hides both icons; Clear is hidden in every case.
     */
    private void updateToolbar(int position) {
        tvTitle.setText(mTitles[position]);
        tvClear.setVisibility(View.GONE);
        ivSecondary.setVisibility(position == POS_GROUP || position == POS_RECENT_CHATS ? View.VISIBLE : View.GONE);
        // The image is set even while the icon is hidden. Groups gets search, and every other page
        // gets the call icon, which is only visible on Recent chats.
        ivSecondary.setImageResource(position == POS_GROUP ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_call);
        ivRight.setVisibility(View.VISIBLE);
        if (position == POS_AROUND) {
            ivRight.setImageResource(R.drawable.ic_filter_vector_white);
        } else if (position == POS_GROUP || position == POS_ACTIVITIES) {
            ivRight.setImageResource(R.drawable.ic_add_black_24dp);
        } else if (position == POS_RECENT_CHATS) {
            ivRight.setImageResource(R.drawable.ic_chats);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        // The tab is looked up on every page change but used only on the Activities page, because
        // the reset above has just hidden Clear and restored the add icon.
        ActivitiesFragment activities = getTab(POS_ACTIVITIES, ActivitiesFragment.class);
        if (position == POS_ACTIVITIES && activities != null) {
            // Puts back the add icon or the "Clear" text of the feed's current filter mode.
            activities.updateToolbarMode();
        }
    }

    @Override
    public void onClick(View view) {
        // The two toolbar icons are told apart by id. Since updateToolbar shows the secondary icon
        // only on Groups and Recent chats, the else branch is in practice reached from Groups.
        if (view.getId() == R.id.iv_partial_tb_secondary_icon) {
            if (mViewPager.getCurrentItem() == POS_RECENT_CHATS) {
                startActivity(new Intent(this, CallLogActivity.class));
            } else {
                SearchGroupsActivity.start(this);
            }
            return;
        }
        // Any other clicked view is treated as the right icon, whose action also depends on the
        // page. Settings has no case of its own because the right icon is hidden there.
        switch (mViewPager.getCurrentItem()) {
            case POS_AROUND:
                // Opens with an empty preselection list. The chosen categories come back through
                // onActivityResult under REQUEST_AROUND_CATEGORIES.
                SelectCategoryActivity.Companion.startForResult(this, REQUEST_AROUND_CATEGORIES, new ArrayList<>(), true);
                break;
            case POS_GROUP:
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;
            case POS_ACTIVITIES:
                // Started from the fragment, so the result goes to its onActivityResult.
                Fragment activities = mAdapter.getFragmentList().get(POS_ACTIVITIES);
                if (activities != null) {
                    activities.startActivityForResult(new Intent(this, AddActivitiesActivity.class), REQUEST_ADD_ACTIVITY);
                }
                break;
            case POS_RECENT_CHATS:
                startActivity(new Intent(this, ComposeMessageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to both the Around and Settings tabs, because both start screens
        // through this activity. Each tab must therefore ignore request codes that are not its
        // own.
        super.onActivityResult(requestCode, resultCode, data);
        AroundFragment around = getTab(POS_AROUND, AroundFragment.class);
        if (around != null) {
            // The categories are read from the "category" extra. A cancelled pick or a missing
            // intent falls through to the tab's own onActivityResult.
            if (requestCode == REQUEST_AROUND_CATEGORIES && resultCode == RESULT_OK && data != null) {
                around.onCategorySelected(data.getIntegerArrayListExtra("category"));
            } else {
                // The location finder asks this activity to turn on location and reads the answer.
                around.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The profile picture chooser of the Settings tab starts its pickers from this activity.
        SettingsFragment settings = getTab(POS_SETTINGS, SettingsFragment.class);
        if (settings != null) {
            settings.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and bottom-bar taps alike, so the bar's highlight and the toolbar always
        // follow the same page.
        mBottomBar.select(position);
        updateToolbar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shared by the message, status and clear callbacks below. Each only asks Recent chats to
     * refresh its list, and does nothing while that tab has no view.
     */
    private void refreshRecentChats() {
        RecentChatFragment recent = getTab(POS_RECENT_CHATS, RecentChatFragment.class);
        if (recent != null) {
            recent.updateAdapter();
        }
    }

    @Override
    protected void onMessageReceived(Message message) {
        refreshRecentChats();
    }

    @Override
    protected void onMsgStatusUpdated(String messageId) {
        refreshRecentChats();
    }

    @Override
    protected void onMessagesClearedOrDeleted(String jid) {
        refreshRecentChats();
    }

    /**
     * For a one-to-one chat the first jid is the typing user and the second is empty; for a group
     * the first is the group and the second the member typing.
     */
    @Override
    protected void setTypingStatus(String fromUsername, String groupJid, String isLoading) {
        // Passed through unchanged; RecentChatFragment works out which row the typing status
        // belongs to.
        RecentChatFragment recent = getTab(POS_RECENT_CHATS, RecentChatFragment.class);
        if (recent != null) {
            recent.setTypingStatus(fromUsername, groupJid, isLoading);
        }
    }

    @Override
    protected void onMuteUnmuteUpdated(String userJid, boolean isMute) {
        // The mute state appears in both the chat list and the group list, so both tabs are told.
        RecentChatFragment recent = getTab(POS_RECENT_CHATS, RecentChatFragment.class);
        if (recent != null) {
            recent.muteUnmuteOnUI(userJid, isMute);
        }
        GroupsFragment groups = getTab(POS_GROUP, GroupsFragment.class);
        if (groups != null) {
            groups.muteUnmuteOnUI(userJid, isMute);
        }
    }

    @Override
    protected void onGroupUpdatedResponse(String groupJid) {
        // A group change can alter its row in Groups and its entry in Recent chats, so both are
        // refreshed.
        GroupsFragment groups = getTab(POS_GROUP, GroupsFragment.class);
        if (groups != null) {
            groups.refreshGroup(groupJid);
        }
        refreshRecentChats();
    }

    @Override
    protected void onGroupRequestAccepted(String groupId) {
        // An accepted request updates the Activities feed, while a rejected one below is handled
        // by the Groups tab.
        ActivitiesFragment activities = getTab(POS_ACTIVITIES, ActivitiesFragment.class);
        if (activities != null) {
            activities.updateOnRequestAccepted(groupId);
        }
    }

    @Override
    protected void onGroupRequestRejected(String groupId) {
        GroupsFragment groups = getTab(POS_GROUP, GroupsFragment.class);
        if (groups != null) {
            groups.groupRequestRejected(groupId);
        }
    }

    /**
     * Friends' groups requested by the Groups tab arrive as a JSON array of group profiles.
     */
    @Override
    protected void onFriendsGroupResponse(boolean restResult, String vCardIn) {
        // Nothing is parsed while the Groups tab has no view. The tab is looked up again when the
        // groups are delivered, since its view may be gone by then.
        if (restResult && getTab(POS_GROUP, GroupsFragment.class) != null) {
            new FriendsGroupsLoader(vCardIn, false, "", "") {
                @Override
                protected void onGroupsLoaded(ArrayList<Group> groups) {
                    GroupsFragment fragment = getTab(POS_GROUP, GroupsFragment.class);
                    if (fragment != null) {
                        fragment.setFriendsGroups(groups);
                    }
                }
            }.execute();
        }
    }

    /**
     * Groups around the user requested by the Around tab. The user's position stays with the tab,
     * so no distance is worked out here.
     */
    @Override
    protected void onSuggestedAroundGroupsResponse(boolean restResult, String vCardIn) {
        // Uses the same two checks as onFriendsGroupResponse, applied to the Around tab.
        if (restResult && getTab(POS_AROUND, AroundFragment.class) != null) {
            new FriendsGroupsLoader(vCardIn, false, "", "") {
                @Override
                protected void onGroupsLoaded(ArrayList<Group> groups) {
                    AroundFragment fragment = getTab(POS_AROUND, AroundFragment.class);
                    if (fragment != null) {
                        fragment.updateSuggestedAroundGroup(groups);
                    }
                }
            }.execute();
        }
    }
}
