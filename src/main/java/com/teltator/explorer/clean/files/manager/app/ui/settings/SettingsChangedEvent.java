package com.teltator.explorer.clean.files.manager.app.ui.settings;

/**
 * Posted on the EventBus when a setting shown by the widgets or the persistent notification changes;
 * the service then redraws them.
 */
public class SettingsChangedEvent {
}
