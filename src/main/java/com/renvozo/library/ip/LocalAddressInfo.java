/*
 * Carries the device's Wi-Fi and mobile-network address pairs across Parcel boundaries. The outer
 * object writes its two nested Parcelables in a fixed order and reads them back in that same
 * order, each through its own concrete class loader. Each nested pair in turn writes and reads its
 * IPv6 string before its IPv4 string. Fields start as null until a caller sets them.
 */
package com.renvozo.library.ip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本机地址信息
 */
public class LocalAddressInfo implements Parcelable{

    /** Wi-Fi网络中的 ipv6 及 ipv4 地址 */
    public WifiAddress wifiAddress;
    /** 移动网络中的 ipv6 及 ipv4 地址 */
    public MobileNetAddress mobileAddress;

    public LocalAddressInfo() {
    }

    @Override
    public String toString(){
        // A fresh object prints {wifi=null,mobile:null}.
        return "{wifi=" + wifiAddress + ",mobile:" + mobileAddress + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below, Wi-Fi first and then mobile; changing
        // one side alone would read each address into the wrong field.
        dest.writeParcelable(wifiAddress, flags);
        dest.writeParcelable(mobileAddress, flags);
    }

    public static final Parcelable.Creator<LocalAddressInfo> CREATOR = new Creator<LocalAddressInfo>() {

        @Override
        public LocalAddressInfo createFromParcel(Parcel source) {
            return new LocalAddressInfo(source);
        }

        @Override
        public LocalAddressInfo[] newArray(int size) {
            return new LocalAddressInfo[size];
        }
    };

    public LocalAddressInfo(Parcel in) {
        // The class loader is used to find the class whose name was written with the object, and
        // from it the CREATOR that rebuilds it.
        wifiAddress = in.readParcelable(WifiAddress.class.getClassLoader());
        mobileAddress = in.readParcelable(MobileNetAddress.class.getClassLoader());
    }

    /**
     * 本机地址信息描述的基类
     */
    public static class BaseAddress implements Parcelable{
        public String ipv6Address;
        public String ipv4Address;

        public BaseAddress() {
        }

        @Override
        public String toString() {
            return "[address_6:" + ipv6Address + ",address_4:" + ipv4Address + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // IPv6 is written before IPv4, and the Parcel constructor reads them back in that
            // order.
            dest.writeString(ipv6Address);
            dest.writeString(ipv4Address);
        }

        public static final Parcelable.Creator<BaseAddress> CREATOR = new Creator<BaseAddress>() {

            @Override
            public BaseAddress createFromParcel(Parcel source) {
                return new BaseAddress(source);
            }

            @Override
            public BaseAddress[] newArray(int size) {
                return new BaseAddress[size];
            }
        };

        public BaseAddress(Parcel in) {
            ipv6Address = in.readString();
            ipv4Address = in.readString();
        }
    }

    /**
     * Wi-Fi网络中的 ipv6 及 ipv4 地址
     */
    public static class WifiAddress extends BaseAddress {
        public WifiAddress() {
        }

        public WifiAddress(Parcel in) {
            super(in);
        }

        /**
         * Declaring a CREATOR here lets readParcelable rebuild a WifiAddress instead of using the
         * inherited creator, which builds a plain BaseAddress that would not fit the wifiAddress
         * field.
         */
        public static final Parcelable.Creator<WifiAddress> CREATOR = new Creator<WifiAddress>() {

            @Override
            public WifiAddress createFromParcel(Parcel source) {
                return new WifiAddress(source);
            }

            @Override
            public WifiAddress[] newArray(int size) {
                return new WifiAddress[size];
            }
        };
    }

    /**
     * 移动网络中的 ipv6 及 ipv4 地址
     */
    public static class MobileNetAddress extends BaseAddress {
        public MobileNetAddress() {
        }

        public MobileNetAddress(Parcel in) {
            super(in);
        }

        /**
         * Same role as the Wi-Fi creator, so unparcelling yields a MobileNetAddress.
         */
        public static final Parcelable.Creator<MobileNetAddress> CREATOR = new Creator<MobileNetAddress>() {

            @Override
            public MobileNetAddress createFromParcel(Parcel source) {
                return new MobileNetAddress(source);
            }

            @Override
            public MobileNetAddress[] newArray(int size) {
                return new MobileNetAddress[size];
            }
        };
    }
}
