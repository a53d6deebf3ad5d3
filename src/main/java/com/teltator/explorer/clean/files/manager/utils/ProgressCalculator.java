package com.teltator.explorer.clean.files.manager.utils;

import com.teltator.explorer.clean.files.manager.app.ui.saver.SaverItem;

import java.util.List;

/**
 * Battery saver figures.
 */
public class ProgressCalculator {

    /**
     * The battery share of the given apps together, in percent.
     */
    public static double computeTotalPercent(List<SaverItem> items) {
        double total = 0;
        if (items != null) {
            for (SaverItem item : items) {
                if (item != null) {
                    total += item.getPercent();
                }
            }
        }
        return total;
    }
}
