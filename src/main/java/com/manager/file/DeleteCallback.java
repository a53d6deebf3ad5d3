package com.manager.file;

/**
 * Told whether deleting one path succeeded.
 */
public interface DeleteCallback {
    void onResult(boolean isDeleteSucceed);
}
