/*
 * LitePal-backed row holding one piece of clipboard text and the time it was recorded, so
 * clipboard entries can be stored and listed as database records.
 */
package com.teltator.explorer.clean.files.manager.data.db.model.security;

import org.litepal.crud.DataSupport;

public class ClipboardData extends DataSupport{
    private String data;
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }
}
