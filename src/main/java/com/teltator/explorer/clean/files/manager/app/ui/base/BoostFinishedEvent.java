package com.teltator.explorer.clean.files.manager.app.ui.base;

/**
 * Posted when the user confirms the boost list: the host activity then moves on to the progress screen.
 */
public class BoostFinishedEvent {
}
