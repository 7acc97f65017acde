/*
 * Uploads themes to the object store through the SaaS factory and then checks that the store's
 * refresh query reads them back and keeps them locally. Saves and queries report through callbacks
 * that only arrive once the main looper is idled, so each step idles before it asserts. The first
 * refresh starts from time zero and returns all three themes, newest first. A second refresh
 * starts from the newest update time seen and returns only the theme edited after it. Refreshed
 * themes are stored with saveReplacing, and the local table is then expected to hold one row per
 * theme id.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.ss.berris.saas.LCObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISFile;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;
import indi.shinado.piping.saas.SaasFactory;

/**
 * Themes uploaded to the object store are what the store's refresh lists: newest first, only those
 * updated since the last refresh, kept one row per theme in the local Theme2 table.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each successful save appends its callback message here, in save order, so index 0 is the
     * screenshot file's result.
     */
    private final List<String> saved = new ArrayList<>();

    /**
     * Shared by every save in this test; any failure ends the test through fail.
     */
    private final ISucceedCallback succeed = new ISucceedCallback() {
        public void onSucceed(String msg) { saved.add(msg); }
        public void onFail(String msg) { fail(msg); }
    };

    /**
     * Builds a theme object with the fields the refresh reads back: id, preview, configs derived
     * from the id, package name and minimum version.
     */
    private void upload(int id, String preview) throws InterruptedException {
        LCObject theme = new LCObject();
        theme.setName(SaasFactory.THEMES);
        theme.put("cId", id);
        theme.put("cPreview", preview);
        theme.put("cConfigs", "{\"baseColor\":" + id + "}");
        theme.put("cPackageName", "com.example.theme" + id);
        theme.put("minVersion", 340);
        theme.save(succeed);
        // The refresh filters with a strict greaterThan on updatedAt, so two saves with the same
        // timestamp would make the newest-first order and the second refresh unreliable.
        Thread.sleep(5); // the next save gets a later update time
    }

    /** the store's refresh: themes updated after the newest one shown, one page, newest first */
    private List<Theme2> refresh(Date newest) {
        final List<Theme2> found = new ArrayList<>();
        // Asks for at most 20 themes updated strictly after the given date, newest first; each
        // result is turned into a Theme2, stored with saveReplacing, and collected.
        ServerQueryMapper.INSTANCE.invoke(SaasFactory.INSTANCE.getThemes(context)
                .greaterThan("updatedAt", newest).orderByDescending("updatedAt").limit(20))
                .find(new IFoundCallback() {
                    public void found(List<? extends ISObject> list) {
                        for (ISObject o : list) {
                            Theme2 theme = new Theme2(o);
                            theme.saveReplacing();
                            found.add(theme);
                        }
                    }
                    public void onFailed() { fail(); }
                });
        // Nothing may be found before the main looper runs, which shows the results arrive posted
        // to the main thread and not synchronously.
        assertTrue(found.isEmpty()); // delivered on the main thread, as from the network
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    /**
     * Maps themes to their server ids in list order, so ordering can be checked with one array
     * assertion.
     */
    private static int[] ids(List<Theme2> themes) {
        int[] ids = new int[themes.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = themes.get(i).getSId();
        return ids;
    }

    @Test
    public void refreshListsUploadedThemesNewestFirst() throws Exception {
        ISFile screenshot = SaasFactory.INSTANCE.getFile(context);
        screenshot.setup("wpp/1.jpg", new byte[]{1, 2, 3});
        // The file is saved before any theme, so its message becomes saved.get(0), and theme 1
        // uses its URL as the preview.
        screenshot.save(succeed, null);
        upload(1, screenshot.getUrl());
        upload(2, "https://images.launcher.example/2.png");
        upload(3, "https://images.launcher.example/3.png");
        shadowOf(Looper.getMainLooper()).idle();
        // Four messages: one for the screenshot file and one for each of the three themes.
        assertEquals(4, saved.size());
        // The screenshot's saved message is a URI whose path holds exactly the uploaded bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(Uri.parse(saved.get(0)).getPath()).toPath()));

        List<Theme2> first = refresh(new Date(0));
        // Upload order 1, 2, 3 with rising update times, read back newest first, gives 3, 2, 1.
        assertArrayEquals(new int[]{3, 2, 1}, ids(first));
        assertEquals("{\"baseColor\":3}", first.get(0).getConfigs());
        // Theme 1 is last in the list, and its preview is the screenshot file's saved URL.
        assertEquals(saved.get(0), first.get(2).getPreviewUrl());
        assertEquals("https://themes.storage.example/3.png", first.get(0).getPreviewUrl());

        // theme 2 gets a new preview: the stored object is found by its id and updated
        SaasFactory.INSTANCE.getQuery(context, SaasFactory.THEMES).equalTo("cId", 2).find(new IFoundCallback() {
            public void found(List<? extends ISObject> list) {
                // The equalTo query on cId must match exactly one stored object, the one updated
                // next.
                assertEquals(1, list.size());
                list.get(0).put("cPreview", "https://images.launcher.example/2b.png");
                list.get(0).save(succeed);
            }
            public void onFailed() { fail(); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The start time is theme 3's update time, the newest from the first refresh, so only
        // theme 2, saved again after it, comes back.
        assertArrayEquals(new int[]{2}, ids(refresh(new Date(first.get(0).getUpdatedAt()))));
        List<Theme2> local = new Select().from(Theme2.class).orderBy("lastUpdateTime DESC").execute();
        // Three rows, not four, because theme 2's row was replaced; its new update time moves it
        // ahead of 3 and 1.
        assertArrayEquals(new int[]{2, 3, 1}, ids(local));
        assertEquals("https://images.launcher.example/2b.png", local.get(0).getPreview());
    }
}
