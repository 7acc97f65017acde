package app.dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * With no remote list, the push list and the general theme-id list are the twelve paid themes,
 * which are the excluded (locked) ones; each call gives a list of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeIdListsTest {

    @Test
    public void theDefaultListsAreThePaidThemes() {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> paid = Arrays.asList(151, 158, 150, 152, 132, 153, 156, 157, 146, 147, 148, 149);

        List<Integer> push = DorviRaManager.Companion.getThemeIds(context);
        assertEquals(paid, push);
        // Changing the returned list must not change what the next call returns.
        push.remove(Integer.valueOf(151));
        assertEquals(paid, DorviRaManager.Companion.getThemeIds(context));
        // Each call builds a new list.
        assertNotSame(ThemeIdStore.Companion.getThemeIds(context), ThemeIdStore.Companion.getThemeIds(context));
        assertEquals(paid, ThemeIdStore.Companion.getThemeIds(context));

        // 151 is paid, so it is excluded.
        assertFalse(DorviRaManager.Companion.isNotExcluded(151));
        // 149 is paid and locked. 7 is not in the paid list, so it is unlocked.
        assertFalse(DorviRaManager.Companion.isUnlocked(149));
        assertTrue(DorviRaManager.Companion.isUnlocked(7));
    }
}
