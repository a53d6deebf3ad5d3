/*
 * A full-screen dialog that cannot be cancelled shows an HTML message with a cancel button and a
 * confirm button, and passes the user's choice to a ConfirmListener. The public constructor stores
 * the listener and the countdown flag, and onCreate reads both when the dialog is first shown.
 * When the countdown flag is on, a five-second timer relabels the confirm button once per second
 * and then presses it automatically. dismiss stops that timer, so no automatic confirm fires after
 * the dialog has closed.
 */
package com.teltator.explorer.clean.files.manager.app.ui.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class ConfirmDialog extends Dialog {

    private CountDownTimer   countDownTimer;
    private ConfirmListener  listener;
    private boolean          showCountdown;

    public ConfirmDialog(Context context, boolean showCountdown, ConfirmListener listener) {
        // Delegates to the private theme constructor. The fields are assigned afterwards, which
        // works because onCreate reads them only when the dialog is first shown.
        this(context, 2131951906);
        this.listener    = listener;
        this.showCountdown = showCountdown;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is null when the countdown is off. Both buttons call dismiss, so a manual
        // click also stops a pending automatic confirm.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558593);

        // A transparent background with a match-parent window lets the layout fill the screen
        // without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // With both turned off, the back key and outside touches do not close the dialog. The
        // listener set at the end of onCreate then runs only if cancel() is called from code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView permsText = findViewById(R.id.perms_text);
        permsText.setText(Html.fromHtml(getContext().getString(2131886987)));

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Dismissing before the callback closes the dialog before the listener opens any
                // other UI.
                dismiss();
                if (listener != null) listener.onCancel();
            }
        });

        TextView confirmBtn = findViewById(R.id.confirm_btn);
        View.OnClickListener confirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        };

        confirmBtn.setOnClickListener(confirmClick);

        if (showCountdown) {
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isShowing()) return;
                    // Integer division rounds down, so one is added to count from 5 to 1 instead
                    // of 4 to 0. For example, 4999 ms gives 4 + 1 = 5 and 999 ms gives 0 + 1 = 1.
                    int remaining = (int)(millisUntilFinished / 1000) + 1;
                    confirmBtn.setText(String.format(
                        StringDecoder.decode(""),
                        getContext().getString(2131886986),
                        remaining
                    ));
                }

                @Override
                public void onFinish() {
                    if (!isShowing()) return;
                    // Reuses the confirm click handler, so the automatic path also tracks the
                    // click, dismisses the dialog and calls onConfirm.
                    confirmClick.onClick(confirmBtn);
                }
            }.start();
        }

        // This fires only on cancel, not on dismiss, so the button handlers do not trigger a
        // second onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onCancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface ConfirmListener {
        void onCancel();
        void onConfirm();
    }
}
