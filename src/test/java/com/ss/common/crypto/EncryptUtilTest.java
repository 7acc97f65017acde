package com.ss.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A shared pipe script is encrypted so only the app reads it back; text that is not ours gives "".
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {

    @Test
    public void sharedPayloadDecryptsBackAndForeignTextGivesEmpty() {
        String script = "pipe://id=12 $ echo hello";
        String cipher = EncryptUtil.encrypt(script);
        // The plain script does not show in the cipher.
        assertFalse(cipher.contains("hello"));
        // a '+' of the cipher arrives as a space in a query string; MarketingHelper.decrypt restores it
        assertEquals(script, EncryptUtil.decrypt(cipher.replace("+", " ").replace(" ", "+")));

        // Bad base64, a too-short cipher and a tampered tail each give "" rather than an
        // exception.
        assertEquals("", EncryptUtil.decrypt("not base64 at all!"));
        assertEquals("", EncryptUtil.decrypt("AAAA"));
        assertEquals("", EncryptUtil.decrypt(EncryptUtil.encrypt(script).substring(0, 30) + "AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
