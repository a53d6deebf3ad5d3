/*
 * Shows a permission guide dialog whose image and two messages depend on a PermissionGuideInfo
 * passed through fragment arguments. newInstance stores the info in a Bundle, and onCreateDialog
 * reads it back, inflates the layout, binds views with ButterKnife, fills them through
 * updateContent and wraps the view in an AlertDialog. The cancel button and the back key dismiss
 * the dialog, while the enable button only notifies the optional PermissionGuideListener, which
 * also hears every dismissal. The listener is not stored in the arguments, so the host must call
 * setListener on each instance it shows.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.teltator.explorer.clean.files.manager.data.permissionguide.PermissionGuideInfo;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.tradplus.crosspro.R;

public class PermissionGuideDialog extends DialogFragment {

	/**
	 * The simple class name, suitable as a fragment-manager tag.
	 */
	public static final String TAG = PermissionGuideDialog.class.getSimpleName();

	@BindView(R.id.iv_permission_guide_top)
	ImageView iv_top;

	@BindView(R.id.tv_dialog_permission_guide_msg_1)
	TextView tv_msg1;

	@BindView(R.id.tv_dialog_permission_guide_msg_2)
	TextView tv_msg2;

	/**
	 * Stays null when there are no arguments, and then updateContent leaves the layout's own image
	 * and texts.
	 */
	private PermissionGuideInfo info;
	private PermissionGuideListener listener;
	/**
	 * Set only when onCreateDialog actually inflated and bound the layout.
	 */
	private Unbinder unbinder;

	public static PermissionGuideDialog newInstance(PermissionGuideInfo info) {
		PermissionGuideDialog dialog = new PermissionGuideDialog();
		Bundle bundle = new Bundle();
		// This key must match the one onCreateDialog reads back, or info will be null there.
		bundle.putParcelable(StringDecoder.decode(""), info);
		dialog.setArguments(bundle);
		return dialog;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// requestFeature has to run before the dialog's content is installed, which is why it
		// comes before super.onActivityCreated. The transparent background afterwards lets the
		// layout's own shape show.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		if (getArguments() != null) {
			info = getArguments().getParcelable(StringDecoder.decode(""));
		}
		AlertDialog.Builder builder = null;
		// A dialog is built only while the host activity is not finishing and the fragment manager
		// is not destroyed; otherwise this method returns null.
		if (getActivity() != null && !getActivity().isFinishing()
				&& getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
			builder = new AlertDialog.Builder(getActivity());
			View v = getActivity().getLayoutInflater().inflate(2131558599, null);
			// Binding has to come before updateContent, because that method writes into the bound
			// views.
			unbinder = ButterKnife.bind(this, v);
			updateContent();
			builder.setView(v);
		}

		if (builder != null) {
			return builder.create();
		} else {
			return null;
		}
	}

	@OnClick(R.id.btn_cancel)
	public void onCancelClick(View v) {
		dismiss();
	}

	@OnClick(R.id.btn_permission_guide_enable)
	public void onEnableClick(View view) {
		// With no listener set, the enable button does nothing and the dialog stays open.
		if (listener != null) {
			listener.onDialogEnableClick(view);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Routes key events to handleBackKey, so the back key dismisses through this fragment.
		getDialog().setOnKeyListener((dialog, keyCode, event) -> handleBackKey(dialog, keyCode, event));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbinder is null when onCreateDialog skipped inflation, so unbind runs only after a real
		// bind.
		if (unbinder != null)
			unbinder.unbind();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every dismissal, whether from the cancel button, the back key or the host.
		super.onDismiss(dialog);
		final PermissionGuideListener listener = this.listener;

		if (listener != null)
			listener.onDismiss();
	}

	public void setListener(PermissionGuideListener listener) {
		this.listener = listener;
	}

	// Picks the guide image and texts for the guide type
	private void updateContent() {
		if(info==null) return;
		// Types 0 to 5 each pick one image and a pair of strings. Types 1 and 5 share the same
		// message pair but show different images, and any other type leaves the views unchanged.
		switch (info.type) {
			case 0:
				iv_top.setImageResource(2131689579);
				tv_msg1.setText(2131886895);
				tv_msg2.setText(2131886896);
				break;

			case 1:
				iv_top.setImageResource(2131689575);
				tv_msg1.setText(2131886887);
				tv_msg2.setText(2131886888);
				break;

			case 2:
				iv_top.setImageResource(2131689578);
				tv_msg1.setText(2131886893);
				tv_msg2.setText(2131886894);
				break;

			case 3:
				iv_top.setImageResource(2131689576);
				tv_msg1.setText(2131886889);
				tv_msg2.setText(2131886890);
				break;

			case 4:
				iv_top.setImageResource(2131689577);
				tv_msg1.setText(2131886891);
				tv_msg2.setText(2131886892);
				break;

			case 5:
				iv_top.setImageResource(2131689574);
				tv_msg1.setText(2131886887);
				tv_msg2.setText(2131886888);
				break;
		}
	}

	private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the back key so its default handling is skipped. Every other key
		// returns false and passes through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return false;
	}

	public interface PermissionGuideListener {
		void onDismiss();

		void onDialogEnableClick(View view);
	}
}
