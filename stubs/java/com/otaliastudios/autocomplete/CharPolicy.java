// Stand-in for otaliastudios Autocomplete: the popup is open while the word at the cursor starts
// with the trigger character (e.g. '@' at the start of the text or after a space); the query is the
// rest of that word up to the cursor.
package com.otaliastudios.autocomplete;

import android.text.Selection;
import android.text.Spannable;

public class CharPolicy implements AutocompletePolicy {

    private final char trigger;

    public CharPolicy(char trigger) {
        this.trigger = trigger;
    }

    /** {start, end} of the query before the cursor (start is just after the trigger), or null. */
    public int[] getQueryRange(Spannable text) {
        int cursor = Selection.getSelectionEnd(text);
        int i = cursor - 1;
        while (i >= 0 && text.charAt(i) != trigger && !Character.isWhitespace(text.charAt(i))) {
            i--;
        }
        if (i < 0 || text.charAt(i) != trigger || (i > 0 && !Character.isWhitespace(text.charAt(i - 1)))) {
            return null;
        }
        return new int[]{i + 1, cursor};
    }

    @Override
    public boolean shouldShowPopup(Spannable text, int cursorPos) {
        // Ignores cursorPos and opens whenever the selection end sits in a trigger word; the real
        // CharPolicy opens only when the trigger is just typed.
        return getQueryRange(text) != null;
    }

    @Override
    public boolean shouldDismissPopup(Spannable text, int cursorPos) {
        return getQueryRange(text) == null;
    }

    @Override
    public CharSequence getQuery(Spannable text) {
        int[] range = getQueryRange(text);
        return range == null ? "" : text.subSequence(range[0], range[1]);
    }

    @Override
    public void onDismiss(Spannable text) {
    }
}
