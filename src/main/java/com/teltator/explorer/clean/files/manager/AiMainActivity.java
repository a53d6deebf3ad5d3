/*
 * Runs the app's home screen. It picks one of two layouts by a remote full-feature flag, binds the
 * views with ButterKnife, shows junk or storage figures, lists clearable apps, and routes taps and
 * launch extras to the feature screens. onCreate must call setupLayout before setupContent,
 * because every bound view stays null until ButterKnife.bind runs after setContentView. Launches
 * that need storage go through startWithPermissions, which on Android 11 and later may hand off to
 * a hint dialog whose PermissionCallback and ProceedCallback call back into launchIntent. onResume
 * refreshes thumbnails, scan status, status bar, a one-shot rating dialog and the banner.
 */
package com.teltator.explorer.clean.files.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.manager.file.FileListener;
import com.manager.file.content.ContentManager;
import com.manager.file.content.ZFileBean;
import com.manager.file.ftp.ui.FtpServerActivity;
import com.manager.file.query.FileQueries;
import com.manager.file.similar.SimilarActivity;
import com.manager.file.uinew.BrowseDetailActivity;
import com.manager.file.uinew.ExoPlayVideoActivity;
import com.manager.file.uinew.UserAppActivity;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.service.PFService;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.AppMgrActivity;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.boost.BoostActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cool.CoolerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.app.ui.largefile.BigFileActivity;
import com.teltator.explorer.clean.files.manager.app.ui.light.FlashLightActivity;
import com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean.NoticeCleanerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permission.PermissionUI;
import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.NotificationCleanGuideActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.PermissionHintDialog;
import com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui.SafePhotoMainActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatterySaverActivity;
import com.teltator.explorer.clean.files.manager.app.ui.settings.AppSettingsActivity;
import com.teltator.explorer.clean.files.manager.app.ui.widgets.RatingDialogFragment;
import com.teltator.explorer.clean.files.manager.appclear.ApplicationClearManager;
import com.teltator.explorer.clean.files.manager.info.ClearableApp;
import com.teltator.explorer.clean.files.manager.appclear.act.ApplicationClearActivity;
import com.teltator.explorer.clean.files.manager.appclear.adapter.AppClearAdapter;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.junk.JunkManager;
import com.teltator.explorer.clean.files.manager.junk.scanner.memory.MemoryJunkScanner;
import com.teltator.explorer.clean.files.manager.push.NewsTipDialog;
import com.teltator.explorer.clean.files.manager.push.PushUtils;
import com.teltator.explorer.clean.files.manager.push.activity.NewsDetailActivity;
import com.teltator.explorer.clean.files.manager.safe.SecurityActivity;
import com.teltator.explorer.clean.files.manager.shortcut.ShortcutHelper;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.ImageLoader;
import com.teltator.explorer.clean.files.manager.utils.MainThreadUtils;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.StoragePermissionHelper;
import com.teltator.explorer.clean.files.manager.utils.analytics.EventLogger;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.teltator.explorer.clean.files.manager.widget.ui.PFWidgetSettingActivity;
import com.teltator.explorer.clean.files.manager.widget.util.StorageUtil;

import analytics.dispatch.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class AiMainActivity extends BaseActivity {

    @BindView(R.id.img_drawer)
    ImageView imgDrawer;
    @BindView(R.id.linear_clean)
    ViewGroup linearClean;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.home_scan_status_tv)
    TextView homeScanStatusTv;
    @BindView(R.id.linear_large_file)
    LinearLayout linearLargeFile;
    @BindView(R.id.linear_app_manager)
    ViewGroup linearAppManager;
    @BindView(R.id.tv_storage_pervent)
    TextView tvStoragePervent;
    @BindView(R.id.linear_cpu_cooler)
    ViewGroup linearCpuCooler;
    @BindView(R.id.linear_security)
    ViewGroup linearSecurity;
    @BindView(R.id.linear_phone_boost)
    ViewGroup linearPhoneBoost;
    @BindView(R.id.linear_battery_saver)
    ViewGroup linearBatterySaver;
    @BindView(R.id.dash_container)
    LinearLayoutCompat dashContainer;
    @BindView(R.id.super_pic_txt)
    TextView superPicTxt;
    @BindView(R.id.super_video_txt)
    TextView superVideoTxt;
    @BindView(R.id.super_audio_txt)
    TextView superAudioTxt;
    @BindView(R.id.super_file_apps)
    TextView superFileApps;
    @BindView(R.id.super_file_doc)
    TextView superFileDoc;
    @BindView(R.id.super_file_download)
    TextView superFileDownload;
    @BindView(R.id.files_recent_file_iv1)
    ImageView filesRecentFileIv1;
    @BindView(R.id.files_recent_file_iv2)
    ImageView filesRecentFileIv2;
    @BindView(R.id.files_recent_file_layout)
    LinearLayout filesRecentFileLayout;
    @BindView(R.id.linear_home)
    LinearLayout linearHome;
    @BindView(R.id.linear_drawer)
    LinearLayout linearDrawer;
    @BindView(R.id.linear_browse)
    LinearLayout linearBrowse;
    @BindView(R.id.mainAnim)
    LottieAnimationView mainAnim;
    /**
     * The drawer icon and a click on this layout itself open the drawer, and the home entry closes
     * it.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.linear_setUp)
    LinearLayout linearSetUp;
    @BindView(R.id.linear_safe_room)
    LinearLayout linearSafePhoto;
    @BindView(R.id.linear_duplicate_photo)
    LinearLayout linearDuplicatePhoto;
    @BindView(R.id.linear_transfer_pc)
    LinearLayout linearTransferPc;
    /**
     * Holds the vertical list of clearable apps that setupContent builds.
     */
    @BindView(R.id.recycler_view_app_clear)
    RecyclerView recyclerViewAppClear;
    @BindView(R.id.linear_app_lock)
    LinearLayout linearAppLock;
    @BindView(R.id.news_btn)
    ImageView newsBtn;
    /**
     * Hosts the banner, which loadAd requests only in full-feature mode.
     */
    @BindView(R.id.ad_container)
    ViewGroup mAdContainer;
    @BindView(R.id.linear_notification_cleaner)
    LinearLayout linearNotificationCleaner;
    @BindView(R.id.tv_more_tools)
    TextView tvMoreTools;
    /**
     * Holds the apps from ApplicationClearManager once setupContent runs. The adapter and its
     * click listener share this same list, so a clicked position indexes the entry that row shows.
     * Replacing the field without building a new adapter would break that pairing.
     */
    private List<ClearableApp> appList = new ArrayList<>();
    private AppClearAdapter adapter;
    /**
     * Set by onClick to the intent it is about to launch through startWithPermissions or the
     * notification guide. Each tap overwrites it.
     */
    Intent pendingIntent;
    private static final String TAG = AiMainActivity.class.getSimpleName();
    /**
     * Created and registered while the activity object is constructed, before onCreate.
     * PermissionCallback reaches it through this package-visible field to ask for storage access.
     */
    final StoragePermissionHelper permissionHelper = new StoragePermissionHelper().registerLauncher(this);
    /**
     * Static, so every instance shares it. onResume clears it before showing the rating dialog, so
     * setting it once leads to one dialog.
     */
    public static boolean showRatingOnResume = false;

    /**
     * Treats the last scan as fresh when a recorded-time flag is set, or when the milliseconds
     * since the last junk clean are below the configured interval. For example, with an interval
     * of 3600000 and a clean 600000 ms ago, 600000 < 3600000, so the status text is hidden and the
     * animation is swapped and replayed. Otherwise nothing changes here. In onResume,
     * updateAdVisibility runs afterwards and may make the text visible again.
     */
    private void updateScanStatus() {
        if (AppSettings.getInstance().hasRecordedTime() || System.currentTimeMillis()
                - AppSettings.getInstance().getLastJunkCleanTime()
                < ConfigManager.getIntervalConfig().interval) {
            homeScanStatusTv.setVisibility(View.INVISIBLE);
            mainAnim.setAnimation(StringDecoder.decode(""));
            mainAnim.playAnimation();
        }
    }

    /**
     * Routes a launch intent by its target extra. A missing or empty target returns without
     * starting anything. A known target becomes a type code from 0 to 11, and that code picks the
     * screen. Most cases reuse the incoming intent with setClass, so its extras reach the new
     * screen. Cases 0, 10 and 11 build fresh intents, and only case 0 copies a value across.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String target = null;

        if (intent.hasExtra(StringDecoder.decode(""))) {
            target = intent.getStringExtra(StringDecoder.decode(""));
            LogHelper.debug(TAG, StringDecoder.decode("") + target);
        }

        if (TextUtils.isEmpty(target)) {
            return;
        }

        // map the launch target to the screen to open
        int type = -1;
        // Matches on hashCode first and then confirms with equals, since two different strings can
        // share a hash. A hash hit whose text differs, or any unlisted target, leaves type at -1.
        switch (target.hashCode()) {
            case -1822848122:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 10;
                }
                break;
            case -1537940312:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 6;
                }
                break;
            case -1144103637:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 9;
                }
                break;
            case -1077595338:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 0;
                }
                break;
            case -536646197:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 5;
                }
                break;
            case 2424563:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 11;
                }
                break;
            case 64369539:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 2;
                }
                break;
            case 65193513:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 3;
                }
                break;
            case 780838694:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 8;
                }
                break;
            case 858742405:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 7;
                }
                break;
            case 871423660:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 1;
                }
                break;
            case 2024077782:
                if (target.equals(StringDecoder.decode(""))) {
                    type = 4;
                }
                break;
            default:
                break;
        }

        // Type -1 from an unknown target falls to default and opens BoostActivity, the same as
        // codes 1 and 2.
        switch (type) {

            case 0:
                // 视频播放器
                String videoPath = intent.getStringExtra(StringDecoder.decode(""));
                // Only the path extra is copied into the new player intent, so every other extra
                // on the launch intent is dropped.
                Intent videoIntent = new Intent(this, ExoPlayVideoActivity.class);
                videoIntent.putExtra(StringDecoder.decode(""), videoPath);
                EventLogger.logEvent(StringDecoder.decode(""));
                LogHelper.debug(TAG, StringDecoder.decode("") + videoIntent.getStringExtra(StringDecoder.decode("")));
                // Reassigning the local makes the final startWithPermissions launch the player
                // rather than the original intent.
                intent = videoIntent;
                break;

            case 1:
            case 2:
                // 手机加速器
                intent.setClass(this, BoostActivity.class);
                break;

            case 3:
                intent.setClass(this, JunkCleanActivity.class);
                break;

            case 4:
                // 冷冻机
                intent.setClass(this, CoolerActivity.class);
                break;

            case 5:
                // 照片管理器
                intent.setClass(this, SimilarActivity.class);
                break;

            case 6:
                intent.setClass(this, BatterySaverActivity.class);
                break;

            case 7:
                // 保险箱
                intent.setClass(this, SafePhotoMainActivity.class);
                break;

            case 8:
                intent.setClass(this, FlashLightActivity.class);
                break;

            case 9:
                // Reads getIntent() rather than the parameter. onNewIntent calls setIntent before
                // routing, so both normally refer to the same intent.
                if (getIntent().hasExtra(StringDecoder.decode("")) && getIntent().getStringExtra(StringDecoder.decode(""))
                        .equalsIgnoreCase(StringDecoder.decode(""))) {
                    EventLogger.logEvent(StringDecoder.decode(""));
                }
                // Without notification-listener access, the guide opens for a result and the
                // method returns, so the cleaner is not started on this pass.
                if (!NotificationAccessUtils.isNotificationListenerEnabled(this)) {
                    startActivityForResult(new Intent(this, NotificationCleanGuideActivity.class), 0);
                    return;
                }
                intent.setClass(this, NoticeCleanerActivity.class);
                break;

            case 10:
                // Cases 10 and 11 start from empty intents, so no launch extras carry over.
                intent = new Intent(this, SecurityActivity.class);
                break;

            case 11:
                intent = new Intent(this, NewsDetailActivity.class);
                break;

            default:
                intent.setClass(this, BoostActivity.class);
                break;
        }
        // Passing false skips the Android 11 storage dialog and goes straight to the runtime
        // permission check.
        startWithPermissions(intent, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Package-private so PermissionCallback and ProceedCallback can finish a deferred launch. Each
     * start plays the custom enter animation while the current screen fades out.
     */
    final void launchIntent(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, android.R.anim.fade_out);
    }

    /**
     * Looks up the package name by adapter position, so index must be within the list. The name
     * goes into both the launch intent and the analytics event, and this launch requires storage
     * access.
     */
    private void openAppClear(List<ClearableApp> list, int index) {
        String pkgName = list.get(index).getPackageName();

        Intent intent = new Intent();

        intent.putExtra(StringDecoder.decode(""), pkgName);
        intent.setClass(this, ApplicationClearActivity.class);
        EventLogger.logEventWithValue(StringDecoder.decode(""), pkgName);
        startWithPermissions(intent, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On Android 11 and later with needStorage set, if the app lacks all-files access and the
     * device supports the manage-storage screen, a PermissionHintDialog is shown and this call
     * returns. The launch then depends on PermissionCallback. In every other case PermissionUI
     * checks or requests the listed permission, and onPermissionResult follows.
     */
    private void startWithPermissions(Intent intent, boolean needStorage) {
        if (needStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager() && StoragePermissionHelper.isManageStorageSupported(this)) {
                PermissionHintDialog dialog = new PermissionHintDialog(this, new PermissionCallback(this, intent));
                dialog.show();
                return;
            }
        }
        PermissionUI.checkAndRequest(this, Arrays.asList(StringDecoder.decode("")), (granted, denied, all) -> onPermissionResult(intent, granted, denied, all));
    }

    /**
     * Ignores the granted, denied and all results. The intent launches whatever the user chose,
     * unless the activity is already gone.
     */
    private void onPermissionResult(Intent intent, List granted, List denied, boolean all) {
        if (PackageUtils.isActivityGone(this)) return;
        launchIntent(intent);
    }

    /**
     * Only when the launch intent lacks a particular extra does it offer the home shortcut and, on
     * special vendors, the notification dialog. It then refreshes scan status and routes the
     * launch intent, possibly behind an interstitial. After that it sets a placeholder status text
     * and builds the clearable-app list.
     */
    private void setupContent() {
        if (!getIntent().hasExtra(StringDecoder.decode(""))) {

            if (ShortcutHelper.isAllowed(ConfigManager.getShortcutConfig())) {
                ShortcutHelper.addShortcutIfNeeded(this);
            }
            if (DeviceUtils.isSpecialVendor())
                showNotificationDialog();
        }

        updateScanStatus();

        Intent intent = getIntent();
        if (intent != null) {
            handleLaunchIntent(intent);
        }
        // This placeholder stays until the delayed task below replaces it two seconds later.
        homeScanStatusTv.setText(2131886602);
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task runs 2000 ms after posting, possibly after the user has left. Returning
                // when finishing avoids updating views of a closing screen.
                if (isFinishing()) {
                    return;
                }

                // Falls back from the junk total to reclaimable memory. If both are 0, the shown
                // figure comes from the clock instead.
                long size = JunkManager.getInstance(getApplicationContext()).getTotalSize();
                if (size == 0) {
                    size = MemoryJunkScanner.getReclaimableMemory();
                }

                // The fallback parses as (millis % 1024) * 1024 * 1024, which spans 0 to 1023 MiB
                // in bytes. For a remainder of 5 it is 5 * 1048576 = 5242880, and a remainder of 0
                // still yields 0.
                String[] s = SizeFormatter.formatSizeParts(size == 0
                        ? System.currentTimeMillis() % 1024 * 1024 * 1024 : size);
                LogHelper.debug(TAG, StringDecoder.decode("") + Arrays.toString(s));
                String result = String.format(StringDecoder.decode(""), s[0], s[1], getString(2131886601));
                // The formatted text is parsed as HTML, so any markup in the format string styles
                // the figure.
                homeScanStatusTv.setText(Html.fromHtml(result));
            }
        }, 2000L);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAppClear.setLayoutManager(manager);

        appList = ApplicationClearManager.loadClearableApps(this);
        // The more-tools label appears only when at least one clearable app exists and
        // full-feature mode is on. Nothing here hides it again.
        if (appList.size() > 0 && ConfigManager.isFullFeatureEnabled()) {
            tvMoreTools.setVisibility(View.VISIBLE);
        }
        adapter = new AppClearAdapter(this, appList);
        recyclerViewAppClear.setAdapter(adapter);

        // The listener reads the appList field, which is the same list handed to the adapter, so
        // row positions line up.
        adapter.setOnItemClickListener(new AppClearAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openAppClear(appList, position);
            }
        });
    }

    private void setupLayout(Bundle bundle) {
        if (ConfigManager.isFullFeatureEnabled()) {
            setContentView(2131558446);
        } else {
            setContentView(2131558445);
        }
        ButterKnife.bind(this);

        if (ConfigManager.isFullFeatureEnabled()) {
            linearCpuCooler.setVisibility(View.VISIBLE);
            linearSecurity.setVisibility(View.VISIBLE);
            linearPhoneBoost.setVisibility(View.VISIBLE);
            linearBatterySaver.setVisibility(View.VISIBLE);
            linearClean.setVisibility(View.GONE);
            linearAppManager.setVisibility(View.GONE);
        } else {
            linearCpuCooler.setVisibility(View.GONE);
            linearSecurity.setVisibility(View.GONE);
            linearPhoneBoost.setVisibility(View.GONE);
            linearBatterySaver.setVisibility(View.GONE);
            linearClean.setVisibility(View.VISIBLE);
            linearAppManager.setVisibility(View.VISIBLE);
            // Indexes 0 and 1 are both read, so the returned array must hold at least two values.
            // Their formatted sizes are joined by a separator.
            long[] size = StorageUtil.getStorageSizes(this);
            String res = SizeFormatter.formatSize(size[0]) + StringDecoder.decode("") + SizeFormatter.formatSize(size[1]);
            tvStoragePervent.setText(res);
        }

        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });


        // Tapping the drawer layout itself also opens the drawer, in addition to the drawer icon.
        drawerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // The news button is shown only when push is enabled.
        newsBtn.setVisibility(PushUtils.isPushEnabled() ? View.VISIBLE : View.GONE);
    }

    private void loadAd() {
        // Fills mAdContainer with a banner using the given layout resource, with no listener
        // attached.
        AdManager.showBanner(this, AdConfigResolver.getBannerAdId(), mAdContainer, 2131558489, null);
    }

    /**
     * Runs on every resume, so in full-feature mode a banner is requested each time the screen
     * returns. It also re-shows the status text that updateScanStatus may have just hidden.
     */
    private void updateAdVisibility() {
        if (ConfigManager.isFullFeatureEnabled()) {
            homeScanStatusTv.setVisibility(View.VISIBLE);
            linearNotificationCleaner.setVisibility(View.VISIBLE);
            loadAd();
        } else {
            homeScanStatusTv.setVisibility(View.GONE);
            linearNotificationCleaner.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the lower-cased manufacturer to two trackers once, guarded by a stored flag. It then
     * always calls reportManufacturer, which keeps its own once-only flag. Any exception is
     * printed and does not reach onCreate.
     */
    private void reportDeviceInfo() {
        try {
            String brand = Build.MANUFACTURER.toLowerCase();
            Log.d(TAG, StringDecoder.decode("") + brand);
            if (!AppSettings.getInstance().getFlag(StringDecoder.decode(""))) {
                // The flag is set before the events go out, so a failed send is not retried on a
                // later launch.
                AppSettings.getInstance().setBoolean(StringDecoder.decode(""), true);

                HashMap<String, Object> param = new HashMap<>();
                param.put(StringDecoder.decode(""), brand);
                EventTracker.sendMapToTrackerDefault(this, StringDecoder.decode(""), null, param);
                EventTracker.sendBundleToServiceDefault(this, StringDecoder.decode(""), null, param);
            }
            reportManufacturer(brand);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only when notifications are off. The positive button opens notification settings
     * through a version-specific intent, and the negative button just dismisses. When
     * notifications are on, PFService is started instead, so this path never starts the service
     * while they are off.
     */
    public void showNotificationDialog() {

        boolean isEnable = NotificationManagerCompat.from(MyApp.getContext()).areNotificationsEnabled();
        if (!isEnable) {
            new AlertDialog.Builder(this)
                    .setIcon(2131689512)//设置标题的图片
                    .setTitle(2131887117)//设置对话框的标题
                    .setMessage(2131887101)//设置对话框的内容
                    //设置对话框的按钮
                    .setPositiveButton(2131887102, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent localIntent = new Intent();
                            // Android 8 and later, Lollipop through Nougat, and KitKat each get
                            // their own action and extras. Below KitKat every level is at most
                            // Jelly Bean MR2, so the intent gets NEW_TASK plus an explicit class
                            // name and a package extra.
                            int cur = Build.VERSION.SDK_INT;
                            if (cur >= Build.VERSION_CODES.O) {
                                localIntent.setAction(StringDecoder.decode(""));
                                localIntent.putExtra(StringDecoder.decode(""), getPackageName());
                                localIntent.putExtra(StringDecoder.decode(""), getApplicationInfo().uid);
                            } else if (cur >= Build.VERSION_CODES.LOLLIPOP) {
                                localIntent.setAction(StringDecoder.decode(""));
                                localIntent.putExtra(StringDecoder.decode(""), getPackageName());
                                localIntent.putExtra(StringDecoder.decode(""), getApplicationInfo().uid);
                            } else if (cur == Build.VERSION_CODES.KITKAT) {
                                localIntent.setAction(StringDecoder.decode(""));
                                localIntent.addCategory(StringDecoder.decode(""));
                                localIntent.setData(Uri.parse(StringDecoder.decode("") + getPackageName()));
                            } else {
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (cur >= Build.VERSION_CODES.KITKAT) {
                                    localIntent.setAction(StringDecoder.decode(""));
                                    localIntent.setData(Uri.fromParts(StringDecoder.decode(""), getPackageName(), null));
                                } else if (cur <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    localIntent.setAction(StringDecoder.decode(""));
                                    localIntent.setClassName(StringDecoder.decode(""), StringDecoder.decode(""));
                                    localIntent.putExtra(StringDecoder.decode(""), getPackageName());
                                }
                            }
                            startActivity(localIntent);
                        }
                    })
                    .setNegativeButton(2131887100, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            PFService.startService(this);
        }

    }

    /**
     * Records the rating as shown right after the fragment is queued, so the preference is set
     * even if the user dismisses it.
     */
    public void showRatingDialog() {
        RatingDialogFragment dialogFragment = RatingDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), StringDecoder.decode(""));
        PrefsHelper.getInstance().putBoolean(StringDecoder.decode(""), true);
    }

    /**
     * On Lollipop and later, lets the window draw the status bar background with a fixed color and
     * asks for dark status-bar icons. setSystemUiVisibility replaces any other UI flags on the
     * decor view, and the light flag only takes effect from Android 6. Runs on each resume.
     */
    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(2131099875));
            try {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The kotlin.Unit return type lets Kotlin code use this as a callback. It always returns null.
     */
    private Unit startNewsDetail() {
        startActivity(new Intent(this, NewsDetailActivity.class));
        return null;
    }

    /**
     * Public entry for Kotlin callers; it delegates to startNewsDetail and likewise returns null.
     */
    public Unit openNewsDetail() {
        startNewsDetail();
        return null;
    }

    /**
     * ButterKnife routes clicks from all the listed ids here. Entries that read storage build
     * their intent into pendingIntent and go through startWithPermissions with true. The apps list
     * goes through it with false. The rest start their screens directly with no permission step,
     * and nearly every branch logs an analytics event with a fixed value.
     */
    @OnClick({R.id.mainAnim, R.id.linear_home, R.id.linear_browse, R.id.linear_large_file, R.id.linear_safe_room, R.id.linear_duplicate_photo,
            R.id.linear_app_lock, R.id.linear_notification_cleaner, R.id.linear_transfer_pc, R.id.linear_setUp, R.id.linear_phone_boost,
            R.id.linear_battery_saver, R.id.linear_cpu_cooler, R.id.news_btn, R.id.linear_security, R.id.super_pic_txt, R.id.super_video_txt,
            R.id.super_audio_txt, R.id.super_file_apps, R.id.super_file_doc, R.id.super_file_download, R.id.files_recent_file_iv1, R.id.files_recent_file_iv2,
            R.id.files_recent_file_layout, R.id.img_more, R.id.linear_clean, R.id.linear_app_manager, R.id.drawer_security, R.id.action_browse})
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar browse action and the browse entry open the same screen with the same
            // event.
            case R.id.action_browse:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, BrowseActivity.class));
                break;
            case R.id.linear_browse:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, BrowseActivity.class));
                break;
            case R.id.main_anim:
            case R.id.linear_clean:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                // Junk cleaning needs storage access, so it takes the permission path.
                pendingIntent = new Intent(this, JunkCleanActivity.class);
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.linear_large_file:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, BigFileActivity.class));
                break;
            case R.id.linear_safe_photo:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, SafePhotoMainActivity.class));
                break;
            case R.id.linear_duplicate_photo:
                startActivity(new Intent(this, SimilarActivity.class));
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
            case R.id.linear_transfer_pc:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, FtpServerActivity.class));
                break;
            case R.id.linear_phone_boost:
                startActivity(new Intent(this, BoostActivity.class));
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
            case R.id.linear_battery_saver:
                startActivity(new Intent(this, BatterySaverActivity.class));
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
            case R.id.linear_cpu_cooler:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, CoolerActivity.class));
                break;
            case R.id.linear_security:
            case R.id.drawer_security:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, SecurityActivity.class));
                break;
            case R.id.news_btn:
                // Opens the news tip dialog with a DialogListener bound to this activity.
                new NewsTipDialog(new DialogListener(this)).show(getSupportFragmentManager(), StringDecoder.decode(""));
                break;
            case R.id.linear_set_up:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                startActivity(new Intent(this, AppSettingsActivity.class));
                break;
            case R.id.linear_home:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                // The drawer's home entry only closes the drawer.
                drawerLayout.closeDrawers();
                break;
            case R.id.super_audio_txt:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                // BrowseDetailActivity receives a title string and an array of filters under
                // separate extras. The audio, download, picture and video entries differ only in
                // those values.
                pendingIntent = new Intent(this, BrowseDetailActivity.class);
                pendingIntent.putExtra(StringDecoder.decode(""), getString(2131886270));
                pendingIntent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode("")});
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.super_file_apps:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                pendingIntent = new Intent(this, UserAppActivity.class);
                // The user-apps screen still runs the permission check but does not require
                // all-files access.
                startWithPermissions(pendingIntent, false);
                break;
            case R.id.super_file_doc:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                pendingIntent = new Intent(this, BrowseDetailActivity.class);
                pendingIntent.putExtra(StringDecoder.decode(""), getString(2131886393));
                // Documents additionally pass the DOC_TYPES set and a second, longer array under
                // another key.
                pendingIntent.putExtra(StringDecoder.decode(""), ContentManager.DOC_TYPES);
                pendingIntent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
                pendingIntent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode("")});
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.super_file_download:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                pendingIntent = new Intent(this, BrowseDetailActivity.class);
                pendingIntent.putExtra(StringDecoder.decode(""), getString(2131886217));
                pendingIntent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode("")});
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.super_pic_txt:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                pendingIntent = new Intent(this, BrowseDetailActivity.class);
                pendingIntent.putExtra(StringDecoder.decode(""), getString(2131886616));
                pendingIntent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode("")});
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.super_video_txt:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                pendingIntent = new Intent(this, BrowseDetailActivity.class);
                pendingIntent.putExtra(StringDecoder.decode(""), getString(2131887313));
                pendingIntent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.files_recent_file_iv1:
            case R.id.files_recent_file_iv2:
            case R.id.files_recent_file_layout:
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                // All three recent-file views open one screen filtered by MEDIA_TYPES, the same
                // set that loadRecentFiles queries.
                pendingIntent = new Intent(this, BrowseDetailActivity.class);
                pendingIntent.putExtra(StringDecoder.decode(""), getString(2131886868));
                pendingIntent.putExtra(StringDecoder.decode(""), ContentManager.MEDIA_TYPES);
                startWithPermissions(pendingIntent, true);
                break;
            case R.id.linear_notification_cleaner:
                // Without listener access it opens the guide for a result and returns, skipping
                // the analytics event that the granted path logs.
                if (!NotificationAccessUtils.isNotificationListenerEnabled(this)) {
                    pendingIntent = new Intent(this, NotificationCleanGuideActivity.class);
                    startActivityForResult(pendingIntent, 0);
                    return;
                } else {
                    EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                    startActivity(new Intent(this, NoticeCleanerActivity.class));
                }
                break;
            case R.id.img_more:
                startActivity(new Intent(this, PFWidgetSettingActivity.class));
                // Records in preferences that the widget settings screen was opened.
                PrefsHelper.getInstance().putBoolean(StringDecoder.decode(""), true);
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
            case R.id.linear_app_manager:
                startActivity(new Intent(this, AppMgrActivity.class));
                EventLogger.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode(""));
                break;
        }
    }
    /**
     * Logs the open and records notification state, then inflates and binds the layout before
     * setupContent touches any view. Device reporting runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, StringDecoder.decode(""));
        EventLogger.logEvent(StringDecoder.decode(""));
        checkNotificationStatus();
        setupLayout(savedInstanceState);
        setupContent();

        reportDeviceInfo();
    }

    /**
     * When the splash-interstitial feature is on, routing happens only in onClose or onNoAd, and
     * onShow does nothing, so the target screen waits for the ad to finish. With the feature off,
     * the intent is routed at once.
     */
    private void handleLaunchIntent(Intent intent) {
        if (ConfigManager.isFeatureEnabledFor(StringDecoder.decode(""))) {
            AdManager.showInterstitial(this, AdConfigResolver.getSplashAdId(), StringDecoder.decode(""), new AdManager.InterstitialCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onClose() {
                    handleIntent(intent);
                }

                @Override
                public void onNoAd() {
                    handleIntent(intent);
                }
            });
        } else {
            handleIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent() calls, such as the notification-cleaner
        // branch in handleIntent, see this intent. Only the routing runs again, not setupContent.
        setIntent(intent);
        if (intent != null)
            handleLaunchIntent(intent);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen, so each step below repeats on
        // each resume.
        super.onResume();

        loadRecentFiles();
        updateScanStatus();
        setStatusBarTransparent();
        if (showRatingOnResume) {
            showRatingOnResume = false;
            showRatingDialog();
        }

        updateAdVisibility();
    }

    private void loadRecentFiles() {
        // Asks for the two newest media files by date and loads up to two thumbnails. With one
        // result only the first view changes, with none neither does, and any load error is
        // printed.
        FileQueries.queryFilesByDate(this, ContentManager.MEDIA_TYPES, 2, new FileListener() {
            @Override
            public void onFilesLoaded(List<ZFileBean> data) {
                try {
                    if (data != null && data.size() > 0) {
                        ImageLoader.loadImage(data.get(0).getFilePath(), filesRecentFileIv1);
                    }
                    if (data != null && data.size() > 1) {
                        ImageLoader.loadImage(data.get(1).getFilePath(), filesRecentFileIv2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts once per stored flag. It splits the remote manufacturer list by a separator, and on an
     * exact match with the lower-cased brand it sets the flag and sends the brand through four
     * tracker calls. An empty list or no match returns without setting the flag, so the check
     * repeats on later launches.
     */
    private void reportManufacturer(String brand) {
        if (AppSettings.getInstance().getFlag(StringDecoder.decode("")))
            return;

        String ids = ConfigManager.getManufacturerList();
        if (TextUtils.isEmpty(ids))
            return;

        String[] idList = ids.split(StringDecoder.decode(""));
        // contains compares with equals, so list entries must match the lower-cased brand exactly,
        // case and spacing included.
        if (Arrays.asList(idList).contains(brand)) {
            AppSettings.getInstance().setBoolean(StringDecoder.decode(""), true);
            HashMap<String, Object> p = new HashMap<>();
            p.put(StringDecoder.decode(""), brand);
            EventTracker.sendBundleEventDefault(this, StringDecoder.decode(""), null, p);
            EventTracker.sendMapToTrackerDefault(this, StringDecoder.decode(""), null, p);
            EventTracker.sendBundleToServiceDefault(this, StringDecoder.decode(""), null, p);
            EventTracker.sendEvent(this, StringDecoder.decode(""), null, p);
        }
    }

    /**
     * Logs whether notifications are enabled as an event value. Failures are printed and not
     * rethrown.
     */
    private void checkNotificationStatus() {
        try {
            boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            String value = StringDecoder.decode(enabled ? "" : "");
            EventLogger.logEventWithValue(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
