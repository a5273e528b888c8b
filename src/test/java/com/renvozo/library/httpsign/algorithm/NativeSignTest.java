/*
 * Checks that NativeSign.INSTANCE.send, given a numeric id, a second argument of 0 and a request
 * string, returns 64 lowercase hex characters. It also checks that the same input gives the same
 * result, and that changing either the request or the id changes it.
 */
package com.renvozo.library.httpsign.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeSignTest {
    @Test
    public void signsARequest() {
        String request = "app_id=7&phone=13800000000&t=1700000000";
        String sig = (String) NativeSign.INSTANCE.send(42L, 0, request);
        assertTrue(sig.matches("[0-9a-f]{64}"));
        assertEquals(sig, NativeSign.INSTANCE.send(42L, 0, request));
        assertNotEquals(sig, NativeSign.INSTANCE.send(42L, 0, request + "&x=1"));
        assertNotEquals(sig, NativeSign.INSTANCE.send(43L, 0, request));
    }
}
