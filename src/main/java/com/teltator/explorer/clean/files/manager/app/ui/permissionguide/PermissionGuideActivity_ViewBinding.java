/*
 * Wires a PermissionGuideActivity's view fields and button handlers to views found under a root
 * view, and undoes that wiring on unbind. The constructor looks up four TextViews and two
 * ImageViews by id and writes them onto the target. It keeps its own references to the enable and
 * cancel buttons so their listeners can be detached later. unbind can succeed only once per
 * instance, because it clears target and a second call throws.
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

public class PermissionGuideActivity_ViewBinding implements Unbinder {

	private PermissionGuideActivity target;

	private View view7f0a0145;
	private View view7f0a013c;

	@UiThread
	public PermissionGuideActivity_ViewBinding(PermissionGuideActivity target) {
		// Using the window's decor view as the root means every lookup below searches the whole
		// activity layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PermissionGuideActivity_ViewBinding(final PermissionGuideActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType fails when the id is absent or the view is not a TextView, so a
		// layout missing any of these ids stops binding here.
		target.tv_topMsg1 = Utils.findRequiredViewAsType(source, R.id.tv_permission_guide_msg_top_1, StringDecoder.decode(""), TextView.class);
		target.tv_topMsg2 = Utils.findRequiredViewAsType(source, R.id.tv_permission_guide_msg_top_2, StringDecoder.decode(""), TextView.class);
		target.tv_bottomMsg1 = Utils.findRequiredViewAsType(source, R.id.tv_permission_guide_msg_bottom_1, StringDecoder.decode(""), TextView.class);
		target.tv_bottomMsg2 = Utils.findRequiredViewAsType(source, R.id.tv_permission_guide_msg_bottom_2, StringDecoder.decode(""), TextView.class);
		target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_permission_guide_top, StringDecoder.decode(""), ImageView.class);
		target.iv_center = Utils.findRequiredViewAsType(source, R.id.iv_permission_guide_center, StringDecoder.decode(""), ImageView.class);
		view = Utils.findRequiredView(source, R.id.btn_permission_guide_enable, StringDecoder.decode(""));
		// The target holds only the text and image views, so the button is kept here for unbind to
		// detach its listener.
		this.view7f0a0145 = view;
		// DebouncingOnClickListener drops rapid repeat taps, so onEnableClick runs once for a
		// quick burst of clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onEnableClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_cancel, StringDecoder.decode(""));
		this.view7f0a013c = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCancelClicked(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PermissionGuideActivity target = this.target;
		if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
		// Clearing target before the views are released lets the null check above reject any later
		// call.
		this.target = null;

		target.tv_topMsg1 = null;
		target.tv_topMsg2 = null;
		target.tv_bottomMsg1 = null;
		target.tv_bottomMsg2 = null;
		target.iv_top = null;
		target.iv_center = null;

		// Removing the listeners drops the anonymous classes' references to the activity, so the
		// buttons no longer reach it.
		this.view7f0a0145.setOnClickListener(null);
		this.view7f0a0145 = null;
		this.view7f0a013c.setOnClickListener(null);
		this.view7f0a013c = null;
	}
}
