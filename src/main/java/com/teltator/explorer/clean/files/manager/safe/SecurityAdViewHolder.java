/*
 * A RecyclerView row that holds one banner ad. The constructor binds the container view with
 * ButterKnife and immediately requests a banner into it.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;

public class SecurityAdViewHolder extends RecyclerView.ViewHolder {

    @BindView(2131362702)
    public LinearLayout mAdContainer;

    public SecurityAdViewHolder(View itemView) {
        super(itemView);
        // Binding must come first, because the banner call reads mAdContainer and would otherwise
        // get null.
        ButterKnife.bind(this, itemView);

        AdManager.showBanner(mAdContainer.getContext(), AdConfigResolver.getBannerAdId(), mAdContainer,
                2131558488, null);
    }
}
