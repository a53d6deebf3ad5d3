/*
 * A set of package names that supports adding and membership lookup.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

public interface AppWhitelist {
    void add(String pkg);

    boolean isWhitelisted(String pkg);
}
