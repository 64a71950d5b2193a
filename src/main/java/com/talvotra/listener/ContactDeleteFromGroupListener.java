package com.talvotra.listener;

/**
 * Listener for deleting a contact from a group.
 */
public interface ContactDeleteFromGroupListener {
    /**
     * The position is the index of the tapped row in the list it belongs to.
     */
    void onDeleteClicked(final int position);
}
