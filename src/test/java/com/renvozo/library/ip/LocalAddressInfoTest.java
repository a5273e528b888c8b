/*
 * Round-trips a LocalAddressInfo through a Parcel and checks that the Wi-Fi and mobile addresses
 * survive, including a field that was never set.
 */
package com.renvozo.library.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalAddressInfoTest {
    @Test
    public void readsBackFromAParcel() {
        LocalAddressInfo info = new LocalAddressInfo();
        info.wifiAddress = new LocalAddressInfo.WifiAddress();
        info.wifiAddress.ipv4Address = "192.168.1.20";
        info.wifiAddress.ipv6Address = "fe80::1";
        info.mobileAddress = new LocalAddressInfo.MobileNetAddress();
        info.mobileAddress.ipv4Address = "10.0.0.7";

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        // Writing leaves the position at the end of the data. Without rewinding to 0,
        // readParcelable would start past what was written.
        parcel.setDataPosition(0);
        // The class loader is passed so the parcel can resolve the class name that writeParcelable
        // stored ahead of the object's fields.
        LocalAddressInfo back = parcel.readParcelable(LocalAddressInfo.class.getClassLoader());
        parcel.recycle();

        assertEquals("192.168.1.20", back.wifiAddress.ipv4Address);
        assertEquals("fe80::1", back.wifiAddress.ipv6Address);
        assertEquals("10.0.0.7", back.mobileAddress.ipv4Address);
        // The mobile entry's IPv6 address was never assigned, so this checks that an unset string
        // comes back null rather than empty.
        assertNull(back.mobileAddress.ipv6Address);
    }
}
