/*
 * Carries a single guide type between screens as a Parcelable. writeToParcel stores the type as
 * one int and the Parcel constructor reads it back, so both must keep the same field order if
 * fields are added. CREATOR builds instances and arrays when the system unparcels them.
 */
package com.teltator.explorer.clean.files.manager.data.permissionguide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 权限引导的内容：type 选择引导图和文字（见 PermissionGuideDialog / PermissionGuideActivity）
 */
public class PermissionGuideInfo implements Parcelable {

    public int type;

    public PermissionGuideInfo(int type) {
        this.type = type;
    }

    protected PermissionGuideInfo(Parcel in) {
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionGuideInfo> CREATOR = new Creator<PermissionGuideInfo>() {
        @Override
        public PermissionGuideInfo createFromParcel(Parcel in) {
            return new PermissionGuideInfo(in);
        }

        @Override
        public PermissionGuideInfo[] newArray(int size) {
            return new PermissionGuideInfo[size];
        }
    };
}
