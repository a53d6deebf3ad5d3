/*
 * Wraps AiMainActivity.openNewsDetail as a Kotlin Function0, so Kotlin code expecting a
 * no-argument Unit callback can trigger it.
 */
package com.teltator.explorer.clean.files.manager;

import kotlin.jvm.functions.Function0;

public final class DialogListener implements Function0<kotlin.Unit> {

    public final AiMainActivity activity;

    public DialogListener(AiMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns Unit.INSTANCE because Function0<Unit> must return a value.
     */
    @Override
    public final kotlin.Unit invoke() {
        activity.openNewsDetail();
        return kotlin.Unit.INSTANCE;
    }
}
