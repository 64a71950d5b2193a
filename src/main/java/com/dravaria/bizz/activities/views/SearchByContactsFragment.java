/*
 * Hosts the contact search list. onCreateView inflates the data-bound layout and builds a
 * SearchByContactsViewModel around it, which loads the contacts. queryText passes search text to
 * the view model while the fragment is added, and otherwise keeps it in pendingQuery, which
 * onViewCreated replays.
 */
package com.dravaria.bizz.activities.views;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.FragmentSearchByContactsBinding;

public class SearchByContactsFragment extends Fragment {

    private SearchByContactsViewModel searchByContactsViewModel;
    private String pendingQuery = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstance) {
        FragmentSearchByContactsBinding fragmentSearchByContactsBinding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_search_by_contacts, root, false);
        View view = fragmentSearchByContactsBinding.getRoot();
        searchByContactsViewModel = new SearchByContactsViewModel(getActivity(), fragmentSearchByContactsBinding);
        fragmentSearchByContactsBinding.setViewModel(searchByContactsViewModel);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded()) {
            // Runs the stored query, or the initial empty one, so text that arrived before
            // attachment still filters the list.
            queryText(pendingQuery);
        }
    }

    public void queryText(final String query) {
        if (isAdded()) {
            searchByContactsViewModel.searchQuery(query);
        } else {
            pendingQuery = query;
        }
    }
}
