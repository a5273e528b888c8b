/*
 * Checks that the resolver gives only loopback addresses for the local host name, and that it
 * hands an IP literal back as exactly one address with the same text.
 */
package com.renvozo.library.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FastDnsTest {
    @Test
    public void resolvesHostsAndLiterals() {
        List<InetAddress> local = FastDns.getInstance().getIpByDomain("localhost");
        assertFalse(local.isEmpty());
        for (InetAddress address : local) {
            assertTrue(address.isLoopbackAddress());
        }
        // A literal must come back as a single address, so any extra result added for it would
        // fail the size check.
        List<InetAddress> literal = FastDns.getInstance().getIpByDomain("127.0.0.1");
        assertEquals(1, literal.size());
        assertEquals("127.0.0.1", literal.get(0).getHostAddress());
    }
}
