/*
 * Lists running apps in a RecyclerView, showing each app's name, process count, memory size, icon
 * and a checkbox bound to its killable flag. The adapter works on the list it was given, not a
 * copy. addItemSorted inserts into that list, getItems returns it, and checkbox clicks write into
 * the shared RunningAppInfo objects. After each change it recounts the killable apps and their
 * total size and reports them to the SelectionListener.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunningAppAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = StringDecoder.decode("");
    /**
     * May be null, in which case selection changes are only logged.
     */
    private SelectionListener listener;
    private ArrayList<RunningAppInfo> items;

    public RunningAppAdapter(ArrayList<RunningAppInfo> items, SelectionListener listener) {
        this.listener = listener;
        this.items = items;

        // Reports the initial selection as soon as the adapter is constructed.
        notifySelectionChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Walks every item on each call and sums in a long. For example, killable apps of 300 and 700
     * give a count of 2 and a size of 1000 * 1024 = 1024000.
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            int selectedCount = 0;
            long selectedSize = 0;

            for (RunningAppInfo info : items) {
                if (info.killable) {
                    selectedCount++;
                    selectedSize += info.memorySize;
                }
            }

            listener.onSelectionChanged(items.size(), selectedCount, selectedSize * 1024);
        } else {
            Logger2.debug(LOG_TAG, StringDecoder.decode(""));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int index) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        final RunningAppInfo info = items.get(index);
        Context context = viewHolder.itemView.getContext();

        holder.titleText.setText(info.appName);
        String processText;
        // Uses a plural string with the count for more than one process, and a single-process
        // string otherwise.
        if (info.pids.length > 1) {
            processText = context.getResources().getString(2131886930,
                    info.pids.length);
        } else {
            processText = context.getResources().getString(2131886931);
        }
        holder.subtitleText.setText(processText);
        // memorySize is multiplied by 1024 before formatting, the same scale as the total sent to
        // the listener.
        holder.sizeText.setText(SizeFormatter.formatSize(info.memorySize * 1024));
        info.loadIcon(holder.icon);
        // The click listener is set again on every bind, so a recycled holder always writes to the
        // app it currently shows.
        holder.checkBox.setChecked(info.killable);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + holder.checkBox.isChecked());
                // Stores the new checked state in the shared app object, then recomputes the
                // totals and reports them.
                info.killable = holder.checkBox.isChecked();
                notifySelectionChanged();
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AppViewHolder holder = new AppViewHolder(inflater.inflate(2131558706, parent, false));
        return holder;
    }

    /**
     * The position comes from sorting a copy with the new app added, by RunningAppInfo's natural
     * order, so items must already be in that order. indexOf uses equals, so if an equal app is
     * already present, the index of the first match is used.
     */
    public void addItemSorted(RunningAppInfo info) {
        List<RunningAppInfo> sorted = new ArrayList<>();
        sorted.addAll(items);
        sorted.add(info);
        Collections.sort(sorted);
        int index = sorted.indexOf(info);
        if (index >= items.size()) {
            int lastIndex = items.size();
            items.add(info);
            notifyItemInserted(items.size() - 1);
            // A previous last row exists only if the list was non-empty. For example, appending to
            // 3 items inserts at index 3 and refreshes row 2.
            if (lastIndex > 0) {
                notifyItemChanged(lastIndex - 1);
            }
        } else {
            items.add(index, info);
            notifyItemInserted(index);
        }

        sorted.clear();

        notifySelectionChanged();
    }

    /**
     * Returns the live list, so any change a caller makes to it bypasses the insert notifications.
     */
    public ArrayList<RunningAppInfo> getItems() {
        return items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView titleText;
        final TextView subtitleText;
        final TextView sizeText;
        final AppCompatCheckBox checkBox;

        AppViewHolder(View v) {
            super(v);
            icon = v.findViewById(2131361990);
            titleText = v.findViewById(R.id.title);
            subtitleText = v.findViewById(2131363422);
            sizeText = v.findViewById(2131362257);
            checkBox = v.findViewById(2131362152);
        }
    }

    public interface SelectionListener {

        /**
         * total is the item count and selectedSize is the summed memorySize multiplied by 1024.
         */
        void onSelectionChanged(int total, int selectedCount, long selectedSize);
    }
}
