/*
 * Shows the user's contacts in a searchable list and, depending on the launch extras, picks one
 * contact for an audio or video call, builds a new group from several picked contacts, or adds
 * picked contacts to an existing group. onCreate binds the views and then hands control to the
 * presenter, and onClick forwards toolbar click ids to it; loadContacts, setUpEmptyView,
 * isValidInput and createGroupAndNavigate implement the view interface it works against. Group
 * work is asynchronous: createGroupAndNavigate starts it, and the callbacks onGroupCreated,
 * onGroupUpdated, onGroupParticipantsAdded and onGetGroupParticipants each compare the event with
 * groupJid before starting the next step. A mismatch or failure closes the progress dialog and
 * shows an error. The "group_creating" preference holds the new group's jid while a creation runs;
 * closeDialog, the success handler and onPause clear it.
 */
package com.dravaria.bizz.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.model.Roster;
import com.talvotra.service.ChatService;
import com.talvotra.utils.Constants;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.models.Profile;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.adapter.ContactsAdapter;
import com.dravaria.bizz.group.presenters.SelectContactsPresenter;
import com.dravaria.bizz.group.views.ISelectContactsView;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.utils.VideoAudioCallUtils;
import com.dravaria.bizz.views.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends BaseActivity<ISelectContactsView, SelectContactsPresenter> implements
        ISelectContactsView, ContactsAdapter.OnUserSelected {

    /**
     * Intent extra key. When it is true the screen picks a single contact for a call: the title is
     * singular, the adapter is single-select and the Done item is hidden.
     */
    private static final String IS_FOR_CALL = "is_for_call";
    private RecyclerView mContactsRv;
    private ContactsAdapter mAdapter;
    private View mEmptyViewContainer;
    private TextView mEmptyViewTitle, mEmptyViewMessage;
    private LoadingProgressDialog progressDialog;
    private ZalderioFlyClient zalderioFlyClient;
    /**
     * groupType keeps its "0" default only when the screen adds contacts to an existing group.
     * Otherwise it is replaced by the "group_type" extra, which is null if the caller did not send
     * it.
     */
    private String groupName, groupImage, groupStatus, groupType = "0";
    /**
     * Jid of the group being created or extended. It stays null until createGroupAndNavigate
     * assigns it, and every group callback checks events against it.
     */
    private String groupJid;
    private List<Roster> mRosters;


    /**
     * Launches with no extras, so the screen is multi-select and "is_contact_selection" reads as
     * false; onCreate then reads the group name, image, status and type extras, which are all
     * absent here.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SelectContactsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        setupToolbar();
        setupSearchBar();
        mContactsRv = findViewById(R.id.rv_select_contacts);
        mContactsRv.setLayoutManager(new LinearLayoutManager(this));
        mEmptyViewContainer = findViewById(R.id.ev_select_contacts);
        mEmptyViewTitle = findViewById(R.id.tv_empty_view_title);
        mEmptyViewMessage = findViewById(R.id.tv_empty_view_message);
        // A true "is_contact_selection" means members are being added to an existing group, so the
        // metadata for a new group is read only when it is false.
        if (!getIntent().getBooleanExtra("is_contact_selection", false)) {
            groupName = getIntent().getStringExtra("group_name");
            groupImage = getIntent().getStringExtra("group_image");
            groupStatus = getIntent().getStringExtra("group_status");
            groupType = getIntent().getStringExtra("group_type");
        }
        zalderioFlyClient = new ZalderioFlyClient();
        progressDialog = new LoadingProgressDialog(activity,
                activity.getResources().getColor(R.color.white));
        // Runs last, after the views, the client and the progress dialog have all been assigned.
        mPresenter.initViews();
    }


    @Override
    protected SelectContactsPresenter initPresenter() {
        return new SelectContactsPresenter();
    }

    private void setupSearchBar() {

        SearchBar searchBar = findViewById(R.id.sb_select_contacts);
        // Each query change refilters the adapter through filterQuery.
        searchBar.setQueryListener((query) -> filterQuery(query));
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tb_select_contacts));
        if (getSupportActionBar() != null) {
            // The built-in up arrow is turned off; the layout's own left icon serves as the back
            // control.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        final TextView tvTitle = findViewById(R.id.tv_partial_tb_title);
        if (getIntent().getBooleanExtra(IS_FOR_CALL, false)) {
            tvTitle.setText(ResourceHelper.getString(R.string.title_select_contact));
        } else {
            tvTitle.setText(ResourceHelper.getString(R.string.title_select_contacts));
        }
        ImageView ivLeft = findViewById(R.id.iv_partial_tb_left_menu_item);
        TextView tvRight = findViewById(R.id.tv_partial_tb_right_menu_item);
        tvRight.setText(R.string.create_group_done);
        ivLeft.setImageResource(R.drawable.ic_arrow_back_white_vector);
        // Registers both toolbar items with the base class's click handling, and onClick below
        // forwards their ids to the presenter.
        addViewClickListener(ivLeft, tvRight);

    }


    @Override
    public void setUpEmptyView() {
        mEmptyViewTitle.setText(R.string.message_no_contacts);
        mEmptyViewMessage.setText(R.string.message_add_contacts);
    }

    @Override
    public void onClick(View v) {
        mPresenter.onViewClicked(v.getId());
    }

    @Override
    public boolean isValidInput() {
        return true;
    }

    @Override
    public void loadContacts() {
        // A fresh adapter is built on each call, so any selection from an earlier load is dropped.
        mAdapter = new ContactsAdapter(context, this);
        if (getIntent().getBooleanExtra(IS_FOR_CALL, false)) {
            mAdapter.setIsMultiSelect(false);
            findViewById(R.id.tv_partial_tb_right_menu_item).setVisibility(View.GONE);
        } else {
            mAdapter.setIsMultiSelect(true);
            findViewById(R.id.tv_partial_tb_right_menu_item).setVisibility(View.VISIBLE);
        }
        // This list is never filled, so the adapter starts with nothing selected.
        final ArrayList<String> arrayList = new ArrayList<>();
        if (!getIntent().getBooleanExtra("is_contact_selection", false)) {
            // For a new group every unblocked roster is offered. For an existing group, the jids
            // in the "user_list" extra are passed to getNonGroupRosters instead.
            mRosters = CfDatabaseManager.ROSTER.getUnblockedRosters();
        } else {
            final ArrayList<String> roster_jid = getIntent().getStringArrayListExtra("user_list");
            mRosters = CfDatabaseManager.ROSTER.getNonGroupRosters(roster_jid);
        }

        Logger.e("Size " + mRosters.size());
        mAdapter.setRosters(mRosters);
        mAdapter.setSelectedList(arrayList);

        mContactsRv.setAdapter(mAdapter);

        // Every notifyDataSetChanged, for example from filterQuery, re-evaluates whether the empty
        // view is shown. The choice rests on the filtered item count, not on mRosters.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshEmptyView((mAdapter.getItemCount() == 0));
            }
        });

        // The empty view is only hidden here. With no rosters it keeps the visibility set by the
        // layout and the text from setUpEmptyView.
        if (!mRosters.isEmpty()) {
            refreshEmptyView(false);
        }
    }

    /**
     * If the list is empty because a search filtered everything out, "no match" is shown with a
     * blank message. Otherwise the "no contacts" text is shown.
     */
    private void refreshEmptyView(boolean isVisible) {
        if (isVisible) {
            mEmptyViewContainer.setVisibility(View.VISIBLE);
            if (mAdapter.isFiltered()) {
                mEmptyViewTitle.setText(R.string.message_no_match_found);
                mEmptyViewMessage.setText(R.string.empty_string);
            } else {
                mEmptyViewTitle.setText(R.string.message_no_contacts);
                mEmptyViewMessage.setText(R.string.message_add_contacts);
            }
        } else {
            mEmptyViewContainer.setVisibility(View.GONE);
        }
    }

    private void filterQuery(String query) {
        mAdapter.filter(query);
        // The notify call fires the observer registered in loadContacts, which updates the empty
        // view.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void createGroupAndNavigate() {
        // With nothing selected, no network call is made. closeDialog also resets the in-progress
        // preference, and an error toast is shown.
        if (!mAdapter.getSelectedList().isEmpty()) {
            progressDialog.showProgress();
            if (!getIntent().getBooleanExtra("is_contact_selection", false)) {
                // The jid is the current milliseconds, then the stored username, then the group
                // host. For example 1700000000000 and "user1" give "1700000000000user1" followed
                // by the host. It is stored in "group_creating" before createGroup is called.
                groupJid = System.currentTimeMillis() + SharedPreferenceManager.instance.
                        getStringFromPreference("username");
                groupJid += Constants.getGroupHost();
                SharedPreferenceManager.instance.storeStringInPreference("group_creating", groupJid);
                zalderioFlyClient.getGroupManager().
                        createGroup(groupJid);
            } else {
                // Adding to an existing group skips the create and info-update steps, so the next
                // event this screen acts on is onGroupParticipantsAdded.
                groupJid = getIntent().getStringExtra("group_jid");
                zalderioFlyClient.getGroupManager().addParticipantsToTheGroup(groupJid, mAdapter.getSelectedList());
            }
        } else {
            closeDialog();
            showToast(getString(R.string.error_group_creation));
        }
    }

    // Clears the group-creation flag and dismisses the progress dialog
    private void closeDialog() {
        SharedPreferenceManager.instance.storeStringInPreference("group_creating", "");
        progressDialog.dismiss();
    }

    @Override
    protected void onGroupCreated(String groupId) {
        // The SDK callback fires for any group created while this screen listens; only the jid
        // generated in createGroupAndNavigate continues the chain of group info, then
        // participants, then participant fetch. A null groupJid, which happens when no creation
        // was started here, never matches.
        if (groupJid != null && groupJid.equals(groupId)) {
            Profile profile = new Profile();
            profile.setJid(groupJid);
            profile.setNickName(groupName);
            profile.setName(groupName);
            profile.setStatus(groupStatus);
            profile.setGroupType(groupType);
            // Milliseconds multiplied by 1000, so 1700000000000 is stored as "1700000000000000".
            profile.setCreated_at(String.valueOf(System.currentTimeMillis() * 1000));
            profile.setImage(groupImage);
            zalderioFlyClient.getGroupManager().updateGroupInfo(profile);
        } else {
            closeDialog();
            showToast(getString(R.string.retrofit_connection_error));
        }
    }

    @Override
    protected void onGroupUpdated(boolean isSuccess, String updateDescription, String jid) {
        // Moves on to adding the selected participants only when the jid matches and the flag is
        // false. Any other event closes the dialog and shows an error.
        if (groupJid.equals(jid) && !isSuccess) {
            zalderioFlyClient.getGroupManager().addParticipantsToTheGroup(jid, mAdapter.getSelectedList());
        } else {
            closeDialog();
            showToast(getString(R.string.retrofit_connection_error));
        }
    }

    @Override
    protected void onGroupParticipantsAdded(boolean isAdded, String errorMessage, String jid) {
        // Same rule as the update step: a matching jid with a false flag goes on, anything else
        // ends the chain with an error.
        if (groupJid.equals(jid) && !isAdded) {
            // Asks ChatService, through this action and the "group_id" extra, to fetch the group's
            // participants.
            startService(new Intent(this, ChatService.class).putExtra("group_id", jid)
                    .setAction("com.zalderio.group.get.participants"));
        } else {
            closeDialog();
            showToast(getString(R.string.retrofit_connection_error));
        }
    }

    @Override
    protected void onGetGroupParticipants(boolean success, String error) {
        // The second argument is compared with groupJid, so it carries the group jid rather than
        // an error text, and continuation again requires a false flag. A null groupJid, as after a
        // group-created event for a group not created here, never matches.
        if (groupJid != null && groupJid.equals(error) && !success) {
            // Waits 2000 ms before closing the dialog and leaving the screen.
            new Handler().postDelayed(() -> {
                progressDialog.dismiss();
                SharedPreferenceManager.instance.storeStringInPreference("group_creating", "");
                // A new group returns its type to the caller as RESULT_OK. An existing group opens
                // GroupInfoActivity for that jid with FLAG_ACTIVITY_CLEAR_TOP.
                if (!getIntent().getBooleanExtra("is_contact_selection", false)) {
                    showToast(getString(R.string.group_created_success_info));
                    Intent intent = new Intent();
                    intent.putExtra("group_type", groupType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {

                    startActivity(new Intent(activity, GroupInfoActivity.class)
                            .putExtra("roster_jid", groupJid).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                }
                // Finishes this screen whichever branch ran above.
                finish();
            }, 2000);
        } else {
            closeDialog();
            showToast(getString(R.string.retrofit_connection_error));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the in-progress marker every time the screen leaves the foreground, whether or
        // not a creation is running.
        SharedPreferenceManager.instance.storeStringInPreference("group_creating", "");
    }


    /**
     * Sets IS_FOR_CALL, so the screen becomes a single contact picker with the Done item hidden.
     */
    public static void startActivityForCall(Context context) {
        Intent starter = new Intent(context, SelectContactsActivity.class);
        starter.putExtra(IS_FOR_CALL, true);
        context.startActivity(starter);
    }

    @Override
    protected void connectionFailed(final String error) {
        // The error is reported only while the progress dialog is showing, that is, during a group
        // step; otherwise the failure is silent. The "group_creating" preference is not cleared
        // here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            CustomToast.show(SelectContactsActivity.this, "Server error, kindly try again later");
        }
    }

    @Override
    public void onUserSelectedForCall(final String userJid) {

        // A bottom sheet offers audio or video. Either choice starts a call to the chosen jid with
        // the matching type string.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View sheetView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_select_call_type, null, false);
        final RelativeLayout layout_audio_call = sheetView.findViewById(R.id.layout_audio_call);
        final RelativeLayout layout_video_call = sheetView.findViewById(R.id.layout_video_call);
        final View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.layout_audio_call:
                    VideoAudioCallUtils.startVoipCall(this, "audio", userJid);
                    break;
                case R.id.layout_video_call:
                    VideoAudioCallUtils.startVoipCall(this, "video", userJid);
                    break;
                default:
                    break;
            }
            // Dismisses the sheet after any click on it, including an id that matched neither
            // case.
            dialog.dismiss();
        };

        dialog.setContentView(sheetView);
        layout_audio_call.setOnClickListener(onClickListener);
        layout_video_call.setOnClickListener(onClickListener);
        dialog.show();
    }


}
