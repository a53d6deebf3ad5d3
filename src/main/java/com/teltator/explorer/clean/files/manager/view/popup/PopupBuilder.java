package com.teltator.explorer.clean.files.manager.view.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds and shows a popup window: {@code create()}, {@code setView(...)}, {@code setCancelable(...)},
 * {@code show()} to build it, then {@code showAt(...)} to put it on screen and {@code dismiss()}.
 */
public class PopupBuilder {

    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean cancelable;
    private PopupWindow popupWindow;

    public static PopupBuilder create() {
        return new PopupBuilder();
    }

    /**
     * @param width  width in pixels, or a ViewGroup.LayoutParams constant (-1 match, -2 wrap)
     * @param height height in pixels, or a ViewGroup.LayoutParams constant
     */
    public PopupBuilder setView(View view, int width, int height) {
        this.contentView = view;
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Whether a touch outside the popup or the back key closes it.
     */
    public PopupBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Builds the popup window from the settings; it appears with {@link #showAt}.
     */
    public PopupBuilder show() {
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(cancelable);
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    /**
     * Shows the popup over the window of {@code parent}. A gravity of 0 centres it on that axis;
     * other values are {@link Gravity} flags. The offsets move it from there, in pixels.
     */
    public void showAt(View parent, int verticalGravity, int horizontalGravity, int xOffset, int yOffset) {
        if (popupWindow == null) {
            show();
        }
        int gravity = (verticalGravity == 0 ? Gravity.CENTER_VERTICAL : verticalGravity)
                | (horizontalGravity == 0 ? Gravity.CENTER_HORIZONTAL : horizontalGravity);
        popupWindow.showAtLocation(parent, gravity, xOffset, yOffset);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
