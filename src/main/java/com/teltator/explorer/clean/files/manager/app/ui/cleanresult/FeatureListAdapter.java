/*
 * Binds the result page's list, in which each ResultItem becomes either an ad slot or a feature
 * card. getItemViewType passes the item's view type through, onCreateViewHolder turns it into one
 * of two holders, and onBindViewHolder fills that holder from the same item. A tap on a card hands
 * the item's type to openFeature, which maps it to a screen, starts that screen and closes the
 * host when the context is an Activity.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.similar.SimilarActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.AppMgrActivity;
import com.teltator.explorer.clean.files.manager.app.ui.boost.BoostActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cool.CoolerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.app.ui.light.FlashLightActivity;
import com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean.NoticeCleanerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.NotificationCleanGuideActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatterySaverActivity;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;

import java.util.List;

/**
 * 结果页的功能推荐卡片和广告位
 * <p>
 * 行类型（ResultItem.getViewType()）：0 广告位，1 功能卡片，9 带推荐角标的功能卡片。
 * 广告位的 ResultItem.getType() 为 1 时（插屏结束后）才加载横幅。
 * 功能卡片的 ResultItem.getType() 是要打开的功能。
 */
public class FeatureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only this view type gets the ad layout; every other value, including 1 and 9, is inflated as
     * a feature card.
     */
    private static final int VIEW_TYPE_AD = 0;
    /**
     * Feature cards of this view type show the recommendation corner marker; the view type alone
     * decides this, not the item's type.
     */
    private static final int VIEW_TYPE_RECOMMENDED = 9;

    private final Context context;
    /**
     * Kept by reference and read on every call; a null list reports zero rows.
     */
    private final List<ResultItem> items;

    public FeatureListAdapter(Context context, List<ResultItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_AD) {
            return new FeatureAdViewHolder(inflater.inflate(R.layout.jk_item_result_ad, parent, false));
        }
        return new FeatureViewHolder(inflater.inflate(R.layout.jk_item_result_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResultItem item = items.get(position);
        if (holder instanceof FeatureAdViewHolder) {
            FeatureAdViewHolder adHolder = (FeatureAdViewHolder) holder;
            // Visibility is set in both branches because holders are recycled: an ad holder that
            // showed a banner for one item must hide it when rebound to an item whose type is not
            // 1.
            if (item.getType() == 1) {
                adHolder.mAdContainer.setVisibility(View.VISIBLE);
                adHolder.loadAd();
            } else {
                adHolder.mAdContainer.setVisibility(View.GONE);
            }
            return;
        }

        FeatureViewHolder featureHolder = (FeatureViewHolder) holder;
        featureHolder.mAppIcon.setImageResource(item.getIconRes());
        featureHolder.tvTitle.setText(item.getTitle());
        featureHolder.tvContent.setText(item.getContent());
        featureHolder.tvAction.setText(item.getActionText());
        // Reset both ways on each bind so a recycled card never keeps a marker from an earlier
        // recommended item.
        featureHolder.recCornerMarkerView.setVisibility(
                item.getViewType() == VIEW_TYPE_RECOMMENDED ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's item, so a rebind replaces the old listener and opens
        // the current item's feature; the whole row and the action text share it.
        View.OnClickListener clickListener = v -> {
            Tracker.onClick(v);
            openFeature(item.getType());
        };
        featureHolder.rootView.setOnClickListener(clickListener);
        featureHolder.tvAction.setOnClickListener(clickListener);
    }

    /**
     * 打开卡片对应的功能，并关闭结果页
     */
    private void openFeature(int type) {
        Class<?> target;
        switch (type) {
            case 0:
                target = JunkCleanActivity.class;
                break;
            case 1:
                target = BoostActivity.class;
                break;
            case 5:
                // Type 5 depends on notification access: with the listener enabled it opens the
                // cleaner directly, otherwise the guide screen that asks for access first.
                target = NotificationAccessUtils.isNotificationListenerEnabled(context)
                        ? NoticeCleanerActivity.class : NotificationCleanGuideActivity.class;
                break;
            case 6:
                target = BatterySaverActivity.class;
                break;
            case 7:
                target = CoolerActivity.class;
                break;
            case 8:
                target = SimilarActivity.class;
                break;
            case 9:
                target = FlashLightActivity.class;
                break;
            case 12:
                target = AppMgrActivity.class;
                break;
            // Types without a case, such as 2, 3, 4, 10 and 11, start nothing and leave the result
            // page open.
            default:
                return;
        }
        context.startActivity(new Intent(context, target));
        // The result page is finished only when the adapter was built with an Activity context.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
