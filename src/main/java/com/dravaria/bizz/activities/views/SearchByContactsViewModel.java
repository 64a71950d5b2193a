/*
 * Backs the contact search screen. The constructor reads contacts from CfRoster, wraps them in a
 * SearchByContactsAdapter that is handed this view model, and binds that adapter to the layout's
 * list. searchQuery filters the adapter, and onClickFilterActivities ends the host activity with
 * the picked contact as its result.
 */
package com.dravaria.bizz.activities.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.Roster;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.SearchByContactsAdapter;
import com.dravaria.bizz.activities.models.ActivityModel;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.databinding.FragmentSearchByContactsBinding;
import com.dravaria.bizz.helper.CustomToast;

import java.util.List;

public class SearchByContactsViewModel {

    private SearchByContactsAdapter searchByContactsAdapter;
    private FragmentSearchByContactsBinding fragmentSearchByContactsBinding;
    private Activity activity;

    public SearchByContactsViewModel(final Activity activity, FragmentSearchByContactsBinding fragmentSearchByContactsBinding) {
        this.activity = activity;
        this.fragmentSearchByContactsBinding = fragmentSearchByContactsBinding;
        // Contacts are read once, when the view model is built; later queries only filter this
        // list.
        List<Roster> rosters = new CfRoster()
                .getContacts("live_contact", "chat");
        searchByContactsAdapter = new SearchByContactsAdapter(this, rosters);
        // An empty roster only adds a toast; the list itself falls back to its empty view.
        if (rosters.isEmpty()) {
            CustomToast.show(activity, activity.getString(R.string.message_no_contacts_found));
        }
        initView();
    }

    public void onClickFilterActivities(ActivityModel activityModel) {
        Intent intent = new Intent();
        // The result carries the contact's jid under key_value and its user name under a key taken
        // from the readableKey string resource.
        intent.putExtra("key_value", activityModel.getJid());
        intent.putExtra(ResourceHelper.getString(R.string.readableKey), activityModel.getUserName());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void initView() {
        // Looked up in the activity, not in the binding, so it must already be in the activity's
        // view hierarchy; the fragment's own layout is not attached yet when the constructor runs.
        LinearLayout llNoData = activity.findViewById(R.id.llNoData);
        fragmentSearchByContactsBinding.userDetail.setEmptyView(llNoData);
        fragmentSearchByContactsBinding.userDetail.setLayoutManager(new LinearLayoutManager(activity));
        fragmentSearchByContactsBinding.userDetail.setAdapter(searchByContactsAdapter);
    }

    public void onBackPressed() {
        activity.finish();
    }

    public void searchQuery(String newQuery) {
        searchByContactsAdapter.filter(newQuery);
        // The full refresh follows filter so the list redraws with the new subset.
        searchByContactsAdapter.notifyDataSetChanged();
    }
}
