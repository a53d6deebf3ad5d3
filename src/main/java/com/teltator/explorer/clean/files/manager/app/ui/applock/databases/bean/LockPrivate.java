/*
 * Holds a package name, an image path, a look date and a read flag as a LitePal record, using
 * DataSupport for storage and plain getters and setters for access.
 */
package com.teltator.explorer.clean.files.manager.app.ui.applock.databases.bean;

import org.litepal.crud.DataSupport;

public class LockPrivate extends DataSupport {
    private long lookDate;
    private String packageName;
    private String picPath;
    /**
     * The setters change only this object in memory. The stored row changes when one of the
     * DataSupport save methods is called.
     */
    private boolean isRead;

    public long getLookDate() {
        return lookDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPicPath() {
        return picPath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setLookDate(long lookDate) {
        this.lookDate = lookDate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
