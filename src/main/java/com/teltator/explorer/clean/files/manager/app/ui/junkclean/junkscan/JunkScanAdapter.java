/*
 * Supplies the rows of the scan progress list. The constructor builds one fixed row per junk
 * category, in display order. Each row shows a spinner until markScanned sets its scanned flag and
 * swaps the spinner for a check image. The fragment creates the adapter and forwards each
 * category-finished callback to markScanned.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder.JunkScanViewHolder;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.item.JunkScanItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.util.LinkedList;
import java.util.List;

public class JunkScanAdapter extends RecyclerView.Adapter {
    private static final String TAG = "";

    /**
     * List order is the adapter position; markScanned finds a row here by its type.
     */
    private List<JunkScanItem> items = new LinkedList<>();

    /**
     * Six rows are always added and a seventh depends on remote config, so getItemCount returns 6
     * or 7.
     */
    public JunkScanAdapter() {
        super();
        items.add(new JunkScanItem(JunkType.APP_CACHE, R.string.leftover_app_cache, R.drawable.ic_folder));
        items.add(new JunkScanItem(JunkType.APP_RESIDUAL, R.string.leftover_app_residual, R.drawable.ic_delete));
        items.add(new JunkScanItem(JunkType.AD_CACHE, R.string.leftover_ad_cache, R.drawable.ic_ad));
        items.add(new JunkScanItem(JunkType.OBSOLETE_APK, R.string.leftover_obsolete_apk, R.drawable.ic_app));
        items.add(new JunkScanItem(JunkType.GALLERY_THUMB, R.string.leftover_gallery_thumb, R.drawable.ic_picture));
        items.add(new JunkScanItem(JunkType.TMP_LOG, R.string.leftover_tmp_log, R.drawable.ic_description));
        // memory junk is only listed when the remote config enables it
        if (ConfigManager.isEligibleUser()) {
            items.add(new JunkScanItem(JunkType.MEMORY_JUNK, R.string.leftover_run_memory_ad, R.drawable.ic_ad_run));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both views are set on every bind because holders are recycled. INVISIBLE rather than GONE
     * keeps each row the same size whichever state it shows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JunkScanViewHolder viewHolder = (JunkScanViewHolder) holder;
        JunkScanItem item = items.get(position);
        viewHolder.mAppIcon.setImageResource(item.iconResId);
        viewHolder.mTitle.setText(item.titleResId);
        if (item.scanned) {
            viewHolder.mProgressBar.setVisibility(View.INVISIBLE);
            viewHolder.mYesImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mYesImage.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new JunkScanViewHolder(inflater.inflate(R.layout.item_junk_scan, parent, false));
    }

    /**
     * Marks the first row whose type matches, then rebinds that position. The non-null payload
     * lets the default item animator update the same holder in place rather than cross-fading a
     * new one.
     */
    public void markScanned(JunkType type) {
        int position = 0;
        for (; position < items.size(); position++) {
            JunkScanItem item = items.get(position);
            if (item.type == type) {
                item.scanned = true;
                break;
            }
        }
        Logger2.debug(TAG, StringDecoder.decode("") + position + StringDecoder.decode("") + type.name());
        notifyItemChanged(position, new Object());
    }

}
