package com.manager.file.similar;

import java.util.List;

/**
 * Receives the deleted paths; filterGroups removes those photos from their groups.
 */
public interface ResultCallback {
    /**
     * @param deletedPathList deleted path list
     */
    void onResult(List<String> deletedPathList);
}
