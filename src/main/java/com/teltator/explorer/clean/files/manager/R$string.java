/*
 * Holds string constants, all prefixed mbridge_, with values rising by exactly one from 2131886677
 * to 2131886697 across the 21 fields. As compile-time constants, they are inlined into readers, so
 * renumbering any of them requires recompiling the code that uses them.
 */
package com.teltator.explorer.clean.files.manager;

public final class R$string {
    public static final int mbridge_cm_feedback_btn_text = 2131886677;

    public static final int mbridge_cm_feedback_dialog_close_close = 2131886678;

    public static final int mbridge_cm_feedback_dialog_close_submit = 2131886679;

    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131886680;

    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131886681;

    public static final int mbridge_cm_feedback_dialog_content_other = 2131886682;

    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131886683;

    /**
     * The feedback dialog strings above occupy the adjacent values from 2131886677 up to this
     * title.
     */
    public static final int mbridge_cm_feedback_dialog_title = 2131886684;

    public static final int mbridge_reward_appdesc = 2131886685;

    public static final int mbridge_reward_apptitle = 2131886686;

    public static final int mbridge_reward_clickable_cta_btntext = 2131886687;

    public static final int mbridge_reward_endcard_ad = 2131886688;

    public static final int mbridge_reward_endcard_vast_notice = 2131886689;

    public static final int mbridge_reward_heat_count_unit = 2131886690;

    public static final int mbridge_reward_install = 2131886691;

    public static final int mbridge_reward_video_view_reward_time_complete = 2131886692;

    public static final int mbridge_reward_video_view_reward_time_left = 2131886693;

    public static final int mbridge_reward_viewed_text_str = 2131886694;

    /**
     * The three skip-count strings take the final three values, 2131886695 to 2131886697.
     */
    public static final int mbridge_splash_count_time_can_skip = 2131886695;

    public static final int mbridge_splash_count_time_can_skip_not = 2131886696;

    public static final int mbridge_splash_count_time_can_skip_s = 2131886697;

    /**
     * Private, so no outside class can create an instance; only the constants are used.
     */
    private R$string() {
    }
}
