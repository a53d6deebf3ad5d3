/*
 * An empty type with no fields or methods; only its class carries meaning.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

public class AppUsagesUpdatedEvent {
}
