package com.ss.aris.open.pipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.aris.open.pipes.pri.PRI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Share links: the store URL carries the invitation code as referrer, the share text names code and
 * link, and a shared script gets the download footer; an encrypted share carries the script
 * encrypted in its link, and the installed app decrypts it back.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shareLinkTextAndFooter() {
        String url = MarketingHelper.INSTANCE.getUrlWithInvitationCode("com.example.app", "INV42");
        // The referrer value is URL-encoded, so its "=" becomes %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app&referrer=invitation_code%3DINV42", url);
        assertEquals("Try Aris, the terminal launcher! Use my invitation code INV42: " + url,
                MarketingHelper.INSTANCE.getShareText(context, "INV42", url));

        String shared = MarketingHelper.INSTANCE.appendPRI(context, "pipe://id=3/exe=hello");
        // A script gets a footer ending with this app's store link.
        assertTrue(PRI.parse(shared).getKeep().endsWith("details?id=" + context.getPackageName()));
        // links and text that is no script stay as they are
        assertEquals("https://example.com/x", MarketingHelper.INSTANCE.appendPRI(context, "https://example.com/x"));
        assertEquals("hello", MarketingHelper.INSTANCE.appendPRI(context, "hello"));
    }

    @Test
    public void anEncryptedShareDecryptsBackToTheScript() throws Exception {
        AtomicReference<String> shared = new AtomicReference<>();
        MarketingHelper.INSTANCE.appendPRIWithEncryption(context, PRI.parse("pipe://id=7/exe=hello"), false, s -> {
            shared.set(s);
            return kotlin.Unit.INSTANCE;
        });
        // the short-link service is not running: the long link is used
        for (int i = 0; i < 100 && shared.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shared.get());
        // "%<encrypted script>%<share words><link>"
        String share = shared.get();
        assertTrue(share.startsWith("%"));
        // The encrypted script lies between the first two "%" signs.
        int end = share.indexOf('%', 1);
        assertEquals("hello", PRI.parse(MarketingHelper.INSTANCE.decrypt(share.substring(1, end))).getExecutable());
        String link = share.substring(end + 1);

        // what the installed app gets as its install referrer
        String referrer = URLDecoder.decode(link.substring(link.indexOf("&referrer=") + "&referrer=".length()), "utf-8");
        assertTrue(referrer.startsWith("encrypted="));
        String cipher = referrer.replace("encrypted=", "");
        assertEquals("pipe://id=7/exe=hello", MarketingHelper.INSTANCE.decrypt(cipher));
        // a '+' that arrived as a space
        assertEquals("pipe://id=7/exe=hello", MarketingHelper.INSTANCE.decrypt(cipher.replace('+', ' ')));

        // a link is shared as it is
        MarketingHelper.INSTANCE.appendPRIWithEncryption(context, PRI.parse("https://example.com/x"), true, s -> {
            shared.set(s);
            return kotlin.Unit.INSTANCE;
        });
        // Even with encryption asked for, a plain link comes back unchanged.
        assertEquals("https://example.com/x", shared.get());
    }
}
