/*
 * Runs setup only after the layout exists: onCreate sets the content view from getLayoutResId and
 * then calls onActivityReady, so subclasses can find their views there.
 */
package com.manager.file.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: sets the subclass's layout, then hands over to onActivityReady.
 */
public abstract class ZFileActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract void onActivityReady(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        onActivityReady(savedInstanceState);
    }
}
