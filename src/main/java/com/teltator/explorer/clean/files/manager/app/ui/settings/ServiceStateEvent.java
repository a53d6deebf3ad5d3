package com.teltator.explorer.clean.files.manager.app.ui.settings;

/**
 * Posted on the EventBus when the setting that keeps the persistent notification service in the
 * foreground changes; the service then starts or stops its foreground state.
 */
public class ServiceStateEvent {
}
