package com.pax.api.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.cert.X509Certificate;
import java.util.Base64;

/** The Huiyi certificate kept by the terminal's DeviceManagerService. */
@RunWith(RobolectricTestRunner.class)
public class HYCertManagerTest {
    /** A self-signed certificate, CN=Huiyi Test. */
    private static final byte[] CERT = Base64.getDecoder().decode(
            "MIIBRDCB6qADAgECAgkA2WEe6E1Fp4wwCgYIKoZIzj0EAwIwFTETMBEGA1UEAxMKSHVpeWkgVGVzdDAgFw0yNjEyMTYwMDQyMTNaGA8yMTI2MTEyMjAwNDIxM1owFTETMBEGA1UEAxMKSHVpeWkgVGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABA9PY/0UtGmboBVy6YeDanb27a1Z4F/iQSozkkSBH7q9SFmIwiKiK+LyHwrJ9BaWRrzjR1mhB5Pp1S1quz6Z66qjITAfMB0GA1UdDgQWBBRT9osFzBpiv6KnFEE5AmgGNEo2RTAKBggqhkjOPQQDAgNJADBGAiEA7Y0qyXMooEvQfxF2s5IRMWvFnV36VGBuJCS/ift1PVYCIQCBpC/p1y9IftEc0ZG7UjU2zCaCAsSypecgWJJPSYoZqg==");

    @Test
    public void upgradedCertificateIsCurrent() throws Exception {
        assertTrue(HYCertManager.upgradeCert(CERT));
        X509Certificate cert = HYCertManager.getCurrentCert();
        assertEquals("CN=Huiyi Test", cert.getSubjectX500Principal().getName());
    }

    @Test
    public void aRefusedCertificateLeavesNone() throws Exception {
        assertFalse(HYCertManager.upgradeCert("not a certificate".getBytes()));
        assertNull(HYCertManager.getCurrentCert());
    }
}
