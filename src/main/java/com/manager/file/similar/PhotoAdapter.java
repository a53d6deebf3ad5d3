/*
 * Fills one group's grid with photo thumbnails, each with a check icon. Tapping a thumbnail passes
 * the photo's path to FileSizeFormatUtil.showImage. Tapping the check flips the photo's selected
 * flag, updates the icon and reports the signed size change to the OnPhotoToggleListener, which
 * GroupAdapter uses to recount its labels. Selection state is stored only on the SimilarPhoto
 * objects, so rebinding redraws the icons from those flags.
 */
package com.manager.file.similar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.manager.file.R;
import com.manager.file.similar.model.SimilarPhoto;
import com.manager.file.util.FileSizeFormatUtil;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private List<SimilarPhoto> photos;
    private Context context;
    private boolean selectionEnabled = false;
    /**
     * Optional; toggles still change the flag and the icon when none is set.
     */
    private OnPhotoToggleListener listener;

    public PhotoAdapter(Context context, List<SimilarPhoto> photos) {
        this.photos = photos;
        this.context = context;
    }

    /**
     * Example: a 300,000-byte photo that was selected becomes unselected and reports -300,000, and
     * selecting it again reports +300,000. The flag is changed before the listener runs, so a
     * recount made from the listener already sees the new state.
     */
    private void toggleItem(ImageView checkView, int position) {
        SimilarPhoto photo = photos.get(position);
        long sizeDelta = photo.getSize();

        if (photo.isSelected()) {
            checkView.setImageResource(R.drawable.y);
            photo.setSelected(false);//not selected
            sizeDelta = -sizeDelta;
        } else {
            checkView.setImageResource(R.drawable.z);
            photo.setSelected(true);//selected
        }

        if (null != listener) {
            listener.onPhotoToggled(checkView, position, sizeDelta);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SimilarPhoto photo = photos.get(position);

        // Loaded by path and center-cropped to fill the cell; the request is tied to the adapter's
        // context.
        Glide.with(context).load(photos.get(position).getPath()).centerCrop().into(holder.thumbView);

        // The icon is set on every bind because holders are reused and may still show another
        // photo's state.
        if (photo.isSelected()) {
            holder.checkView.setImageResource(R.drawable.z);
        } else {
            holder.checkView.setImageResource(R.drawable.y);
        }

        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // position here is the one captured at bind time.
                FileSizeFormatUtil.showImage(photos.get(position).getPath(), holder.thumbView);
            }
        });

        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The position is looked up at click time rather than taken from the bind, so it
                // stays correct if items move after binding.
                toggleItem(holder.checkView, holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.w, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setOnPhotoToggleListener(OnPhotoToggleListener listener) {
        this.listener = listener;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView checkView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.I);
            checkView = itemView.findViewById(R.id.C);
        }
    }


    /**
     * The view passed is the check icon that was tapped. sizeDelta is the signed size change.
     */
    public interface OnPhotoToggleListener {
        /**
         * position is the photo's index in this group's list.
         */
        void onPhotoToggled(View checkView, int position, long sizeDelta);
    }
}
