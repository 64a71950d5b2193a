/*
 * Inflates the shared image layout with data binding. Once the view exists, it builds an
 * ImageViewModel from the chat jid in the arguments and hands it the selection listener. Each
 * selection call from SharedMultiMediaFragment is passed on only when the view model exists, so
 * calls made before onViewCreated do nothing. Deleting asks the user first, with this fragment as
 * the dialog's listener.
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
import com.dravaria.bizz.sharedmedia.viewmodel.ImageViewModel;
import com.dravaria.bizz.utils.Utils;

/**
 * Shared images, videos and audio tab. Selection actions are passed on to the view model once it
 * exists.
 */
public class SharedImageFragment extends SharedMultiMediaFragment implements DialogInterface.OnClickListener {
    private FragmentSharedImageBinding sharedImageBinding;
    private ImageViewModel viewModel;
    private SharedMultimediaSelectionListener sharedMultimediaSelectionListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedImageBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_shared_image, container, false);
        return sharedImageBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ImageViewModel(getActivity(), getUserJid(), sharedImageBinding);
        // The listener must already be set here; a later setSelectionListener only updates the
        // field and does not reach a view model made earlier.
        viewModel.setListener(sharedMultimediaSelectionListener);
    }

    @Override
    public void onToggleBulkSelection() {
        if (viewModel != null) viewModel.toggleBulkSelection();
    }

    @Override
    public boolean areAllMediaSelected() {
        // Before the view model exists, nothing counts as all selected.
        return viewModel != null && viewModel.areAllMediaSelected();
    }

    @Override
    public void setSelectionListener(SharedMultimediaSelectionListener mediaSelectionListener) {
        this.sharedMultimediaSelectionListener = mediaSelectionListener;
    }

    @Override
    public void clearSelected() {
        if (viewModel != null) viewModel.clearSelectedMedia();
    }

    @Override
    public void forwardSelectedMessages() {
        if (viewModel != null) viewModel.forwardSelectedImages();
    }

    @Override
    public void deleteSelectedMessages() {
        // Without a view model, no prompt is shown.
        if (viewModel != null) {
            // Nothing is deleted until the user confirms; the answer arrives in onClick.
            Utils.promptUser(getActivity(), "", getString(R.string.msg_are_you_sure_delete_message), getString(R.string.action_yes),
                    getString(R.string.action_no), this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The prompt only opens once viewModel is set, and it is never reset to null here. Any
        // answer other than the positive button clears the selection instead of deleting.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            viewModel.deleteSelectedImages();
        } else {
            viewModel.clearSelectedMedia();
        }
    }
}
