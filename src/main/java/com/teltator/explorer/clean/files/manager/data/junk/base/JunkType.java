package com.teltator.explorer.clean.files.manager.data.junk.base;

/**
 * 垃圾分类，每个扫描器完成后以此通知监听者
 */
public enum JunkType {
    /** 应用缓存 */
    APP_CACHE,
    /** 卸载残留 */
    APP_RESIDUAL,
    /** 广告缓存 */
    AD_CACHE,
    /** 无用安装包 */
    OBSOLETE_APK,
    /** 相册缩略图 */
    GALLERY_THUMB,
    /** 临时文件和日志 */
    TMP_LOG,
    /** 运行内存 */
    MEMORY_JUNK
}
