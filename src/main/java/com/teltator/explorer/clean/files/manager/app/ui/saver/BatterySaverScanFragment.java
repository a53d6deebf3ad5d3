/*
 * Runs the battery saver scan screen. A ScanPresenter is created and given this view in onCreate.
 * After the first layout, startCleanup receives the host activity. The ScanView callbacks move on
 * from there: showRunningAppCount opens the result screen and loads a banner into the ad
 * container, and showCleanupDone finishes the host activity if it is still running.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ScanPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ScanView;
import com.teltator.explorer.clean.files.manager.app.ui.saver.presenter.ScanPresenterImpl;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

public class BatterySaverScanFragment extends Fragment implements ScanView {

    private LottieAnimationView animationView;

    private ScanPresenter presenter;

    private ViewGroup adContainer;

    public static final String TAG = StringDecoder.decode("");


    public static BatterySaverScanFragment newInstance(){
        return new BatterySaverScanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ScanPresenterImpl();
        // Attached before any view exists, so the presenter already holds this view when
        // startCleanup runs.
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(2131558671, container, false);

        // Assumes the host is a BaseActivity and hides its action bar while scanning.
        AppCompatActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.getSupportActionBar().hide();
        }
        animationView = rootView.findViewById(2131362077);

        adContainer = rootView.findViewById(2131362087);
        // Waits for the first layout so cleanup starts after the view is measured; removing the
        // listener keeps startCleanup from running again on later layouts.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                presenter.startCleanup(getActivity());
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards detach in case onCreate never set the presenter.
        if(presenter!=null){
            presenter.detachView();
        }
    }

    @Override
    public void showRunningAppCount(int count) {
        Logger2.debug(TAG,StringDecoder.decode(""));
        // Moves on to the result screen, then fills adContainer with a banner.
        presenter.openResultScreen(getActivity());
        AdManager.showBanner(getActivity(), AdConfigResolver.getBannerAdId(), adContainer, 2131558491, null);
    }

    @Override
    public void showCleanupDone() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        // Finishes only when still attached and not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
