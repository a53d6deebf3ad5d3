/*
 * Four style constants with consecutive values from 2131952636 to 2131952639, plus a private
 * constructor that blocks instantiation.
 */
package com.teltator.explorer.clean.files.manager;

public final class R$style {
    public static final int mbridge_common_activity_style = 2131952636;

    public static final int mbridge_reward_theme = 2131952637;

    public static final int mbridge_transparent_common_activity_style = 2131952638;

    public static final int mbridge_transparent_theme = 2131952639;

    private R$style() {
    }
}
