/*
 * Shows one tab of the private photo area as a list of file groups for the category passed in its
 * arguments, and lets the user open, add, delete or restore items. On every resume, LoadPhotosTask
 * fetches the groups from the FileCleaner singleton off the main thread and hands them to the
 * GroupAdapter. The adapter's listener callbacks then switch the header, the promo banner and the
 * selection mode of the host SafePhotoMainActivity. The views captured in onCreateView are shared
 * by every later callback and by the public setters, so all of them assume the view already
 * exists.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static com.teltator.explorer.clean.files.manager.StringDecoder.decode;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.scan.model.FileCleaner;
import com.teltator.explorer.clean.files.manager.common.DialogUtils;
import com.teltator.explorer.clean.files.manager.common.PrefsUtils;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SafePhotoFragment extends Fragment {

    /**
     * Category key read from the arguments. It picks the tab icon and the data source in
     * LoadPhotosTask, and it is forwarded to every activity started from this fragment.
     */
    private String category;
    private GroupAdapter adapter;
    /**
     * Set in onAttach by casting the context, so the fragment can only be hosted by
     * SafePhotoMainActivity; any other host throws ClassCastException there.
     */
    private SafePhotoMainActivity mainActivity;
    private View promoBanner;
    private TextView titleText;
    private LinearLayout adContainer;
    private AppCompatImageView tabIcon;
    private View addButton;
    private View selectionBar;

    /**
     * Stores the category under the same decoded key that onCreateView reads back, so the value
     * survives fragment recreation through the arguments bundle.
     */
    static SafePhotoFragment newInstance(String category) {
        SafePhotoFragment fragment = new SafePhotoFragment();
        Bundle args = new Bundle();
        args.putString(decode(""), category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early when the fragment is detached, because the banner call needs a live activity;
     * otherwise the ad is rendered into adContainer using the native ad layout.
     */
    private void loadAd() {
        if (getActivity() == null) return;
        AdManager
                .showBanner(getActivity(), AdConfigResolver.getBannerAdId(), adContainer, R.layout.layout_module_native_ad_1, null);

    }

    /**
     * Relies on onCreateView having run, since promoBanner is only assigned there.
     */
    public void hidePromo() {
        promoBanner.setVisibility(View.GONE);
    }

    /**
     * Swaps the add button for the delete/restore bar and keeps the adapter's selection flag in
     * step with it. The view fields are null until onCreateView has run.
     */
    public void setSelectionMode(boolean selection) {
        if (selection) {
            addButton.setVisibility(View.GONE);
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            selectionBar.setVisibility(View.GONE);
        }
        adapter.setSelectionMode(selection);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (SafePhotoMainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            category = args.getString(decode(""));
        }
        // A missing or empty category falls back to a default key, so category is never null for
        // the rest of the fragment or for the task started in onResume.
        if (TextUtils.isEmpty(category)) {
            category = decode("");
        }
        View content = inflater.inflate(R.layout.layout_tab_photo_and_video, null);
        promoBanner = content.findViewById(R.id.promo_container);
        // Once the promo preference is enabled, the banner stays hidden. Otherwise, tapping it
        // enables the preference and asks the host to refresh its fragments, so each tab is
        // rebuilt without the banner.
        if (PrefsUtils.isEnabled()) {
            promoBanner.setVisibility(View.GONE);
        } else {
            promoBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    PrefsUtils.setEnabled(true);
                    mainActivity.refreshFragments();
                }
            });
        }
        tabIcon = content.findViewById(R.id.tab_icon);
        // Only this one category key gets the photo icon; every other value shows the video icon.
        if (TextUtils.equals(category, decode(""))) {
            tabIcon.setImageResource(R.drawable.photos);
        } else {
            tabIcon.setImageResource(R.drawable.video);
        }
        titleText = content.findViewById(R.id.title_text);
        adContainer = content.findViewById(R.id.ad_container);
        // The adapter reports whether it has content. When it is empty, the header hides and the
        // promo shows unless already enabled. When it has content, the header shows, the promo
        // hides and the host leaves selection mode.
        adapter = new GroupAdapter(mainActivity, category, new GroupAdapter.GroupListener() {
            @Override
            public void onEmptyStateChanged(boolean isNotEmpty) {
                if (!isNotEmpty) {
                    tabIcon.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    if (!PrefsUtils.isEnabled()) {
                        promoBanner.setVisibility(View.VISIBLE);
                    }
                } else {
                    tabIcon.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    promoBanner.setVisibility(View.GONE);
                    mainActivity.setSelectMode(false);
                }
            }

            @Override
            public void onMoreClicked(int groupIndex, ArrayList<Integer> photos) {
                Intent intent = new Intent(mainActivity, SafePhotoMoreFromHomeActivity.class);
                intent.putExtra(decode(""), category);
                intent.putExtra(decode(""), groupIndex);
                startActivityForResultLogged(SafePhotoFragment.this, intent, 1000);
            }

            @Override
            public void onPhotoClicked(int groupIndex, int photoIndex) {
                Intent intent = new Intent(mainActivity, SafePhotoDetailActivity.class);
                intent.putExtra(decode(""), category);
                intent.putExtra(decode(""), groupIndex);
                intent.putExtra(decode(""), photoIndex);
                startActivityForResultLogged(SafePhotoFragment.this, intent, 1001);
            }

            @Override
            public void onLongPress() {
                mainActivity.setSelectMode(true);
            }

            @Override
            public void onSelectionCountChanged(int count) {

            }
        });
        // The adapter starts outside selection mode, which matches the add button being the active
        // control.
        adapter.setSelectionMode(false);
        RecyclerView groupList = content.findViewById(R.id.photo_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(mainActivity));
        // Tells RecyclerView that adapter changes never resize the list view itself, so it can
        // skip relayout of its parent.
        groupList.setHasFixedSize(true);
        groupList.setAdapter(adapter);
        addButton = content.findViewById(R.id.scan_images);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Intent intent = new Intent(mainActivity, SafePhotoAddActivity.class);
                intent.putExtra(decode(""), category);
                startActivityForResultLogged(SafePhotoFragment.this, intent, 1002);
            }
        });
        selectionBar = content.findViewById(R.id.selection_bar);
        View deleteButton = content.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The selection is read before the dialog opens. After confirmation, that same
                // list is deleted through FileCleaner and then removed from the adapter. An empty
                // selection shows no dialog.
                List selectedItems = adapter.getSelectedItems();
                if (!selectedItems.isEmpty()) {
                    DialogUtils.showConfirmDialog(mainActivity, new Runnable() {
                        @Override
                        public void run() {
                            FileCleaner.getInstance().deleteFiles(selectedItems);
                            adapter.removePhotos(selectedItems);
                        }
                    });
                }
            }
        });
        View restoreButton = content.findViewById(R.id.restore);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Works like delete, but uses the second confirmation dialog and restores the
                // selected files from the trash through FileCleaner before dropping them from the
                // list.
                List selectedItems = adapter.getSelectedItems();
                if (!selectedItems.isEmpty()) {
                    DialogUtils.showSecondConfirmDialog(mainActivity, new Runnable() {
                        @Override
                        public void run() {
                            FileCleaner.getInstance().restoreFromTrash(selectedItems);
                            adapter.removePhotos(selectedItems);
                        }
                    });
                }
            }
        });
        // The promo note is filled in with the app's label. Any failure, such as getActivity()
        // returning null, is caught and only printed, and the note keeps its layout text.
        try {
            TextView noteText = content.findViewById(R.id.app_name_tip);
            String appName = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
            noteText.setText(getResources().getString(R.string.safe_promo_note, appName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail, more or add screens shows the
        // current groups. THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
        // instead of queuing behind them.
        new LoadPhotosTask(mainActivity, this, category).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadAd();
        }
    }

    // Logs the call through SafeDK, then starts the activity if there is an intent.
    private static void startActivityForResultLogged(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Holds only weak references, so a pending load does not keep a closed screen alive. The
     * result is dropped if the activity is gone or finishing, or if the fragment has been
     * collected.
     */
    static final class LoadPhotosTask extends AsyncTask<Object, Object, Object> {
        private final WeakReference<SafePhotoMainActivity> activityRef;
        private final WeakReference<SafePhotoFragment>     fragmentRef;
        private final String                               category;

        LoadPhotosTask(final SafePhotoMainActivity activity, final SafePhotoFragment fragment, final String category) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.category = category;
        }

        @Override
        protected void onPreExecute() {
            final SafePhotoMainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            // One category key scans the cache and another loads the trash index; any other key
            // yields null.
            if (TextUtils.equals(category, decode(""))) {
                return FileCleaner.getInstance().scanCache();
            } else if (TextUtils.equals(category, decode(""))) {
                return FileCleaner.getInstance().loadTrashIndex();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object obj) {
            final SafePhotoMainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final SafePhotoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The result is cast and handed to the adapter as is, so a null from doInBackground
            // reaches setGroups as null.
            List groups = (List) obj;
            fragment.adapter.setGroups(groups);
        }
    }
}
