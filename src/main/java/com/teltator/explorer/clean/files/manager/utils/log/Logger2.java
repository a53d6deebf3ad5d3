package com.teltator.explorer.clean.files.manager.utils.log;

import com.teltator.explorer.clean.files.manager.utils.LogHelper;

/**
 * The app's log under the name some screens use; the log itself is {@link LogHelper}.
 */
public class Logger2 extends LogHelper {
}
