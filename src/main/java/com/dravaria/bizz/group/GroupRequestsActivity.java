/*
 * Shows pending join requests for the secured group whose id arrives in the "group_id" extra that
 * start sets. onCreate lets the presenter call showRequests, which installs an adapter starting
 * from an empty list; onResume then asks the group manager for the request list, and the reply
 * reaches onResponseGroupRequest, which parses it and fills the adapter. Accepting or rejecting
 * sends the membership and status messages, then calls onResume to fetch the list again. The empty
 * view shows a loading message or a no-requests message and is hidden while the adapter has items.
 */
package com.dravaria.bizz.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.service.ChatService;
import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.group.views.IGroupRequestsView;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupRequestsActivity extends BaseActivity<IGroupRequestsView, GroupRequestsPresenter> implements IGroupRequestsView, GroupRequestAdapter.OnRequestAcceptedRejected {
    private RecyclerView requestsRv;
    private GroupRequestAdapter mAdapter;
    private EmptyView emptyView;
    private LoadingProgressDialog loadingProgressDialog;
    private ZalderioFlyClient zalderioFlyClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_requests);
        setupToolbar();
        requestsRv = findViewById(R.id.rv_group_requests);
        emptyView = findViewById(R.id.ev_group_requests);
        zalderioFlyClient = new ZalderioFlyClient();
        // With XMPP connected a loading text without an icon is shown until the reply arrives;
        // otherwise the no-requests message and icon are shown at once.
        if (ChatService.isXMPPConnected()) {
            emptyView.hideIcon();
            emptyView.setText(ResourceHelper.getString(R.string.msg_loading));
        } else {
            emptyView.showIcon();
            emptyView.setText(getString(R.string.msg_no_requests));
            emptyView.setSubText(getString(R.string.msg_no_requests_content));
        }
        loadingProgressDialog = new LoadingProgressDialog(this, getResources().getColor(R.color.white));

        requestsRv.setLayoutManager(new LinearLayoutManager(this));

        // Must run before onResume so mAdapter exists when the first request reply is handled.
        mPresenter.initViews();
    }

    @Override
    protected GroupRequestsPresenter initPresenter() {
        return new GroupRequestsPresenter();
    }

    @Override
    public void showRequests(List<Roster> requests) {
        // The adapter starts empty; its rows come only from onResponseGroupRequest.
        mAdapter = new GroupRequestAdapter(this,
                new ArrayList<>(), this);

        // The empty view is shown or hidden on full-change notifications, based on whether the
        // adapter has any items.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (mAdapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        requestsRv.setAdapter(mAdapter);
    }

    /**
     * setup the toolbar.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tb_group_requests));

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(ResourceHelper.getString(R.string.title_requests));

        ImageView ivLeftMenuItem = findViewById(R.id.iv_partial_tb_left_menu_item);
        ((TextView) findViewById(R.id.tv_partial_tb_right_menu_item)).setVisibility(View.GONE);

        ivLeftMenuItem.setImageResource(R.drawable.ic_close_white_vector);

        addViewClickListener(ivLeftMenuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppController.isNetConnected(this)) {
            loadingProgressDialog.dismiss();
            // Each resume, including the manual ones after accept and reject, requests the current
            // list for this group.
            zalderioFlyClient.getGroupManager().getSecuredGroupRequest(getIntent().getStringExtra("group_id"));
        } else {
            CustomToast.show(this, getString(R.string.msg_no_internet));
        }
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    public static void start(@NonNull Activity activity, String groupId) {
        Intent starter = new Intent(activity, GroupRequestsActivity.class);
        starter.putExtra("group_id", groupId);
        activity.startActivity(starter);
    }

    @Override
    public void onRequestAccepted(@NonNull String jid) {
        // Accepting grants membership and sends an "accepted" status using the JID from
        // Utils.getJidFromUser, then removes the request using the jid as received.
        zalderioFlyClient.getGroupManager().grantSecureGroupMembership(getIntent().getStringExtra("group_id"), Utils.getJidFromUser(jid));
        zalderioFlyClient.getMessagingClient().sendMucRequestStatus(getIntent().getStringExtra("group_id"), "accepted", Utils.getJidFromUser(jid));
        zalderioFlyClient.getGroupManager().removeSecuredGroupRequest(getIntent().getStringExtra("group_id"), jid);
        // Calling onResume re-runs the network check and the list request so the handled request
        // drops out.
        onResume();
    }

    @Override
    public void onRequestRejected(@NonNull String jid) {
        // Rejecting removes the request first, then sends a "rejected" status to the converted
        // JID.
        zalderioFlyClient.getGroupManager().removeSecuredGroupRequest(getIntent().getStringExtra("group_id"), jid);
        zalderioFlyClient.getMessagingClient().sendMucRequestStatus(getIntent().getStringExtra("group_id"), "rejected", Utils.getJidFromUser(jid));
        onResume();
    }

    @Override
    protected void onResponseGroupRequest(boolean success, String data) {
        loadingProgressDialog.dismiss();
        Vcard vCard = null;
        ArrayList<Vcard> list = new ArrayList<>();
        try {
            // The data is read as a JSON array, and Gson maps each object to a Vcard; two objects
            // give a two-item list.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                vCard = Utils.getGSONInstance().fromJson(array.getJSONObject(i).toString(), Vcard.class);
                list.add(vCard);
            }

            // The parsed list replaces the adapter contents; a parse error skips this and only
            // logs.
            mAdapter.updateAdapter(list);

            // An empty reply switches the empty view to the no-requests message and icon.
            if (list.isEmpty()) {
                emptyView.showIcon();
                emptyView.setText(getString(R.string.msg_no_requests));
                emptyView.setSubText(getString(R.string.msg_no_requests_content));
            }
        } catch (JSONException e) {
            LogMessage.e(e);
        }

    }

    @Override
    protected void onResponseRemoveGroupRequest(boolean success) {
        super.onResponseRemoveGroupRequest(success);

        if (success) {
            // After a successful removal the list is requested again; on failure the dialog is
            // dismissed and a toast shown.
            zalderioFlyClient.getGroupManager().getSecuredGroupRequest(getIntent().getStringExtra("group_id"));
        } else {
            loadingProgressDialog.dismiss();
            CustomToast.show(this, "Server error, kindly try again later");
        }
    }

    @Override
    protected void connectionFailed(String msg) {
        // The message is shown only while the progress dialog is showing, and dismissing it comes
        // first.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
            CustomToast.show(this, msg);
        }
    }

}
