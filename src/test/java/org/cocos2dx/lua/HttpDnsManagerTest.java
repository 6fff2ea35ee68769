/*
 * Checks that HttpDnsManager.getAddrByName maps the name localhost to the IPv4 loopback address.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpDnsManagerTest extends AppTest {
    @Test
    public void localhostResolvesToLoopback() {
        assertEquals("127.0.0.1", HttpDnsManager.getAddrByName("localhost"));
    }
}
