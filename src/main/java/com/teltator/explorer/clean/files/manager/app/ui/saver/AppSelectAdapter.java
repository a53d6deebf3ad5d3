/*
 * Shows SaverItem rows with icon, label and checkbox, and keeps a parallel boolean array of which
 * rows are selected. The constructor selects every item. Clicking a row flips its checkbox and
 * flag, recounts the whole array and sends the count to the SelectionListener. getSweepAngle and
 * getSelectedItems read the same flags. The array is sized once from the list, so the list must
 * not change length afterwards.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class AppSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SaverItem> items;

    /**
     * One flag per item at the same index as items; true means selected.
     */
    private boolean[] selectedFlags;

    private static final String TAG = StringDecoder.decode("");

    private SelectionListener listener;


    public AppSelectAdapter(List<SaverItem> items) {
        this.items = items;
        selectedFlags = new boolean[items.size()];
        // Every item starts selected.
        for(int i=0;i<items.size();i++){
            selectedFlags[i]=true;
        }
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        SaverItem item = items.get(position);
        viewHolder.icon.setImageDrawable(item.getIcon());
        viewHolder.title.setText(item.getLabel());
        // Sets the checkbox from the stored flag on each bind, because a recycled holder still
        // shows the state of the row it held before.
        viewHolder.checkBox.setChecked(selectedFlags[position]);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Toggles the view first and copies its new state into the flag, so flag and
                // checkbox stay in step.
                viewHolder.checkBox.toggle();
                selectedFlags[position] = viewHolder.checkBox.isChecked();
                if(listener!=null){
                    // Recounts all flags on every click; for example, five items with one
                    // unchecked report 4.
                    int count = 0;
                    for(int i=0;i<selectedFlags.length;i++){
                        if(selectedFlags[i]){
                            count++;
                        }
                    }
                    listener.onSelectionChanged(count);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Not attached to parent here, because RecyclerView adds the row view itself.
        final View view = layoutInflater.inflate(2131558692, parent, false);
        AppViewHolder appViewHolder = new AppViewHolder(view);
        return appViewHolder;
    }

    public int getSweepAngle(){
        double f = 0;
        for(int i=0;i<items.size();i++){
            if(selectedFlags[i]){
                // The multiplier is about 1/100, so each selected percent becomes a share of 360
                // degrees; a percent of 25 gives about 89.99999, which truncates to 89.
                f += items.get(i).getPercent()*0.009999999776482582*360.0;
            }
        }
        // Returns at least 1, even when nothing is selected.
        return Math.max(1,(int)f);
    }

    public List<SaverItem> getSelectedItems(){
        List<SaverItem> list = new ArrayList<>();
        for(int i=0;i<items.size();i++){
            if(selectedFlags[i]){
                list.add(items.get(i));
            }
        }
        return list;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
        // Fires at once with the array length, which equals the selected count only while no row
        // has been toggled.
        listener.onSelectionChanged(selectedFlags.length);
    }

    public interface SelectionListener{
        void onSelectionChanged(int count);
    }
}
