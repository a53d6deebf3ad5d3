/*
 * Shows each similar-photo group as one row holding a four-column grid, driven by its own
 * PhotoAdapter, next to the group's selected count and selected byte total. Selection flags live
 * on the SimilarPhoto objects. When PhotoAdapter reports a toggle, the row recounts by scanning
 * its group again and forwards the signed byte delta to the registered OnSelectedSizeListener.
 * That field is read at toggle time, so a listener set after binding still receives later deltas.
 */
package com.manager.file.similar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.file.R;
import com.manager.file.similar.model.PhotoGroup;
import com.manager.file.similar.model.SimilarPhoto;
import com.manager.file.util.FileSizeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per photo group, each with its own nested grid adapter. Per-photo deltas are forwarded
 * to the activity through the listener held in the selectedSizeListener field.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    private Context context;
    /**
     * Holds the OnSelectedSizeListener passed to setOnSelectedSizeListener.
     */
    private OnSelectedSizeListener selectedSizeListener;
    /**
     * Replaced by the constructor's list itself, so getItemCount and the recount helpers see later
     * changes the caller makes to that list.
     */
    private List<PhotoGroup> groups = new ArrayList<>();
    /**
     * Reassigned on every bind to the photos of the row being bound, so it only reflects the most
     * recent bind; the recount helpers read from groups instead.
     */
    private List<SimilarPhoto> groupPhotos = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();

    public GroupAdapter(Context context, List<PhotoGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Sums getSize of the group's selected photos by a linear scan. An empty group gives 0, and an
     * index outside groups throws from List.get. Example: sizes 400, 250 and 900 with the first
     * two selected give 650.
     */
    public long selectedSize(int groupIndex) {
        long selectedSize = 0;
        List<SimilarPhoto> photos = groups.get(groupIndex).getPhotos();
        for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
            if (photos.get(photoIndex).isSelected()) {
                selectedSize = selectedSize + photos.get(photoIndex).getSize();
            }
        }
        return selectedSize;
    }

    /**
     * Counts selected photos with the same scan as selectedSize, e.g. 2 for the three-photo
     * example above.
     */
    public int selectedCount(int groupIndex) {
        int selectedCount = 0;
        List<SimilarPhoto> photos = groups.get(groupIndex).getPhotos();
        for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
            if (photos.get(photoIndex).isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A fresh PhotoAdapter and grid manager are made on every bind, so a recycled row never
        // keeps the previous group's adapter or toggle listener.
        groupPhotos = groups.get(position).getPhotos();
        PhotoAdapter photoAdapter = new PhotoAdapter(context, groupPhotos);
        //Set 4 cols
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        holder.photoList.setLayoutManager(layoutManager);
        holder.photoList.setAdapter(photoAdapter);
        photoAdapter.setOnPhotoToggleListener(new PhotoAdapter.OnPhotoToggleListener() {
            @Override
            public void onPhotoToggled(View view, int index, long sizeDiff) {
                // position is the one captured at bind time. Both labels are rebuilt from a full
                // rescan rather than by applying sizeDiff, so they stay consistent with the flags
                // after any number of toggles.
                holder.countView.setText(context.getResources().getString(R.string.i, selectedCount(position)));
                holder.sizeView.setText(FileSizeFormatUtil.formatSize(selectedSize(position)));
                // Only the signed delta goes upward; the activity keeps its own running total
                // across all groups.
                if (null != GroupAdapter.this.selectedSizeListener) {
                    GroupAdapter.this.selectedSizeListener.onSelectedSizeChanged(sizeDiff);
                }
            }
        });
        // Initial labels for the row, computed before any toggle so that preselected photos are
        // counted at once.
        holder.countView.setText(context.getResources().getString(R.string.i, selectedCount(position)));
        holder.sizeView.setText(FileSizeFormatUtil.formatSize(selectedSize(position)));
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.v, parent, false);
        return new GroupViewHolder(view);
    }

    public void setOnSelectedSizeListener(OnSelectedSizeListener onSelectedSizeListener) {
        selectedSizeListener = onSelectedSizeListener;
    }

    /**
     * Looks the row's views up once per inflation, so binding does no findViewById calls.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView sizeView;
        TextView countView;
        ImageView thumbView;
        RecyclerView photoList;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.x0);
            countView = itemView.findViewById(R.id.y0);
            thumbView = itemView.findViewById(R.id.J);
            photoList = itemView.findViewById(R.id.q0);
        }
    }


    /**
     * sizeDelta carries the signed change from one toggle, not a total.
     */
    public interface OnSelectedSizeListener {
        /**
         * Positive when a photo becomes selected and negative when deselected, e.g. -500000 for a
         * 500,000-byte photo being unticked.
         */
        void onSelectedSizeChanged(long sizeDelta);
    }
}
