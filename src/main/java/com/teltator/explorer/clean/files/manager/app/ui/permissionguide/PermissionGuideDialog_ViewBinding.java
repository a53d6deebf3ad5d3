/*
 * Binds PermissionGuideDialog's image view, two text views and two button handlers to views under
 * the given root, and releases them in unbind. ButterKnife.bind in the dialog's onCreateDialog
 * creates it with the inflated layout as root, and the dialog's onDestroyView calls unbind.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.tradplus.crosspro.R;

public class PermissionGuideDialog_ViewBinding implements Unbinder {

	private PermissionGuideDialog target;

	private View view7f0a013c;
	private View view7f0a0145;

	@UiThread
	public PermissionGuideDialog_ViewBinding(final PermissionGuideDialog target, View source) {
		this.target = target;

		View view;
		// Each required lookup fails when the id is missing or the view has the wrong type, so the
		// dialog layout must contain all five ids.
		target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_permission_guide_top, StringDecoder.decode(""), ImageView.class);
		target.tv_msg1 = Utils.findRequiredViewAsType(source, R.id.tv_dialog_permission_guide_msg_1, StringDecoder.decode(""), TextView.class);
		target.tv_msg2 = Utils.findRequiredViewAsType(source, R.id.tv_dialog_permission_guide_msg_2, StringDecoder.decode(""), TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_cancel, StringDecoder.decode(""));
		// Held only so unbind can detach this button's listener.
		this.view7f0a013c = view;
		// Debouncing means a quick double tap calls onCancelClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCancelClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_permission_guide_enable, StringDecoder.decode(""));
		this.view7f0a0145 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onEnableClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PermissionGuideDialog target = this.target;
		// target is nulled right after this check, so only the first unbind gets through and any
		// repeat throws.
		if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
		this.target = null;

		target.iv_top = null;
		target.tv_msg1 = null;
		target.tv_msg2 = null;

		// Dropping the listeners releases the anonymous classes' references to the dialog
		// fragment.
		this.view7f0a013c.setOnClickListener(null);
		this.view7f0a013c = null;
		this.view7f0a0145.setOnClickListener(null);
		this.view7f0a0145 = null;
	}
}
