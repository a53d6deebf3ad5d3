/*
 * Shows a full-screen permission guide chosen by the PermissionGuideInfo passed in the intent, and
 * hands the user's choice back as the activity result. The guide type picks one image and two text
 * lines, and the two click handlers only set the result and finish.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.data.permissionguide.PermissionGuideInfo;

/**
 * 整页的权限引导：说明要打开哪项权限；“开启”返回 RESULT_OK，“取消”返回 RESULT_CANCELED
 */
public class PermissionGuideActivity extends AppCompatActivity {

	TextView tv_topMsg1;
	TextView tv_topMsg2;
	TextView tv_bottomMsg1;
	TextView tv_bottomMsg2;
	ImageView iv_top;
	ImageView iv_center;

	private PermissionGuideInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jk_activity_permission_guide);
		ButterKnife.bind(this);

		if (getIntent() != null) {
			// Without the extra, info stays null and updateContent leaves the layout's default
			// image and texts.
			info = getIntent().getParcelableExtra("permission_guide_info");
		}
		updateContent();
	}

	// Picks the guide image and texts for the guide type, as PermissionGuideDialog does
	private void updateContent() {
		if (info == null) return;
		// Types 1 and 5 share the same two texts and differ only in the image; any type outside 0
		// to 5 changes nothing.
		switch (info.type) {
			case 0:
				iv_top.setImageResource(2131689579);
				tv_topMsg1.setText(2131886895);
				tv_topMsg2.setText(2131886896);
				break;

			case 1:
				iv_top.setImageResource(2131689575);
				tv_topMsg1.setText(2131886887);
				tv_topMsg2.setText(2131886888);
				break;

			case 2:
				iv_top.setImageResource(2131689578);
				tv_topMsg1.setText(2131886893);
				tv_topMsg2.setText(2131886894);
				break;

			case 3:
				iv_top.setImageResource(2131689576);
				tv_topMsg1.setText(2131886889);
				tv_topMsg2.setText(2131886890);
				break;

			case 4:
				iv_top.setImageResource(2131689577);
				tv_topMsg1.setText(2131886891);
				tv_topMsg2.setText(2131886892);
				break;

			case 5:
				iv_top.setImageResource(2131689574);
				tv_topMsg1.setText(2131886887);
				tv_topMsg2.setText(2131886888);
				break;
		}
	}

	public void onEnableClick(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void onCancelClicked(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
