/*
 * Declares an empty class with no members, state or behavior.
 */
package com.teltator.explorer.clean.files.manager.appclear

class AppClearHost
