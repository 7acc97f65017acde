/*
 * Uploads numbered themes to the object store, opens ThemeStoreFragment inside TerminalActivity,
 * and reads theme ids straight from the adapters of the theme grid and the my collections list.
 * The first test opens the store three times in order, and each opening depends on the device rows
 * and applied ids left by the one before. The second test enables remote loading of older themes
 * for a single scroll. The third checks that a theme edited on the server replaces its device copy
 * on the next opening.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.saas.LCObject;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.common.base.BaseTerminalActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;
import indi.shinado.piping.saas.SaasFactory;

/**
 * The theme store screen (ThemeStoreFragment in TerminalActivity): it lists the themes of the
 * object store newest first, fetches newer ones on each opening, pages older ones from the
 * device as the grid is scrolled to its end, and shows applied themes in "my collections" only.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreScreenTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Saves themes from..to in increasing order; the sleep between saves gives each higher id a
     * newer time, so newest first means highest id first.
     */
    private static void upload(int from, int to) throws InterruptedException {
        for (int id = from; id <= to; id++) {
            LCObject theme = new LCObject();
            theme.setName(SaasFactory.THEMES);
            theme.put("cId", id);
            theme.put("cPreview", "");
            theme.put("cConfigs", "{}");
            theme.put("cPackageName", "com.example.theme" + id);
            theme.put("minVersion", 0);
            theme.save(new ISucceedCallback() {
                public void onSucceed(String msg) { }
                public void onFail(String msg) { fail(msg); }
            });
            Thread.sleep(2); // each later upload is newer
        }
        // A single idle after all saves lets every save callback run before the store is opened.
        idle();
    }

    private static TerminalActivity openStore() {
        // Builds the intent that hosts ThemeStoreFragment in TerminalActivity with an empty
        // argument Bundle.
        Intent intent = BaseTerminalActivity.Companion.createIntent(ThemeStoreFragment.class,
                new android.os.Bundle(), 1048592);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the adapter's data rather than the visible views, so items scrolled off screen still
     * count; the list id chooses the grid or the collections.
     */
    private static List<Integer> ids(TerminalActivity store, int list) {
        RecyclerView rv = store.findViewById(list);
        List<Integer> ids = new ArrayList<>();
        for (Object theme : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) ids.add(((Theme2) theme).getSId());
        return ids;
    }

    @Test
    public void listsLoadsMoreAndKeepsAppliedThemesInCollections() throws Exception {
        upload(1, 5);
        TerminalActivity store = openStore();
        // Newest first, 5 down to 1; nothing is applied yet, so the empty collection hint shows.
        assertEquals(List.of(5, 4, 3, 2, 1), ids(store, R.id.app_theme_rv));
        assertEquals(View.VISIBLE, store.findViewById(R.id.collection_empty_hint).getVisibility());
        store.finish();

        // theme 2 applied, 20 newer themes uploaded: the next opening fetches them
        new InternalConfigs(RuntimeEnvironment.getApplication()).applyTheme(2);
        upload(6, 25);
        store = openStore();
        // 24 is all 25 themes less the applied theme 2, which moves out of the grid into my
        // collections.
        assertEquals(24, ids(store, R.id.app_theme_rv).size());
        assertEquals(25, (int) ids(store, R.id.app_theme_rv).get(0));
        assertEquals(List.of(2), ids(store, R.id.my_collections_rv));
        store.finish();

        // theme 6, the oldest of the first page, applied too: a page of 20 from the device, 6 in
        // the collections; scrolling to the end loads the older ones, each collected theme once
        new InternalConfigs(RuntimeEnvironment.getApplication()).applyTheme(6);
        store = openStore();
        RecyclerView grid = store.findViewById(R.id.app_theme_rv);
        // 19 is a device page of 20, themes 25 down to 6, less theme 6, which now sits in the
        // collections.
        assertEquals(19, ids(store, R.id.app_theme_rv).size());
        // Scrolling to the last position, 18, reaches the grid's end and loads more from the
        // device.
        grid.scrollToPosition(18);
        idle();
        List<Integer> shown = ids(store, R.id.app_theme_rv);
        // 23 is all 25 themes less the two collected ones; the oldest, 1, ends the list.
        assertEquals(23, shown.size());
        assertEquals(1, (int) shown.get(22));
        assertFalse(shown.contains(2));
        // Here 6, applied after 2, is listed first, and each collected theme appears once.
        assertEquals(List.of(6, 2), ids(store, R.id.my_collections_rv));
        assertEquals(View.GONE, store.findViewById(R.id.collection_empty_hint).getVisibility());
    }

    @Test
    public void loadingMoreFetchesOlderServerThemesWhenEnabled() throws Exception {
        upload(1, 25);
        TerminalActivity store = openStore();
        // The first opening shows one page of 20 of the 25 uploaded themes.
        assertEquals(20, ids(store, R.id.app_theme_rv).size());
        // The flag is set only for this scroll and set back with null right after it.
        FirebaseRemoteConfig.setValueForTests("load_more_enabled", "true");
        ((RecyclerView) store.findViewById(R.id.app_theme_rv)).scrollToPosition(19);
        idle();
        FirebaseRemoteConfig.setValueForTests("load_more_enabled", null);
        List<Integer> shown = ids(store, R.id.app_theme_rv);
        assertEquals(25, shown.size());
        // The five older server themes, 5 down to 1, joined the grid, which now ends with 1.
        assertEquals(1, (int) shown.get(24));
    }

    @Test
    public void aThemeUpdatedOnTheServerStaysOnTheDevice() throws Exception {
        upload(1, 3);
        // The first opening copies themes 1 to 3 onto the device, so the edit below changes only
        // the server row.
        openStore().finish();
        SaasFactory.INSTANCE.getQuery(RuntimeEnvironment.getApplication(), SaasFactory.THEMES).equalTo("cId", 2).find(new IFoundCallback() {
            public void found(List<? extends ISObject> list) {
                list.get(0).put("cPreview", "new");
                list.get(0).save(new ISucceedCallback() {
                    public void onSucceed(String msg) { }
                    public void onFail(String msg) { fail(msg); }
                });
            }
            public void onFailed() { fail(); }
        });
        idle();
        openStore();
        // Reads the device row for sId 2 with ActiveAndroid; its preview being new shows that
        // reopening the store replaced the stored copy.
        Theme2 kept = new Select().from(Theme2.class).where("sId = ?", 2).executeSingle();
        assertEquals("new", kept.getPreview());
    }
}
