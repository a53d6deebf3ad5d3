/*
 * Guide screen that keeps its views in package-private fields, which a binding class in the same
 * package can assign; the only action it shows sends the user to junk cleaning.
 */
package com.teltator.explorer.clean.files.manager.app.ui.featureguide.feature;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;

/**
 * Feature guide screen whose views FeatureGuideActivity_ViewBinding binds; its clean button leads to
 * junk clean.
 */
public class FeatureGuideActivity extends BaseActivity {

    LinearLayout mRootContainer;
    RelativeLayout mInfoContainer;
    LottieAnimationView mIcYes;
    TextView mScanResult;
    Toolbar mToolbar;
    LinearLayout linContent;
    RelativeLayout rlContent;
    ImageView ic_content;
    ImageView ic_logo;
    TextView tvTitle;
    TextView tvSubTitle;

    /**
     * Opens junk cleaning and finishes this guide so Back from junk cleaning does not return to
     * it.
     */
    void onCleanClick(View view) {
        startActivity(new Intent(this, JunkCleanActivity.class));
        finish();
    }
}
