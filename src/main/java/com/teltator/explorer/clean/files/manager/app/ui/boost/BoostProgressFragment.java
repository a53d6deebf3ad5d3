/*
 * Shows the progress of a memory boost. On first layout it plays a looping Lottie animation and
 * loads a banner ad, then asks the presenter to load the app list unless it was created in
 * completed mode. The presenter is attached in onCreate and detached in onDestroy. It reports
 * through onProgress and onItemCleaned, which post their label updates to the UI thread with
 * runOnUiThread. When the presenter calls onBoostFinished, the fragment sets a session flag, stops
 * the animation, posts a SelectionState event, opens the result page and finishes the host
 * activity.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostResultPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostResultView;
import com.teltator.explorer.clean.files.manager.app.ui.boost.presenter.BoostResultPresenterImpl;
import com.teltator.explorer.clean.files.manager.config.SessionFlags;
import com.teltator.explorer.clean.files.manager.selection.model.SelectionState;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import org.greenrobot.eventbus.EventBus;

public class BoostProgressFragment extends Fragment implements BoostResultView {
    /**
     * Public key constant; within this class it is used only as the log tag in playAnimation.
     */
    public static final String ARG_KEY_SOURCE = StringDecoder.decode("");
    /**
     * Argument key for the completed flag, written by newInstance and read back in onCreate.
     */
    private static final String ARG_KEY_COMPLETE = StringDecoder.decode("");

    private LottieAnimationView aniView;
    private TextView sizeText;
    private TextView deletedText;
    private TextView unitText;
    private ViewGroup adContainer;
    private BoostResultPresenter presenterInterface;
    /**
     * Read from the arguments in onCreate and passed to the presenter's showResultPage when the
     * boost finishes.
     */
    private boolean autoFinish;
    /**
     * When true, onItemCleaned is ignored, the size label shows the deleted count instead, and the
     * first layout does not trigger onDataLoaded. The presenter is also built with this flag.
     */
    private boolean completed = false;

    /**
     * Both flags go into the argument bundle under the same keys that onCreate reads, so the
     * fragment must be created through this method.
     */
    public static BoostProgressFragment newInstance(final boolean autoFinish,boolean completed) {
        final BoostProgressFragment f = new BoostProgressFragment();
        final Bundle args = new Bundle();
        args.putBoolean(StringDecoder.decode(""), autoFinish);
        args.putBoolean(ARG_KEY_COMPLETE, completed);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onProgress(int deleted, int total) {
        try {
            FragmentActivity activity = getActivity();
            // Drops the update if the activity is gone, the views are not inflated yet, or total
            // is zero or negative. Any exception thrown here is caught and discarded.
            if (PackageUtils.isActivityGone(activity) || deletedText == null || total <= 0) {
                return;
            }
            activity.runOnUiThread(() -> showCountText(activity, deleted, total));
        } catch (Exception e) {

        }

    }

    @Override
    public void onItemCleaned(int deleted, int deletedSize) {
        // Ignored in completed mode, because there the size label shows a count instead. Also
        // ignored before the views exist and for negative sizes.
        if (completed) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (sizeText == null) {
            return;
        }
        if (deletedSize < 0) {
            return;
        }
        getActivity().runOnUiThread(() -> showSizeText(deletedSize));
    }

    private void showSizeText(int deletedSize) {
        // deletedSize is multiplied by 1024L in long arithmetic, so 2048 becomes 2097152 without
        // int overflow. Element 0 of the result goes to the size label and element 1 to the unit
        // label.
        String[] parts = SizeFormatter.formatSizeParts(deletedSize*1024L);
        sizeText.setVisibility(View.VISIBLE);
        unitText.setVisibility(View.VISIBLE);
        sizeText.setText(parts[0]);
        unitText.setText(parts[1]);
    }

    private void showCountText(FragmentActivity activity, int deleted, int total) {
        deletedText.setVisibility(View.VISIBLE);
        // The format string receives the deleted and total counts as its two arguments, for
        // example 3 and 10.
        deletedText.setText(activity.getString(2131887048, deleted, total));
        // In completed mode the large size label is reused to show the deleted count, with a fixed
        // unit string beside it.
        if (completed) {
            sizeText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            sizeText.setText(String.valueOf(deleted));
            unitText.setText(activity.getString(2131887049));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds only when the fragment was built by
        // newInstance.
        autoFinish = getArguments().getBoolean(StringDecoder.decode(""));
        completed = getArguments().getBoolean(ARG_KEY_COMPLETE);
        // The presenter is attached before any view exists, so its callbacks may arrive while the
        // view fields are still null. onProgress and onItemCleaned check for that.
        presenterInterface = new BoostResultPresenterImpl(completed);
        presenterInterface.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(2131558671, container, false);
        aniView = root.findViewById(2131362077);
        sizeText = root.findViewById(2131363892);
        deletedText = root.findViewById(2131363886);
        unitText = root.findViewById(2131363893);
        adContainer = root.findViewById(2131362087);
        // The work waits for the first global layout, when the views are attached and measured.
        // The listener removes itself first so it runs only once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older versions need the
                        // deprecated method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        playAnimation();
                        // In completed mode no app list is loaded; only the animation and the
                        // banner are shown.
                        if (!completed) {
                            onDataLoaded();
                        }
                    }
                });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenterInterface != null) {
            presenterInterface.detachView();
        }
    }

    private void finishWithResult() {
        // The result page is opened before the host activity finishes, so getActivity() must still
        // be non-null here.
        presenterInterface.showResultPage(getActivity(), autoFinish);
        getActivity().finish();
    }

    @Override
    public void onDataLoaded() {
        if (presenterInterface != null) {
            presenterInterface.loadAppList(getActivity());
        }
    }

    @Override
    public void onBoostFinished() {
        // Records in the shared SessionFlags singleton that the boost has finished, before the
        // result page opens.
        SessionFlags.getInstance().boostDone = true;
        if (aniView != null) {
            aniView.cancelAnimation();
        }
        // Posts a new SelectionState on the default EventBus for any subscriber.
        EventBus.getDefault().post(new SelectionState());
        finishWithResult();
    }

    public void playAnimation() {
        // The boost time is recorded before the activity check, so it is stored even when the
        // activity is already gone.
        AppSettings.getInstance().recordBoostTime();
        Logger2.debug(ARG_KEY_SOURCE, StringDecoder.decode(""));
        final FragmentActivity activity = getActivity();
        if (PackageUtils.isActivityGone(activity)) {
            return;
        }

        // The composition loads synchronously on the calling thread, which is the UI thread when
        // called from the layout listener. It then loops until onBoostFinished cancels it.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(activity, StringDecoder.decode(""));
        aniView.setComposition(composition);
        aniView.setRepeatCount(LottieDrawable.INFINITE);
        aniView.playAnimation();

        AdManager.showBanner(activity, AdConfigResolver.getBannerAdId(), adContainer, 2131558491, null);
    }
}
