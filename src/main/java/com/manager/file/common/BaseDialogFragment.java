package com.manager.file.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.manager.file.R;

/**
 * Dialog fragment whose subclass gives the content layout and the view setup, and may give its own
 * dialog (by default a centred one in the file manager's dialog style). The inflated layout is kept
 * in rootView before setupViews runs.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;

    @NonNull
    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.a);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public abstract int getLayoutId();

    public abstract void setupViews(@Nullable Bundle savedInstanceState);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(savedInstanceState);
    }
}
