/*
 * Checks CryptUtil's read paths. A temp file with the flag set comes back as its text, two bytes
 * with the flag clear come back unchanged, and both an empty array and the "a.bin" asset read give
 * null.
 */
package com.renvozo.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CryptUtilTest {
    @Test
    public void readsThroughTheNativeLibrary() throws Exception {
        File file = File.createTempFile("crypt", ".txt");
        // deleteOnExit removes the temp file when the JVM ends.
        file.deleteOnExit();
        Files.write(file.toPath(), "spec list".getBytes(StandardCharsets.UTF_8));
        assertEquals("spec list", CryptUtil.deCryptFile2String(file.getPath(), true));
        assertArrayEquals(new byte[]{1, 2}, CryptUtil.deCryptBytes2Bytes(new byte[]{1, 2}, false));
        assertNull(CryptUtil.deCryptBytes2Bytes(new byte[0], false));
        assertNull(CryptUtil.deCryptFile2StringFromAssets("a.bin", false, null));
    }
}
