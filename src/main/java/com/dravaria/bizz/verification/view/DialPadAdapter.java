/*
 * Supplies a fixed grid of twelve dial pad keys. Each key is bound to a new DialPadModel numbered
 * from its position and to the shared OnClickController that handles every key press.
 */
package com.dravaria.bizz.verification.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dravaria.bizz.databinding.AdapterDialPadBinding;
import com.dravaria.bizz.verification.model.DialPadModel;
import com.dravaria.bizz.verification.viewmodel.OnClickController;

/**
 * The twelve keys of the OTP dial pad, laid out by a three-column grid; key clicks go to the
 * OnClickController.
 */
public class DialPadAdapter extends RecyclerView.Adapter<DialPadAdapter.DialPadViewHolder> {

    /**
     * This fixed count matches the keys 1 to 12 that DialPadModel describes.
     */
    private static final int KEY_COUNT = 12;

    private final OnClickController onClickController;

    public DialPadAdapter(OnClickController onClickController) {
        this.onClickController = onClickController;
    }

    @NonNull
    @Override
    public DialPadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DialPadViewHolder(AdapterDialPadBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DialPadViewHolder holder, int position) {
        // Keys are numbered from 1, so adapter position 0 is key 1.
        holder.binding.setModel(new DialPadModel(position + 1));
        // Every key shares the one controller given to the adapter.
        holder.binding.setViewModel(onClickController);
        // Applies the new values at once, so a recycled view does not show its previous key for a
        // frame.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return KEY_COUNT;
    }

    static class DialPadViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so that each bind can set variables on the inflated layout without looking up
         * views.
         */
        private final AdapterDialPadBinding binding;

        DialPadViewHolder(AdapterDialPadBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
