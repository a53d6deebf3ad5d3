package com.teltator.explorer.clean.files.manager.data.junk.base;

public interface JunkScanListener {
    /**
     * 扫描到垃圾项之后的回调
     *
     * @param item 垃圾项
     */
    void onJunkFound(JunkItem item);

    /**
     * 完成分类垃圾扫描之后的回调
     *
     * @param type 完成扫描的垃圾分类
     */
    void onCategoryFinished(JunkType type);
}
