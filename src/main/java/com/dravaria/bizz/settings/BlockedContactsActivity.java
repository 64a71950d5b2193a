/*
 * Lists roster contacts in one of two modes: UNBLOCK shows blocked contacts with an add icon, and
 * BLOCK shows unblocked contacts to pick from. The user blocks or unblocks one after a
 * confirmation dialog. The activity is the view for BlockedContactsPresenter, which owns the
 * current mode and gets every toolbar click and the back press in BLOCK mode. A confirmed choice
 * sets isOptionPressed, shows a progress dialog and asks the presenter to act. The result arrives
 * in onBlockListCallBack, which reloads the list from the roster database, or in connectionFailed,
 * which reports the failure.
 */
package com.dravaria.bizz.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Roster;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BaseDialog;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.settings.presenter.BlockedContactsPresenter;
import com.dravaria.bizz.settings.view.IBlockedContacts;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BlockedContactsActivity extends BaseActivity<IBlockedContacts, BlockedContactsPresenter> implements
        IBlockedContacts, BlockedContactsAdapter.BlockUnblockInitiateListener {

    /**
     * Mode for picking unblocked contacts to block
     */
    public static final short BLOCK = 1;

    /**
     * Mode for listing blocked contacts to unblock
     */
    public static final short UNBLOCK = 2;

    private RecyclerView rvBlockedContacts;
    private EmptyView mEmptyView;

    /**
     * Serves both modes; changeMode keeps its mode field in step with the presenter's mode.
     */
    private BlockedContactsAdapter mAdapter;
    private TextView pageTitle;
    /**
     * Add-contact icon, shown only outside BLOCK mode.
     */
    private ImageView rightToolbarIcon;
    /**
     * To hold the reference to go back/change mode
     */
    private ImageView leftToolbarIcon;
    /**
     * While it is showing, a block or unblock request is pending; connectionFailed reacts only in
     * that state.
     */
    private LoadingProgressDialog progressDialog;

    //set when the user confirmed a block/unblock in the prompt
    private boolean isOptionPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_contacts);
        // Must run before changeMode below, which writes to the toolbar views that setupToolbar
        // looks up.
        setupToolbar();

        rvBlockedContacts = findViewById(R.id.rv_blocked_contacts);
        mEmptyView = findViewById(R.id.ev_blocked_contacts_empty_view);

        progressDialog = new LoadingProgressDialog(this,getResources().getColor(R.color.white));

        rvBlockedContacts.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list, so the item count is zero and valid before the presenter
        // supplies contacts.
        mAdapter = new BlockedContactsAdapter(this, new ArrayList<Roster>());
        rvBlockedContacts.setAdapter(mAdapter);
        // Only onChanged is overridden, and setContacts and setMode both call
        // notifyDataSetChanged, which reaches it. The empty view and its text therefore follow
        // every list or mode change.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshEmptyView();
            }
        });
        mAdapter.setUnblockInitiateListener(this);
        // initViews runs here and again inside changeMode on the next line, so it is called twice
        // during creation.
        mPresenter.initViews();
        changeMode(mPresenter.getMode());
    }

    @Override
    protected BlockedContactsPresenter initPresenter() {
        return new BlockedContactsPresenter();
    }

    /**
     * Checks for the data set,
     * Show/hide empty view based on the data set available
     */
    private void refreshEmptyView() {
        // The message depends on the mode: no blocked contacts in UNBLOCK, no contacts found in
        // BLOCK.
        if (mAdapter.getItemCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mPresenter.getMode() == UNBLOCK) {
                mEmptyView.setText(getString(R.string.message_no_blocked_contacts));
            } else {
                mEmptyView.setText(getString(R.string.message_no_contacts_found));
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContacts(ArrayList<Roster> contacts) {
        mAdapter.setContacts(contacts);
    }

    @Override
    public void changeMode(short mode) {
        // BLOCK hides the add icon and shows a close icon; any other value is handled as UNBLOCK
        // with the back arrow.
        if (mode == BLOCK) {
            rightToolbarIcon.setVisibility(View.GONE);
            pageTitle.setText(R.string.title_add_to_block);
            leftToolbarIcon.setImageResource(R.drawable.ic_close_white_vector);
        } else {
            rightToolbarIcon.setVisibility(View.VISIBLE);
            pageTitle.setText(R.string.title_blocked_contacts);
            leftToolbarIcon.setImageResource(R.drawable.ic_arrow_back_white_vector);
        }
        // Set before initViews, so the adapter is already in the new mode when the presenter runs
        // again.
        mAdapter.setMode(mode);
        mPresenter.initViews();
    }

    /**
     * Setup toolbar
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tb_blocked_contacts));

        pageTitle = findViewById(R.id.tv_partial_tb_title);
        // The initial look matches UNBLOCK mode; changeMode in onCreate then applies the
        // presenter's actual mode.
        pageTitle.setText(ResourceHelper.getString(R.string.title_blocked_contacts));

        leftToolbarIcon = findViewById(R.id.iv_partial_tb_left_menu_item);

        rightToolbarIcon = findViewById(R.id.iv_partial_tb_right_menu_item);
        TextView summary = findViewById(R.id.tv_partial_tb_right_menu_item);
        // The right-hand text item is hidden so only the icon occupies that slot.
        summary.setVisibility(View.GONE);
        rightToolbarIcon.setVisibility(View.VISIBLE);
        rightToolbarIcon.setImageResource(R.drawable.ic_add_new_user);
        leftToolbarIcon.setImageResource(R.drawable.ic_arrow_back_white_vector);

        // Registered through the base class helper; onClick below forwards the clicked view id to
        // the presenter.
        addViewClickListener(leftToolbarIcon, rightToolbarIcon);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BlockedContactsActivity.class));
    }

    /**
     * Both adapter callbacks open the same prompt. What it does is decided by the presenter's mode
     * at the moment Yes is tapped, not by which callback fired.
     */
    @Override
    public void unblockContact(Roster roster) {
       showBlockUnblockPrompt(roster);
    }

    @Override
    public void blockContact(Roster roster) {
        showBlockUnblockPrompt(roster);
    }

    @Override
    public void onBackPressed() {
        // In BLOCK mode, back does not finish the screen; the presenter's changeModeOrExit decides
        // what happens.
        if (mPresenter.getMode() == BLOCK) {
            mPresenter.changeModeOrExit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Display prompt for blocking/unblocking the contact
     */
    private void showBlockUnblockPrompt(Roster roster) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setContentView(R.layout.dialog_unblock_contact);
        // This title is replaced in both branches below.
        dialog.setTitle(getString(R.string.title_unblock));
        TextView tvMessage = dialog.getContentView().findViewById(R.id.tv_unblock_messsage);
        final TextView tvYes = dialog.getContentView().findViewById(R.id.tv_unblock_yes);
        TextView tvNo = dialog.getContentView().findViewById(R.id.tv_unblock_no);
        if (mPresenter.getMode() == UNBLOCK) {
            dialog.setTitle(getString(R.string.title_unblock));
            // A null nickname becomes an empty string before it fills the prompt text.
            tvMessage.setText(getString(R.string.prompt_unblock,
                    Utils.returnEmptyStringIfNull(
                            Utils.getUtfDecodedText(roster.getVcard().getNickName()))));
        } else {
            dialog.setTitle(getString(R.string.title_block));
            tvMessage.setText(getString(R.string.prompt_block,
                    Utils.returnEmptyStringIfNull(
                            Utils.getUtfDecodedText(roster.getVcard().getNickName()))));
        }

        // One listener serves both buttons. Only Yes with a network connection starts a request.
        // The dialog is dismissed on every tap, so Yes while offline closes it with no request and
        // no message.
        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.tv_unblock_yes) {
                if (mPresenter.getMode() == UNBLOCK) {
                    if (AppController.isNetConnected(BlockedContactsActivity.this)) {
                        // Set before the request so that onBlockListCallBack knows the result
                        // answers this prompt.
                        isOptionPressed = true;
                        progressDialog.showProgress();
                        mPresenter.unblockContact(roster);
                    }
                } else {
                    if (AppController.isNetConnected(BlockedContactsActivity.this)) {
                        isOptionPressed = true;
                        progressDialog.showProgress();
                        mPresenter.blockContact(roster);
                    }
                }
            }
            dialog.dismiss();
        };
        tvYes.setOnClickListener(listener);
        tvNo.setOnClickListener(listener);

        dialog.show();
    }

    @Override
    protected void onBlockListCallBack(Intent intent) {
        // Progress is dismissed on every callback, but the toast and reload happen only when the
        // prompt started a request. For example, in BLOCK mode with the flag set, the unblocked
        // rosters are read again from the database and shown.
        progressDialog.dismiss();
        if(mPresenter.getMode() == UNBLOCK && isOptionPressed){
            CustomToast.show(this,getString(R.string.msg_user_unblocked));
            List<Roster> blockedRosters = CfDatabaseManager.ROSTER.getBlockedRosters();
            // An empty query result is replaced with a fresh list before it goes to the adapter.
            showContacts((ArrayList<Roster>) (blockedRosters.isEmpty() ? new ArrayList<>() : blockedRosters));
        }else if(mPresenter.getMode() == BLOCK && isOptionPressed){
            CustomToast.show(this,getString(R.string.msg_user_blocked));
            List<Roster> unblockedRosters = CfDatabaseManager.ROSTER.getUnblockedRosters();
            showContacts((ArrayList<Roster>) (unblockedRosters.isEmpty() ? new ArrayList<>() : unblockedRosters));
        }
        // Cleared on every callback, so later callbacks the prompt did not cause show no toast and
        // trigger no reload.
        isOptionPressed=false;
    }

    @Override
    protected void connectionFailed(String text) {
       // notify user if connection failed in response to block or unblock a contact
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            CustomToast.show(this,"Server error, kindly try again later");
        }
    }
}
