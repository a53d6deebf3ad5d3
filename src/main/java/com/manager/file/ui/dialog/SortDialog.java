package com.manager.file.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.manager.file.R;
import com.manager.file.common.BaseDialogFragment;
import com.manager.file.content.ContentManager;

/**
 * Lets the user pick a sort key (v1 default, w1 name, u1 date, x1 size) and a direction (r1
 * descending, s1 ascending). The ids of the checked buttons go to the listener, which maps them
 * to its own sort.
 */
public class SortDialog extends BaseDialogFragment {
    private OnSortListener listener;

    public interface OnSortListener {
        void onSortSelected(int checkedId, int directionCheckedId);
    }

    /**
     * The ids to show as checked go into the arguments so they survive recreation.
     */
    public static SortDialog newInstance(int sortCheckedId, int directionCheckedId) {
        Bundle args = new Bundle();
        args.putInt("sortCheckedId", sortCheckedId);
        args.putInt("directionCheckedId", directionCheckedId);
        SortDialog dialog = new SortDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSortListener(OnSortListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_dialog_sort;
    }

    @Override
    public void setupViews(@Nullable Bundle savedInstanceState) {
        final RadioGroup sortGroup = rootView.findViewById(R.id.fm_sort_group);
        final RadioGroup directionGroup = rootView.findViewById(R.id.fm_direction_group);
        sortGroup.check(getArguments().getInt("sortCheckedId", R.id.v1));
        directionGroup.check(getArguments().getInt("directionCheckedId", R.id.r1));
        rootView.findViewById(R.id.fm_sort_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortSelected(sortGroup.getCheckedRadioButtonId(), directionGroup.getCheckedRadioButtonId());
                }
                dismiss();
            }
        });
        rootView.findViewById(R.id.fm_sort_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentManager.setupDialogWindow(this);
    }
}
