/*
 * Sets UTF-decoded text on a CustomTextView and can color one range of it blue. Any exception
 * during decoding or setting is logged, and the view keeps its previous text.
 */
package com.dravaria.bizz.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.dashboard.view.CustomTextView;

/**
 * This class process the emoji symbols.
 * It decodes utf text and renders the emoji symbols.
 */
public class EmojiUtils {
    private EmojiUtils() {
    }

    public static void setEmojiText(CustomTextView customTextView, String text) {
        try {
            customTextView.setText(Utils.getUtfDecodedText(text));
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    public static void setEmojiTextAndHighLightSearchText(CustomTextView customTextView, String text,
                                                          int startPoint, int endPoint) {
        try {
            String buffer = Utils.getUtfDecodedText(text);
            Spannable span = new SpannableString(buffer);
            // Indices apply to the decoded text, and the end is exclusive: for "hello world", 6
            // and 11 color "world". A range outside the text throws, so no text is set at all.
            if (startPoint > -1 && endPoint > -1) {
                span.setSpan(new ForegroundColorSpan(Color.BLUE), startPoint,
                        endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            customTextView.setText(span);
        } catch (Exception e) {
            LogMessage.e(e);

        }

    }
}
