/*
 * Shows roster contacts as data-bound rows and narrows them by nickname. Each bind builds a fresh
 * ActivityModel from the contact's vCard, applying the picture and status privacy flags. Every row
 * binding shares the one view model given to the constructor. The adapter keeps the caller's list
 * and filters it in place against a copy taken at construction.
 */
package com.dravaria.bizz.activities;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.model.Roster;
import com.dravaria.bizz.activities.models.ActivityModel;
import com.dravaria.bizz.activities.views.SearchByContactsViewModel;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.databinding.AdapterSearchByContactsBinding;
import com.dravaria.bizz.helper.AppUtils;
import com.dravaria.bizz.helper.PrivacyHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchByContactsAdapter extends RecyclerView.Adapter<SearchByContactsAdapter.SearchByContacsHolder> {

     /**
      * The same list object the caller passed in; filter clears and refills it.
      */
     private List<Roster> listOfContacts;
     /**
      * Unfiltered copy made at construction. filter rebuilds from it in both branches, so contacts
      * added to the caller's list later are not included.
      */
     private List<Roster> tempContactList;
     private SearchByContactsViewModel searchByContactsViewModel;

    public SearchByContactsAdapter(SearchByContactsViewModel searchByContactsViewModel,
                                   List<Roster> rosterList) {
        if (listOfContacts != null) {
            listOfContacts.clear();
        }
        this.searchByContactsViewModel = searchByContactsViewModel;
        this.listOfContacts = rosterList;
        tempContactList = new ArrayList<>();
        tempContactList.addAll(listOfContacts);

    }

    class SearchByContacsHolder extends RecyclerView.ViewHolder {
        private AdapterSearchByContactsBinding adapterSearchByContactsBinding;

        SearchByContacsHolder(AdapterSearchByContactsBinding binding) {
            super(binding.getRoot());
            adapterSearchByContactsBinding = binding;
            // The shared view model is set once per holder, not on each bind.
            adapterSearchByContactsBinding.setViewModel(searchByContactsViewModel);
        }
    }

    @Override
    public SearchByContacsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterSearchByContactsBinding adapterSearchByContactsBinding = AdapterSearchByContactsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SearchByContacsHolder(adapterSearchByContactsBinding);
    }

    /**
     * The picture has three cases. A picture whose privacy flag resolves to "0" is shown. No
     * picture shows the name's first character instead. A picture with any other privacy result
     * keeps the picture view but with an empty path.
     */
    @Override
    public void onBindViewHolder(SearchByContacsHolder holder, int position) {
        ActivityModel activityModel = new ActivityModel();
        String imagePath = Utils.returnEmptyStringIfNull(listOfContacts.get(position).getVcard().getImage());
        activityModel.setUserName(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(listOfContacts.get(position).getVcard().getNickName())));
        if (!TextUtils.isEmpty(imagePath) && PrivacyHelper.handleUserPrivacyOption(listOfContacts.get(position).getVcard().getImagePrivacyFlag()).equals("0")) {
            holder.adapterSearchByContactsBinding.profilePictureName.setVisibility(View.VISIBLE);
            holder.adapterSearchByContactsBinding.profileShortName.setVisibility(View.GONE);
            activityModel.setUserPicture(Utils.returnEmptyStringIfNull(listOfContacts.get(position).getVcard().getImage()));
        } else if (TextUtils.isEmpty(imagePath)) {
            holder.adapterSearchByContactsBinding.profilePictureName.setVisibility(View.GONE);
            holder.adapterSearchByContactsBinding.profileShortName.setVisibility(View.VISIBLE);
            activityModel.setUserShortName(AppUtils.getFirstCharacter(Utils.returnEmptyStringIfNull(listOfContacts.get(position).getVcard().getNickName())));
        } else {
            holder.adapterSearchByContactsBinding.profilePictureName.setVisibility(View.VISIBLE);
            holder.adapterSearchByContactsBinding.profileShortName.setVisibility(View.GONE);
            activityModel.setUserPicture("");
        }
        // Status is set only when its privacy flag resolves to "0"; otherwise the fresh model
        // leaves it unset.
        if (PrivacyHelper.handleUserPrivacyOption(listOfContacts.get(position).getVcard().getStatusPrivacyFlag()).equals("0")) {
            activityModel.setUserStatus(Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(listOfContacts.get(position).getVcard().getUserInfo().getStatus())));
        }
        activityModel.setJid(Utils.returnEmptyStringIfNull(listOfContacts.get(position).getJid()));
        activityModel.setChatType(Utils.returnEmptyStringIfNull(listOfContacts.get(position).getRosterType()));
        holder.adapterSearchByContactsBinding.setModel(activityModel);
        holder.adapterSearchByContactsBinding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // Reports zero items when no list is set.
        return listOfContacts == null ? 0 : listOfContacts.size();
    }

    /**
     * Case-insensitive substring match on the nickname, with null nicknames treated as empty. With
     * text "an", the nicknames "Dana" and "ANNA" stay and "Bob" is dropped; empty text restores
     * every contact. Only the list changes here, and redrawing is left to the caller.
     */
    public void filter(String text) {
        listOfContacts.clear();
        if (TextUtils.isEmpty(text)) {
            listOfContacts.addAll(tempContactList);
        } else {
            for (Roster wp : tempContactList) {
                if (Utils.returnEmptyStringIfNull(wp.getVcard().getNickName()).toLowerCase().contains(text.toLowerCase())) {
                    listOfContacts.add(wp);
                }
            }
        }
    }
}
