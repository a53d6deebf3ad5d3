/*
 * Binds the main screen's views to fields of AiMainActivity and routes their clicks back to it,
 * following the ButterKnife Unbinder contract. The constructor looks up each required view under a
 * root view, casts it to the field's declared type, and stores it on the activity. For clickable
 * views it also keeps the raw View in a field of this class and attaches a debouncing listener
 * that calls activity.onClick with the clicked view. unbind() reverses this in a fixed order: it
 * drops the activity reference, nulls every bound activity field, then detaches each listener and
 * forgets the stored view, so it can run only once per binding.
 */
package com.teltator.explorer.clean.files.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * One instance serves one binding of one activity; the caller holds it and calls unbind() when the
 * views should be released. The field set mirrors the constructor: one View field per view that
 * gets a click listener, and none for views that are only looked up.
 */
public class AiMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null here as "already unbound" and
   * throws.
   */
  private AiMainActivity target;
  
  /**
   * Each of these View fields holds a view that got a listener in the constructor, so unbind() can
   * detach it after the matching activity field has already been set to null.
   */
  private View viewImgMore;
  
  private View viewNewsBtn;
  
  private View viewMainAnim;
  
  private View viewLinearHome;
  
  private View viewLinearBrowse;
  
  private View viewLinearLargeFile;
  
  private View viewLinearSafePhoto;
  
  private View viewLinearDuplicatePhoto;
  
  private View viewLinearAppLock;
  
  private View viewLinearNotificationCleaner;
  
  private View viewLinearTransferPc;
  
  private View viewLinearSetUp;
  
  private View viewLinearPhoneBoost;
  
  private View viewLinearBatterySaver;
  
  private View viewLinearCpuCooler;
  
  private View viewLinearClean;
  
  private View viewLinearAppManager;
  
  private View viewLinearSecurity;
  
  private View viewSuperPicTxt;
  
  private View viewSuperVideoTxt;
  
  private View viewSuperAudioTxt;
  
  private View viewSuperFileApps;
  
  private View viewSuperFileDoc;
  
  private View viewSuperFileDownload;
  
  private View viewFilesRecentFileIv1;
  
  private View viewFilesRecentFileIv2;
  
  private View viewFilesRecentFileLayout;
  
  private View viewDrawerAction;
  
  private View viewTopAction;
  
  @UiThread
  public AiMainActivity_ViewBinding(AiMainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public AiMainActivity_ViewBinding(AiMainActivity activity, View source) {
    this.target = activity;
    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // need no listener, so no raw View is kept for them.
    activity.imgDrawer = Utils.findRequiredViewAsType(source, R.id.img_drawer, StringDecoder.decode(""), ImageView.class);
    // Clickable views use two steps instead: the untyped View from findRequiredView is kept for
    // listener removal, and castView then checks it against the declared type before it is given
    // to the activity.
    View view = Utils.findRequiredView(source, R.id.img_more, StringDecoder.decode(""));
    activity.imgMore = Utils.castView(view, R.id.img_more, StringDecoder.decode(""), ImageView.class);
    this.viewImgMore = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances: a click turns it
    // off and a reset posted to the view's queue turns it back on. Two taps that arrive before
    // that reset, even on two different bound views, invoke onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            // Every listener in this class makes this same call with the clicked view, so the
            // activity's onClick must tell the buttons apart itself, for example by the view's id.
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.news_btn, StringDecoder.decode(""));
    activity.newsBtn = Utils.castView(view, R.id.news_btn, StringDecoder.decode(""), ImageView.class);
    this.viewNewsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // The animation view is bound as a LottieAnimationView and also made clickable, so it feeds
    // the same onClick as the ordinary buttons.
    view = Utils.findRequiredView(source, R.id.main_anim, StringDecoder.decode(""));
    activity.mainAnim = Utils.castView(view, R.id.main_anim, StringDecoder.decode(""), LottieAnimationView.class);
    this.viewMainAnim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // These three views are only looked up and typed; they get no listener, so nothing needs
    // detaching for them in unbind().
    activity.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, StringDecoder.decode(""), TextView.class);
    activity.homeScanStatusTv = Utils.findRequiredViewAsType(source, R.id.home_scan_status_tv, StringDecoder.decode(""), TextView.class);
    activity.dashContainer = Utils.findRequiredViewAsType(source, R.id.dash_container, StringDecoder.decode(""), LinearLayoutCompat.class);
    // The drawer menu rows that follow each use the same lookup, cast, store and listen steps;
    // only the id and the activity field differ.
    view = Utils.findRequiredView(source, R.id.linear_home, StringDecoder.decode(""));
    activity.linearHome = Utils.castView(view, R.id.linear_home, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_browse, StringDecoder.decode(""));
    activity.linearBrowse = Utils.castView(view, R.id.linear_browse, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearBrowse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_large_file, StringDecoder.decode(""));
    activity.linearLargeFile = Utils.castView(view, R.id.linear_large_file, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearLargeFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_safe_photo, StringDecoder.decode(""));
    activity.linearSafePhoto = Utils.castView(view, R.id.linear_safe_photo, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearSafePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_duplicate_photo, StringDecoder.decode(""));
    activity.linearDuplicatePhoto = Utils.castView(view, R.id.linear_duplicate_photo, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearDuplicatePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_app_lock, StringDecoder.decode(""));
    activity.linearAppLock = Utils.castView(view, R.id.linear_app_lock, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearAppLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_notification_cleaner, StringDecoder.decode(""));
    activity.linearNotificationCleaner = Utils.castView(view, R.id.linear_notification_cleaner, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearNotificationCleaner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_transfer_pc, StringDecoder.decode(""));
    activity.linearTransferPc = Utils.castView(view, R.id.linear_transfer_pc, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearTransferPc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_set_up, StringDecoder.decode(""));
    activity.linearSetUp = Utils.castView(view, R.id.linear_set_up, StringDecoder.decode(""), LinearLayout.class);
    this.viewLinearSetUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // The drawer container and the DrawerLayout are plain lookups; opening or closing the drawer
    // is left to the activity, which receives these references.
    activity.linearDrawer = Utils.findRequiredViewAsType(source, R.id.linear_drawer, StringDecoder.decode(""), LinearLayout.class);
    activity.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, StringDecoder.decode(""), DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_phone_boost, StringDecoder.decode(""));
    // These tool rows are cast only to ViewGroup, so the layout can use any container type for
    // them without failing the cast check.
    activity.linearPhoneBoost = Utils.castView(view, R.id.linear_phone_boost, StringDecoder.decode(""), ViewGroup.class);
    this.viewLinearPhoneBoost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_battery_saver, StringDecoder.decode(""));
    activity.linearBatterySaver = Utils.castView(view, R.id.linear_battery_saver, StringDecoder.decode(""), ViewGroup.class);
    this.viewLinearBatterySaver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_cpu_cooler, StringDecoder.decode(""));
    activity.linearCpuCooler = Utils.castView(view, R.id.linear_cpu_cooler, StringDecoder.decode(""), ViewGroup.class);
    this.viewLinearCpuCooler = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_clean, StringDecoder.decode(""));
    activity.linearClean = Utils.castView(view, R.id.linear_clean, StringDecoder.decode(""), ViewGroup.class);
    this.viewLinearClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_app_manager, StringDecoder.decode(""));
    activity.linearAppManager = Utils.castView(view, R.id.linear_app_manager, StringDecoder.decode(""), ViewGroup.class);
    this.viewLinearAppManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.linear_security, StringDecoder.decode(""));
    activity.linearSecurity = Utils.castView(view, R.id.linear_security, StringDecoder.decode(""), ViewGroup.class);
    this.viewLinearSecurity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // Text views are click targets here too; a TextView in the layout is enough for the cast,
    // whatever its size or styling.
    view = Utils.findRequiredView(source, R.id.super_pic_txt, StringDecoder.decode(""));
    activity.superPicTxt = Utils.castView(view, R.id.super_pic_txt, StringDecoder.decode(""), TextView.class);
    this.viewSuperPicTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.super_video_txt, StringDecoder.decode(""));
    activity.superVideoTxt = Utils.castView(view, R.id.super_video_txt, StringDecoder.decode(""), TextView.class);
    this.viewSuperVideoTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.super_audio_txt, StringDecoder.decode(""));
    activity.superAudioTxt = Utils.castView(view, R.id.super_audio_txt, StringDecoder.decode(""), TextView.class);
    this.viewSuperAudioTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.super_file_apps, StringDecoder.decode(""));
    activity.superFileApps = Utils.castView(view, R.id.super_file_apps, StringDecoder.decode(""), TextView.class);
    this.viewSuperFileApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.super_file_doc, StringDecoder.decode(""));
    activity.superFileDoc = Utils.castView(view, R.id.super_file_doc, StringDecoder.decode(""), TextView.class);
    this.viewSuperFileDoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.super_file_download, StringDecoder.decode(""));
    activity.superFileDownload = Utils.castView(view, R.id.super_file_download, StringDecoder.decode(""), TextView.class);
    this.viewSuperFileDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // The two recent-file images and the layout after them each get their own listener, and each
    // call passes its own view to onClick.
    view = Utils.findRequiredView(source, R.id.files_recent_file_iv1, StringDecoder.decode(""));
    activity.filesRecentFileIv1 = Utils.castView(view, R.id.files_recent_file_iv1, StringDecoder.decode(""), ImageView.class);
    this.viewFilesRecentFileIv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.files_recent_file_iv2, StringDecoder.decode(""));
    activity.filesRecentFileIv2 = Utils.castView(view, R.id.files_recent_file_iv2, StringDecoder.decode(""), ImageView.class);
    this.viewFilesRecentFileIv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    view = Utils.findRequiredView(source, R.id.files_recent_file_layout, StringDecoder.decode(""));
    activity.filesRecentFileLayout = Utils.castView(view, R.id.files_recent_file_layout, StringDecoder.decode(""), LinearLayout.class);
    this.viewFilesRecentFileLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // The ad container, the list, and the two labels after it are looked up only; no listener is
    // attached to any of them here.
    activity.mAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container, StringDecoder.decode(""), ViewGroup.class);
    activity.recyclerViewAppClear = Utils.findRequiredViewAsType(source, R.id.recyclerView_app_clear, StringDecoder.decode(""), RecyclerView.class);
    activity.tvMoreTools = Utils.findRequiredViewAsType(source, R.id.tv_more_tools, StringDecoder.decode(""), TextView.class);
    // The id is written as an integer literal where the other calls use an R.id constant, so this
    // lookup succeeds only while that exact number matches a view id in the tree under source.
    activity.tvStoragePervent = Utils.findRequiredViewAsType(source, 2131363416, StringDecoder.decode(""), TextView.class);
    // The last two views only forward clicks and are not stored on the activity.
    view = Utils.findRequiredView(source, 2131362325, StringDecoder.decode(""));
    // Stored here only so unbind() can detach the listener; the activity gets no field for this
    // view.
    this.viewDrawerAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
    // The same lookup by a literal id as above, again with no cast and no activity field.
    view = Utils.findRequiredView(source, 2131361854, StringDecoder.decode(""));
    this.viewTopAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            activity.onClick(clickedView);
          }
        });
  }

  
  @Override
  @CallSuper
  public void unbind() {
    AiMainActivity aiMainActivity = this.target;
    // A second unbind() arrives here with target already null and throws instead of clearing views
    // that are already cleared.
    if (aiMainActivity == null)
      throw new IllegalStateException(StringDecoder.decode(""));
    // Cleared before the remaining steps, so if a later step throws, any retry still hits the
    // check above and throws.
    this.target = null;
    // After these assignments any activity code that reads a bound field gets null, so such code
    // must not run after unbind() unless it checks for null first.
    aiMainActivity.imgDrawer = null;
    aiMainActivity.imgMore = null;
    aiMainActivity.newsBtn = null;
    aiMainActivity.mainAnim = null;
    aiMainActivity.tvClean = null;
    aiMainActivity.homeScanStatusTv = null;
    aiMainActivity.dashContainer = null;
    aiMainActivity.linearHome = null;
    aiMainActivity.linearBrowse = null;
    aiMainActivity.linearLargeFile = null;
    aiMainActivity.linearSafePhoto = null;
    aiMainActivity.linearDuplicatePhoto = null;
    aiMainActivity.linearAppLock = null;
    aiMainActivity.linearNotificationCleaner = null;
    aiMainActivity.linearTransferPc = null;
    aiMainActivity.linearSetUp = null;
    // The drawer container and layout are cleared like the others even though they had no
    // listener, because the activity still held references to them.
    aiMainActivity.linearDrawer = null;
    aiMainActivity.drawerLayout = null;
    aiMainActivity.linearPhoneBoost = null;
    aiMainActivity.linearBatterySaver = null;
    aiMainActivity.linearCpuCooler = null;
    aiMainActivity.linearClean = null;
    aiMainActivity.linearAppManager = null;
    aiMainActivity.linearSecurity = null;
    aiMainActivity.superPicTxt = null;
    aiMainActivity.superVideoTxt = null;
    aiMainActivity.superAudioTxt = null;
    aiMainActivity.superFileApps = null;
    aiMainActivity.superFileDoc = null;
    aiMainActivity.superFileDownload = null;
    aiMainActivity.filesRecentFileIv1 = null;
    aiMainActivity.filesRecentFileIv2 = null;
    aiMainActivity.filesRecentFileLayout = null;
    // This is the last activity field; the two views bound by literal id only have fields of this
    // class and are handled with the listener removals below.
    aiMainActivity.mAdContainer = null;
    aiMainActivity.recyclerViewAppClear = null;
    aiMainActivity.tvMoreTools = null;
    aiMainActivity.tvStoragePervent = null;
    // Each anonymous listener captures the activity, so removing it stops the view from keeping
    // the activity reachable; the View field is then set to null as well. This order requires
    // every one of these fields to still be non-null, which the constructor ensures by assigning
    // all of them.
    this.viewImgMore.setOnClickListener(null);
    this.viewImgMore = null;
    this.viewNewsBtn.setOnClickListener(null);
    this.viewNewsBtn = null;
    this.viewMainAnim.setOnClickListener(null);
    this.viewMainAnim = null;
    this.viewLinearHome.setOnClickListener(null);
    this.viewLinearHome = null;
    this.viewLinearBrowse.setOnClickListener(null);
    this.viewLinearBrowse = null;
    this.viewLinearLargeFile.setOnClickListener(null);
    this.viewLinearLargeFile = null;
    this.viewLinearSafePhoto.setOnClickListener(null);
    this.viewLinearSafePhoto = null;
    this.viewLinearDuplicatePhoto.setOnClickListener(null);
    this.viewLinearDuplicatePhoto = null;
    this.viewLinearAppLock.setOnClickListener(null);
    this.viewLinearAppLock = null;
    this.viewLinearNotificationCleaner.setOnClickListener(null);
    this.viewLinearNotificationCleaner = null;
    this.viewLinearTransferPc.setOnClickListener(null);
    this.viewLinearTransferPc = null;
    this.viewLinearSetUp.setOnClickListener(null);
    this.viewLinearSetUp = null;
    this.viewLinearPhoneBoost.setOnClickListener(null);
    this.viewLinearPhoneBoost = null;
    this.viewLinearBatterySaver.setOnClickListener(null);
    this.viewLinearBatterySaver = null;
    this.viewLinearCpuCooler.setOnClickListener(null);
    this.viewLinearCpuCooler = null;
    this.viewLinearClean.setOnClickListener(null);
    this.viewLinearClean = null;
    this.viewLinearAppManager.setOnClickListener(null);
    this.viewLinearAppManager = null;
    this.viewLinearSecurity.setOnClickListener(null);
    this.viewLinearSecurity = null;
    this.viewSuperPicTxt.setOnClickListener(null);
    this.viewSuperPicTxt = null;
    this.viewSuperVideoTxt.setOnClickListener(null);
    this.viewSuperVideoTxt = null;
    this.viewSuperAudioTxt.setOnClickListener(null);
    this.viewSuperAudioTxt = null;
    this.viewSuperFileApps.setOnClickListener(null);
    this.viewSuperFileApps = null;
    this.viewSuperFileDoc.setOnClickListener(null);
    this.viewSuperFileDoc = null;
    this.viewSuperFileDownload.setOnClickListener(null);
    this.viewSuperFileDownload = null;
    this.viewFilesRecentFileIv1.setOnClickListener(null);
    this.viewFilesRecentFileIv1 = null;
    this.viewFilesRecentFileIv2.setOnClickListener(null);
    this.viewFilesRecentFileIv2 = null;
    this.viewFilesRecentFileLayout.setOnClickListener(null);
    this.viewFilesRecentFileLayout = null;
    // The last two views are detached like the rest even though the activity never stored them,
    // since their listeners also capture the activity.
    this.viewDrawerAction.setOnClickListener(null);
    this.viewDrawerAction = null;
    // After this final step the binding holds no views, no listeners and no activity, and any
    // further unbind() call fails at the null check on target.
    this.viewTopAction.setOnClickListener(null);
    this.viewTopAction = null;
  }
}
