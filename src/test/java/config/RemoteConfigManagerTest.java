package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Remote settings answer from the app's defaults resource until a fetch brings others; a key with
 * no default reads as "", false, 0, or the caller's default for the locale readers.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void readsComeFromTheDefaultsResource() {
        Context context = RuntimeEnvironment.getApplication();
        // The Kotlin companion holds both the key names and the shared instance.
        RemoteConfigManager.Companion keys = RemoteConfigManager.Companion;
        RemoteConfigManager remote = keys.getInstance();
        // getInstance hands back the same object on each call.
        assertSame(remote, keys.getInstance());

        assertTrue(remote.getBoolean(keys.getAlarmEnabled()));
        assertEquals(24, remote.getInt(keys.getAlarmGapInHours()));
        // A separate instance reads the same defaults as the shared one.
        assertEquals("en", new RemoteConfigManager().getString("keyboard_as_df_langs"));
        assertTrue(remote.getBooleanWithLocale(context, keys.getAlarmIgnoreOnHomeSet(), false));
        // A plain key string works as well as a companion key.
        assertEquals(30, remote.getIntWithLocale(context, "ad_gap_window2", 0));

        // no default: empty, or the caller's default
        assertEquals("", remote.getString(keys.getAlarm2ThemeIds()));
        assertFalse(remote.getBoolean(keys.getAlwaysUseSystemNotification()));
        assertEquals(0, remote.getInt(keys.getPushDefaultIcon()));
        // With no default in the resource, getInt gives 0 but getIntWithLocale gives the caller's
        // -1.
        assertEquals(-1, remote.getIntWithLocale(context, keys.getPushDefaultIcon(), -1));
        assertTrue(remote.getBooleanWithLocale(context, "no_such_key", true));
    }
}
