/*
 * Finds installed icon packs by asking the package manager for the intents launchers use to detect
 * them, off the main thread, then delivers the list on the main thread. load runs findInstalled on
 * a new thread and then replaces iconPacks on the main thread before calling the callback.
 * getIconPacks returns a copy of what the last completed load stored, which is empty before the
 * first. findInstalled merges the results of every query by package name, so each app appears
 * once.
 */
package lib.icons.pack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import indi.shinado.piping.addons.icons.IIconPack;

/**
 * Finds the icon packs installed on the device: the apps that answer the intents (actions or
 * categories) that launchers use to find icon packs.
 */
public class IconPackManager {

    public interface Callback {
        /**
         * The packs are loaded (on the main thread, after load() has returned).
         */
        void onLoaded();
    }

    /**
     * Each action is queried with a bare intent of that action; an app answering any of them
     * counts as a pack.
     */
    private static final String[] ACTIONS = {
            "org.adw.launcher.THEMES",
            "org.adw.launcher.icons.ACTION_PICK_ICON",
            "com.gau.go.launcherex.theme",
            "com.anddoes.launcher.THEME",
            "com.dlto.atom.launcher.THEME",
    };

    /**
     * Each category is combined with ACTION_MAIN when queried.
     */
    private static final String[] CATEGORIES = {
            "com.novalauncher.THEME",
            "com.teslacoilsw.launcher.THEME",
            "com.fede.launcher.THEME_ICONPACK",
    };

    /**
     * Written only inside the runnable that load posts to the main looper.
     */
    private final List<IIconPack> iconPacks = new ArrayList<>();

    /**
     * Looks the packs up on a background thread; the callback runs on the main thread.
     */
    public void load(Context context, final Callback callback) {
        // The application context is used when there is one, so the background thread holds no
        // reference to a passed-in activity.
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IIconPack> found = findInstalled(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before addAll replaces the list rather than appending to it, so
                        // repeated loads do not duplicate packs.
                        iconPacks.clear();
                        iconPacks.addAll(found);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The packs found by the last load, in the order found, each once.
     */
    public List<IIconPack> getIconPacks() {
        return new ArrayList<>(iconPacks);
    }

    private static List<IIconPack> findInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // LinkedHashMap keeps first-found order with one entry per package: an app that answers
        // both an action and a category is listed once, under the first query that found it.
        Map<String, IIconPack> packs = new LinkedHashMap<>();
        for (String action : ACTIONS) {
            add(pm, pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA), packs);
        }
        for (String category : CATEGORIES) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
            add(pm, pm.queryIntentActivities(intent, PackageManager.GET_META_DATA), packs);
        }
        return new ArrayList<>(packs.values());
    }

    private static void add(PackageManager pm, List<ResolveInfo> infos, Map<String, IIconPack> packs) {
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            // The first ResolveInfo for a package wins; later activities of the same app are
            // skipped.
            if (!packs.containsKey(pkg)) {
                // The title is the application's label, not the label of the matched activity.
                packs.put(pkg, new InstalledIconPack(pkg, String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm))));
            }
        }
    }

    /**
     * An installed icon pack app.
     */
    private static class InstalledIconPack implements IIconPack {

        private final String packageName;
        private final String title;

        InstalledIconPack(String packageName, String title) {
            this.packageName = packageName;
            this.title = title;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
