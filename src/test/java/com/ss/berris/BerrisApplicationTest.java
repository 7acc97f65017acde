/*
 * After Robolectric has created the manifest's application, this checks four things: that
 * DefaultApplication.getInstance returns that same object, that the object is a BerrisApplication,
 * that the ad SDK is marked initiated, and that ProFeatures.enabled and Logger.shouldLog are both
 * false.
 */
package com.ss.berris;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.berris.impl.ProFeatures;
import com.ss.common.DefaultApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BerrisApplicationTest {

    @Test
    public void onCreateForcesProOffAndMarksTheAdSdkInitiated() {
        DefaultApplication app = DefaultApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app instanceof BerrisApplication);
        assertTrue(app.isInitiated());
        assertFalse(ProFeatures.enabled);
        assertFalse(com.ss.common.Logger.shouldLog);
    }
}
