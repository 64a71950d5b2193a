/*
 * Hosts the shared-documents list in the shared-media screen and forwards selection commands to a
 * DocumentViewModel built once its view exists. The selection listener may be set earlier: it is
 * stored and handed to the view model in onViewCreated. Commands that arrive before then are
 * ignored, because viewModel is still null. Deletion first asks the user to confirm, and the
 * fragment itself handles the dialog result.
 */
package com.dravaria.bizz.sharedmedia.view;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.FragmentSharedImageBinding;
import com.dravaria.bizz.sharedmedia.SharedMultimediaSelectionListener;
import com.dravaria.bizz.sharedmedia.viewmodel.DocumentViewModel;
import com.dravaria.bizz.utils.Utils;

public class SharedDocumentFragment extends SharedMultiMediaFragment implements DialogInterface.OnClickListener {
    private FragmentSharedImageBinding sharedDocumentBinding;
    private DocumentViewModel viewModel;
    private SharedMultimediaSelectionListener sharedMultimediaSelectionListener;

    public SharedDocumentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared-image layout binding for the documents list.
        sharedDocumentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_shared_image, container, false);
        return sharedDocumentBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new DocumentViewModel(getActivity(), getUserJid(), sharedDocumentBinding);
        // Only the listener held at this moment is passed on. A listener set later through
        // setSelectionListener does not reach this view model.
        viewModel.setListener(sharedMultimediaSelectionListener);
    }

    @Override
    public void onToggleBulkSelection() {
        if(viewModel != null)viewModel.toggleBulkDocumentSelection();
    }

    @Override
    public boolean areAllMediaSelected() {
        return viewModel != null && viewModel.areAllDocumentsSelected();
    }

    @Override
    public void setSelectionListener(SharedMultimediaSelectionListener mMediaSelectionListener) {
        this.sharedMultimediaSelectionListener = mMediaSelectionListener;
    }

    @Override
    public void clearSelected() {
        if(viewModel != null) viewModel.clearSelectedDocuments();
    }

    @Override
    public void forwardSelectedMessages() {
        if(viewModel != null) viewModel.forwardSelectedDocuments();
    }

    @Override
    public void deleteSelectedMessages() {
        if(viewModel != null) {
            Utils.promptUser(getActivity(), "", getString(R.string.msg_are_you_sure_delete_message), getString(R.string.action_yes),
                    getString(R.string.action_no), this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Yes deletes the selected documents; any other button clears the selection instead.
        // viewModel is not checked here because the dialog opens only after deleteSelectedMessages
        // found it non-null, and nothing shown resets it.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.deleteSelectedDocuments();
        } else {
            viewModel.clearSelectedDocuments();
        }
    }
}
