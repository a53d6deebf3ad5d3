/*
 * Immutable pair of top and bottom colours that ColorAnimator posts on the EventBus for each
 * animation frame.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.event;

public class ColorUpdateEvent {

    public final int topColor;
    public final int bottomColor;

    public ColorUpdateEvent(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }
}
