package indi.shinado.piping.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user is kept on the device: another UserManager reads it back with its points.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void theUserIsKeptAcrossManagers() {
        Context context = RuntimeEnvironment.getApplication();
        // Fresh app storage holds no user yet.
        assertNull(new UserManager(context).getUser());

        UserInfo user = new UserInfo();
        user.id = "u1";
        user.nickName = "sylas";
        user.isVIPPremium = true;
        // Each step uses a new manager, so what is read back must come from storage, not memory.
        new UserManager(context).login(user, 0);
        new UserManager(context).updatePoints(user.putPoints(context, 40));

        UserInfo kept = new UserManager(context).getUser();
        assertEquals("u1", kept.id);
        assertEquals("sylas", kept.nickName);
        assertTrue(kept.isVIPPremium);
        // login stamps the user with the app's own package name.
        assertEquals(context.getPackageName(), kept.packageName);
        assertEquals(40, kept.getPoints(context));
        // A manager for another package name sees no user: users are kept per package.
        assertNull(new UserManager(context, "org.example.other").getUser());
    }
}
