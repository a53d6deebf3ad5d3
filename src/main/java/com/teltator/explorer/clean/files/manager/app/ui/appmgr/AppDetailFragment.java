/*
 * Shows the details of one app from values passed as fragment arguments. onCreate reads the
 * arguments into fields and gets the icon from the package manager, using a default image if none
 * is found. onCreateView then inflates the layout, binds the views through ButterKnife and copies
 * those fields in, putting titles from resources before the size, date and package. loadArguments
 * must therefore run before bindViews, and getArguments must not return null.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseFragment;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

public class AppDetailFragment extends BaseFragment {

    public static final String logTag = StringDecoder.decode("");
    public static final String appNameKey = StringDecoder.decode("");
    public static final String versionKey = StringDecoder.decode("");
    public static final String packageKey = StringDecoder.decode("");
    public static final String dateKey = StringDecoder.decode("");
    public static final String sizeKey = StringDecoder.decode("");
    public static final String extraKey = StringDecoder.decode("");

    @BindView(R.id.appIcon)
    ImageView iconImage;

    @BindView(R.id.appName)
    TextView appNameView;

    @BindView(R.id.versionValue)
    TextView versionView;

    @BindView(R.id.versionContainer)
    LinearLayout versionContainer;

    @BindView(R.id.sizeValue)
    TextView sizeView;

    @BindView(R.id.packageValue)
    TextView packageView;

    @BindView(R.id.dateValue)
    TextView dateView;

    /**
     * Filled by loadArguments and read by bindViews. Each field may stay null when its argument is
     * absent.
     */
    Drawable icon;
    String appName;
    String versionText;
    String packageName;
    String sizeText;
    String dateText;

    private void loadArguments() {
        // A missing version key leaves versionText null, and bindViews then hides the version row.
        if (this.getArguments().containsKey(versionKey)) {
            versionText = this.getArguments().getString(versionKey);
        }
        appName = this.getArguments().getString(appNameKey);
        packageName = this.getArguments().getString(packageKey);
        // packageName is read first, but the icon lookup runs only when the key exists. An unknown
        // package also yields null from getAppIcon.
        if (this.getArguments().containsKey(packageKey)) {
            icon = getAppIcon(packageName);
        }
        // Covers both a missing package key and a package the system does not know, so the icon is
        // never left null here.
        if (icon == null) {
            icon = getResources().getDrawable(R.mipmap.ic_default);
        }
        sizeText = this.getArguments().getString(sizeKey);
        dateText = this.getArguments().getString(dateKey);

        LogHelper.debug(logTag, StringDecoder.decode("") + appName);
    }

    private void bindViews(View view) {
        LogHelper.debug(logTag, StringDecoder.decode(""));
        // The returned Unbinder is handed to the base fragment. Binding fills the @BindView
        // fields, which must happen before any of them is used below.
        this.setUnbinder(ButterKnife.bind(this, view));

        iconImage.setImageDrawable(icon);
        appNameView.setText(appName);
        if (versionText != null) {
            versionView.setText(versionText);
        } else {
            // INVISIBLE keeps the row's space in the layout, while GONE would remove it.
            versionContainer.setVisibility(LinearLayout.INVISIBLE);
        }

        String sizeTitle = getResources().getString(R.string.string_available_app_size_title);
        // If the size argument is missing, the text null is appended after the title.
        sizeView.setText(sizeTitle + sizeText);

        String dateTitle = getResources().getString(R.string.string_available_app_date_title);
        dateView.setText(dateTitle + dateText);

        String packageTitle = getResources().getString(R.string.string_available_app_package_title);
        packageView.setText(packageTitle + packageName);
    }

    public Drawable getAppIcon(String packageName){
        // Gets the icon through the application's package manager. A NameNotFoundException leaves
        // info null, so the method returns null instead of throwing.
        ApplicationInfo info = null;
        PackageManager pm = null;
        try {
            pm = this.getContext().getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return pm != null && info != null ? pm.getApplicationIcon(info) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_apk_detail_available, container, false);

        bindViews(view);

        return view;
    }
}
