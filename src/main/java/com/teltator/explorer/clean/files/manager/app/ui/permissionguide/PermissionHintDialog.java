/*
 * A full-screen dialog with a transparent background that asks the user to enable something and
 * reports the choice to a PermissionHintCallback. The public constructor fixes the theme and
 * stores the callback, and onCreate sets the layout, window size, button handlers and message
 * text. The enable button dismisses and calls onConfirm. The cancel button dismisses and calls
 * onCancel, and a system cancel such as the back key reaches onCancel through the cancel listener.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.tradplus.crosspro.R;

public class PermissionHintDialog extends Dialog {

    /**
     * Always null from the public constructor, so the formatted default message is what shows.
     */
    private String title;

    private Context context;

    private PermissionHintCallback callback;

    public PermissionHintDialog(Context context, PermissionHintCallback callBack) {
        // Only this constructor is public, so every instance uses the same theme resource.
        this(context, 2131951906);
        this.callback = callBack;
        this.title=null;
    }

    private PermissionHintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558592);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Outside taps are ignored, so the dialog ends only through a button or a cancel such as
        // the back key.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // dismiss, unlike cancel, does not fire the OnCancelListener below, so a tap
                // reports onCancel exactly once.
                PermissionHintDialog.this.dismiss();
                if (callback != null)
                    callback.onCancel();
            }
        });

        findViewById(R.id.btn_privacy_hint_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                PermissionHintDialog.this.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Catches cancellations that bypass the buttons, such as the back key.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        TextView tvMsg = findViewById(R.id.tv_privacy_hint_msg);
        // The format string takes the app name as its argument.
        tvMsg.setText(context.getString(2131886082, context.getString(org.litepal.R.string.app_name)));
        // Only a non-empty title replaces the formatted message.
        if(!TextUtils.isEmpty(title)){
            tvMsg.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Each method is called after the dialog has already been dismissed or canceled.
     */
    public interface PermissionHintCallback {
        void onConfirm();

        void onCancel();
    }

}
