/*
 * Callbacks the presenter drives for the size text, the clean button state, the cleaning animation
 * and the final result; size arrays hold the number, then the unit.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;

public interface JunkScanResultView extends BaseView {

    void showJunkSize(String[] sizeParts);

    void showCleanResult(String[] junkSizeParts);

    void showCleaningAnimation(long totalSize);

    void hideCleanButton();

    void showCleanButton(boolean enabled, String[] junkSizeParts);
}
