/*
 * Holds layout constants, all prefixed mbridge_, whose values rise by exactly one from 2131558741
 * to 2131558779 across the 39 fields. Being static final int values, they are compile-time
 * constants copied into any code that reads them.
 */
package com.teltator.explorer.clean.files.manager;

public final class R$layout {
    public static final int mbridge_bt_container = 2131558741;

    public static final int mbridge_cm_alertview = 2131558742;

    public static final int mbridge_cm_feedbackview = 2131558743;

    public static final int mbridge_cm_loading_layout = 2131558744;

    public static final int mbridge_interstitial_activity = 2131558745;

    public static final int mbridge_more_offer_activity = 2131558746;

    public static final int mbridge_nativex_fullbasescreen = 2131558747;

    public static final int mbridge_nativex_fullscreen_top = 2131558748;

    public static final int mbridge_nativex_mbmediaview = 2131558749;

    public static final int mbridge_nativex_playerview = 2131558750;

    public static final int mbridge_order_layout_item = 2131558751;

    public static final int mbridge_order_layout_list_landscape = 2131558752;

    public static final int mbridge_order_layout_list_portrait = 2131558753;

    public static final int mbridge_playercommon_player_view = 2131558754;

    public static final int mbridge_reward_activity_video_templete = 2131558755;

    public static final int mbridge_reward_activity_video_templete_transparent = 2131558756;

    public static final int mbridge_reward_clickable_cta = 2131558757;

    public static final int mbridge_reward_end_card_layout_landscape = 2131558758;

    public static final int mbridge_reward_end_card_layout_portrait = 2131558759;

    public static final int mbridge_reward_end_card_more_offer_item = 2131558760;

    public static final int mbridge_reward_endcard_h5 = 2131558761;

    public static final int mbridge_reward_endcard_native_half_landscape = 2131558762;

    public static final int mbridge_reward_endcard_native_half_portrait = 2131558763;

    public static final int mbridge_reward_endcard_native_hor = 2131558764;

    public static final int mbridge_reward_endcard_native_land = 2131558765;

    public static final int mbridge_reward_endcard_vast = 2131558766;

    /**
     * These floor layouts sit on adjacent values, and the numeric suffixes are part of the names
     * as given.
     */
    public static final int mbridge_reward_layer_floor = 2131558767;

    public static final int mbridge_reward_layer_floor_302 = 2131558768;

    public static final int mbridge_reward_layer_floor_802 = 2131558769;

    public static final int mbridge_reward_layer_floor_904 = 2131558770;

    public static final int mbridge_reward_layer_floor_bottom = 2131558771;

    public static final int mbridge_reward_more_offer_view = 2131558772;

    public static final int mbridge_reward_videoend_cover = 2131558773;

    public static final int mbridge_reward_videoview_item = 2131558774;

    public static final int mbridge_reward_view_tag_item = 2131558775;

    /**
     * The _landscape and _portrait variants of a layout sit on neighbouring values, so a choice by
     * orientation picks one of two adjacent constants.
     */
    public static final int mbridge_same_choice_one_layout_landscape = 2131558776;

    public static final int mbridge_same_choice_one_layout_portrait = 2131558777;

    public static final int mbridge_splash_landscape = 2131558778;

    public static final int mbridge_splash_portrait = 2131558779;

    /**
     * Private, so the class cannot be instantiated from outside and serves only as a holder of
     * constants.
     */
    private R$layout() {
    }
}
