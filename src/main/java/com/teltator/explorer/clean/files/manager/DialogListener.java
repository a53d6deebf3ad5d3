package com.teltator.explorer.clean.files.manager;

import kotlin.jvm.functions.Function0;

public final class DialogListener implements Function0<Object> {

    public final AiMainActivity activity;

    public DialogListener(AiMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.openNewsDetail();
        return null;
    }
}
