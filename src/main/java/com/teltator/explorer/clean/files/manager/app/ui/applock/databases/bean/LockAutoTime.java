/*
 * Carries a package name and a lock time as a Parcelable, so the pair can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.teltator.explorer.clean.files.manager.app.ui.applock.databases.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockAutoTime implements Parcelable {

    private String packageName;
    private long lockTime;


    public LockAutoTime() {

    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeLong(lockTime);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Reordering either side would put the
     * wrong values into packageName and lockTime.
     */
    protected LockAutoTime(Parcel in) {
        packageName = in.readString();
        lockTime = in.readLong();
    }

    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
