/*
 * Checks the resolver factory that NameResolverProvider.zzczy returns: a dns target gets a
 * resolver, a unix target gets null, and the scheme for targets that name none is dns.
 */
package io.grpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class NameResolverProviderTest {

    @Test
    public void resolvesDnsTargetsThroughTheDnsProvider() {
        zzbq factory = NameResolverProvider.zzczy();

        assertNotNull(factory.zza(URI.create("dns:///example.test:443"), null));
        assertNull(factory.zza(URI.create("unix:///tmp/socket"), null));
        assertEquals("dns", factory.zzczx());
    }
}
