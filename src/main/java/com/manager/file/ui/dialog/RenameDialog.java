/*
 * Asks the user for a file name and passes non-empty input to an OnNameSelectedListener given
 * through setListener. The name can be submitted with the keyboard's done or enter action or with
 * the confirm button, and both reject empty text with a message; cancel only dismisses. A Handler
 * created in setupViews runs this class's run() 150 ms after onStart to focus the field and
 * request the soft keyboard. onDestroyView hides the keyboard and drops that pending callback.
 */
package com.manager.file.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.R;
import com.manager.file.common.BaseDialogFragment;
import com.manager.file.content.ContentManager;

public class RenameDialog extends BaseDialogFragment implements Runnable{
    private EditText nameEdit;
    private Button confirmButton;
    private Button cancelButton;
    private Handler handler;

    /**
     * May stay null, and then no name is reported; the keyboard path still dismisses in that case.
     */
    private OnNameSelectedListener listener;

    public interface OnNameSelectedListener {
        void onNameSelected(String name);
    }

    /**
     * Uses the window token of the name field. Nothing is hidden when the field is not bound.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                if (nameEdit != null) {
                    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void bindViews() {
        nameEdit = rootView.findViewById(R.id.S0);
        confirmButton = rootView.findViewById(R.id.U0);
        cancelButton = rootView.findViewById(R.id.T0);
    }

    @NonNull
    @Override
    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.a);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m;
    }

    @Override
    public void setupViews(@Nullable Bundle savedInstanceState) {
        bindViews();
        // Created here so that onStart, which follows, can post run(); while it is null, nothing
        // is posted.
        handler = new Handler();
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id reported for the enter key. Returning true marks every
                // editor action as handled, including actions other than these two.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (v.getText().toString().isEmpty()) {
                        ContentManager.showMessage(v, "Please enter a file name");
                    } else {
                        if (listener != null) {
                            listener.onNameSelected(v.getText().toString());
                        }
                        dismiss();
                    }
                }
                return true;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Makes the same empty check as the keyboard path, and dismisses
                // only when a listener is set.
                if (nameEdit.getText().toString().isEmpty()) {
                    ContentManager.showMessage(v, "Please enter a file name");
                } else if (listener != null) {
                    listener.onNameSelected(nameEdit.getText().toString());
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    public void setListener(OnNameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super.onDestroyView, while nameEdit still holds the window
        // token that hideKeyboard uses.
        hideKeyboard();
        if (handler != null) {
            // Removes a run() still pending from onStart, so that it cannot focus the field after
            // the view is gone.
            handler.removeCallbacks(this);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentManager.setupDialogWindow(this);
        if (handler != null) {
            // Focus and the keyboard request wait 150 ms after onStart rather than running inside
            // it.
            handler.postDelayed(this, 150L);
        }
    }

    @Override
    public void run() {
        // The field is focused first so that the keyboard opens for it; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        nameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}//end class
