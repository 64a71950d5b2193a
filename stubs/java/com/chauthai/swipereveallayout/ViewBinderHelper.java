// Stand-in for chauthai SwipeRevealLayout: remembers which rows (by id) are open across RecyclerView
// recycling, and with setOpenOnlyOne(true) closes the other rows when one opens.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Open states live only in these maps for this object's lifetime. The library's ViewBinderHelper
 * can also save them to a Bundle and restore them from one, which this stub cannot do.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> boundLayouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        // A recycled layout no longer shows the row it was bound to before.
        Iterator<SwipeRevealLayout> bound = boundLayouts.values().iterator();
        while (bound.hasNext()) {
            if (bound.next() == layout) {
                bound.remove();
            }
        }
        boundLayouts.put(id, layout);
        layout.setStateListener(null);
        if (Boolean.TRUE.equals(openStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener((changed, opened) -> {
            openStates.put(id, opened);
            if (opened && openOnlyOne) {
                closeOthers(id);
            }
        });
    }

    private void closeOthers(String openId) {
        for (Map.Entry<String, Boolean> state : openStates.entrySet()) {
            if (!state.getKey().equals(openId)) {
                state.setValue(false);
            }
        }
        for (Map.Entry<String, SwipeRevealLayout> entry : boundLayouts.entrySet()) {
            if (!entry.getKey().equals(openId) && entry.getValue().isOpened()) {
                entry.getValue().close(true);
            }
        }
    }
}
