/*
 * Static helper that shortens a viewer count by dividing by 1000 once per unit letter and
 * formatting with one truncated decimal.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.wowzamodel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Shortens viewer counts for the live badge.
 */
public class ViewersFormatter {

    private static final String UNITS = "KMB";

    private ViewersFormatter() {
    }

    /**
     * Counts below 1000 are shown as they are; larger ones in thousands, millions or billions with
     * at most one decimal, cut rather than rounded so the badge never shows more than there are:
     * 999 gives "999", 1250 gives "1.2K", 999999 gives "999.9K", 2000000 gives "2M".
     *
     * @param viewersCount number of viewers
     * @return the count to show
     */
    public static String format(int viewersCount) {
        if (viewersCount < 1000) {
            return String.valueOf(viewersCount);
        }
        double value = viewersCount;
        // Starts at -1, so the first division selects index 0, "K"; for example, 1500000 is
        // divided twice to 1.5 and gives "1.5M". The loop stops at "B" even if the value is still
        // 1000 or more, but an int never gets that far: 2147483647 gives "2.1B".
        int unit = -1;
        while (value >= 1000 && unit < UNITS.length() - 1) {
            value /= 1000;
            unit++;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(value) + UNITS.charAt(unit);
    }
}
