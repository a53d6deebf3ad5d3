package com.teltator.explorer.clean.files.manager.app.ui.base;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

/**
 * Base of the app's fragments. A subclass hands over the ButterKnife binding of its view with
 * {@link #setUnbinder(Unbinder)}; the binding is released when the view is destroyed.
 */
public class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
