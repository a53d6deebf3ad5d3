/*
 * A list row that hosts a banner ad: the container is bound on construction, and loadAd asks
 * AdManager to fill it using the banner ad ID and a layout resource.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;

public class FeatureAdViewHolder extends RecyclerView.ViewHolder {

    @BindView(2131362702)
    public LinearLayout mAdContainer;

    public FeatureAdViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void loadAd() {
        // The context comes from the container view, so loadAd works only after binding has set
        // mAdContainer.
        Context context = this.mAdContainer.getContext();
        AdManager.showBanner(context,
                AdConfigResolver.getBannerAdId(),
                mAdContainer,
                2131558482,
                null);

    }
}
