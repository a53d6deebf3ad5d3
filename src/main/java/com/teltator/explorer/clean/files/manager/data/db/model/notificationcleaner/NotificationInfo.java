/*
 * Database row for one captured notification, stored through LitePal's DataSupport: the source
 * package, tag, post time, title and body text. The pendingIntent field is held in memory only and
 * is not written to the table.
 */
package com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner;

import android.app.PendingIntent;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class NotificationInfo extends DataSupport {
    private long id;
    private String targetPackage;
    private String notificationTag;
    private long postTime;
    private String notificationTitle;
    /**
     * ignore = true keeps LitePal from creating a column for the intent, so rows read back from
     * the database have it null.
     */
    @Column(ignore = true)
    public PendingIntent pendingIntent;
    private String contentText;

    public NotificationInfo() {

    }

    /**
     * Takes an int id and widens it to the long field; pendingIntent is not set here and stays
     * null until it is assigned.
     */
    public NotificationInfo(int id, String targetPackage, String notificationTag,
                            long postTime, String notificationTitle, String contentText) {
        super();
        this.id = id;
        this.targetPackage = targetPackage;
        this.notificationTag = notificationTag;
        this.postTime = postTime;
        this.notificationTitle = notificationTitle;
        this.contentText = contentText;
    }

    public String getContentText() {
        return contentText;
    }

    public long getId() {
        return id;
    }

    public String getNotificationTag() {
        return notificationTag;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotificationTag(String notificationTag) {
        this.notificationTag = notificationTag;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }
}
