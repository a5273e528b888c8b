/*
 * Carries crop-box settings (padding, dot radius, rectangle aspect ratio and line width) to the
 * crop activity inside an Intent. writeToParcel and the Parcel constructor must keep the same
 * field order of int, float, float, int.
 */
package com.renvozo.library.account.photocrop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪框的额外配置
 *
 */
public class AccountSdkCropExtra implements Parcelable {

    /**
     * 剪切框边距
     */
    public int clipBoxPadding = 0;

    /**
     * 圆点剪切框半径
     */
    public float clipBoxRadius = 0;

    /**
     * 矩形剪切框的宽高比
     */
    public float clipBoxRatio = 1;

    /**
     * 剪切框的框线宽度
     */
    public int clipBoxWidth = (int) 2;

    /**
     * Leaves the field defaults in place: padding 0, radius 0, ratio 1 and line width 2.
     */
    public AccountSdkCropExtra() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor; swapping two writes
        // of the same type would silently exchange their values.
        parcel.writeInt(clipBoxPadding);
        parcel.writeFloat(clipBoxRadius);
        parcel.writeFloat(clipBoxRatio);
        parcel.writeInt(clipBoxWidth);
    }

    /**
     * Android finds this static CREATOR by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<AccountSdkCropExtra> CREATOR = new Parcelable
            .Creator<AccountSdkCropExtra>() {

        @Override
        public AccountSdkCropExtra createFromParcel(Parcel parcel) {
            return new AccountSdkCropExtra(parcel);
        }

        @Override
        public AccountSdkCropExtra[] newArray(int size) {
            return new AccountSdkCropExtra[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: padding, radius, ratio, width.
     */
    public AccountSdkCropExtra(Parcel parcel) {
        clipBoxPadding = parcel.readInt();
        clipBoxRadius = parcel.readFloat();
        clipBoxRatio = parcel.readFloat();
        clipBoxWidth = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only primitive fields and no file descriptors.
        return 0;
    }
}
