/*
 * Holds a row's icon, title and checkbox, looked up once when the holder is built so that each
 * bind only sets values and does not search the view tree again.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import org.litepal.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public AppCompatCheckBox checkBox;
    public ImageView icon;
    public TextView title;

    public AppViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(2131361986);
        title = itemView.findViewById(2131361987);
        checkBox = itemView.findViewById(R.id.checkbox);
    }
}
