/*
 * Resolves an app icon in order. An override drawable is matched by package name first. With no
 * pack set, the result is null. Otherwise the lookup uses the pack's appfilter, parsed on the
 * first lookup and kept for later calls. Parsing also obtains the pack's Resources, which getIcon
 * needs; an uninstalled pack leaves them null, so every pack lookup returns null.
 */
package com.ss.berris.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.util.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The icons of an installed icon pack app: its appfilter.xml (a res/xml resource, or a file in
 * its assets) maps app components ("ComponentInfo{package/activity}") to drawables of the pack.
 * The overrides, keyed by an app's package name, come first: a drawable of the launcher itself.
 * An empty pack name means no pack (only the overrides).
 */
public class IconPackManagerImpl extends AbsIconPackManager {

    private static final String TAG = "IconPack";

    private final Context context;
    private final String pack;
    private final Map<String, IconOverride> overrides;
    /**
     * Null until the first pack lookup, then the parsed map, possibly empty, so a failed load is
     * not retried.
     */
    private Map<String, String> appFilter;
    /**
     * Set only when the pack is installed.
     */
    private Resources packResources;

    public IconPackManagerImpl(Context context, String pack, Map<String, IconOverride> overrides) {
        this.context = context;
        // A null pack becomes the empty name, meaning overrides only.
        this.pack = pack == null ? "" : pack;
        this.overrides = overrides == null ? new HashMap<String, IconOverride>() : overrides;
    }

    @Override
    public Drawable getIcon(ComponentName component) {
        // Overrides match on package alone, so every activity of that app gets the same icon,
        // ahead of the pack.
        IconOverride override = overrides.get(component.getPackageName());
        if (override != null) {
            // Resolved from this app's resources, not the pack's.
            return context.getResources().getDrawable(override.drawableRes, null);
        }

        if (pack.isEmpty()) {
            return null;
        }

        if (appFilter == null) {
            appFilter = loadAppFilter();
        }

        // Keys use the full flattened form: both ComponentInfo{com.a/.Main} in the XML and
        // ComponentName(com.a, com.a.Main) become "com.a/com.a.Main".
        String drawable = appFilter.get(component.flattenToString());
        if (drawable == null || packResources == null) {
            return null;
        }

        // Looks the name up in the pack's namespace; 0 means the pack lists a drawable it does not
        // contain.
        int id = packResources.getIdentifier(drawable, "drawable", pack);
        if (id == 0) {
            return null;
        }
        try {
            return packResources.getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Component ("package/activity") to drawable name, from the pack's appfilter.xml; empty when
     * the pack is not installed or has none.
     */
    private Map<String, String> loadAppFilter() {
        Map<String, String> map = new HashMap<>();
        try {
            packResources = context.getPackageManager().getResourcesForApplication(pack);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "not installed: " + pack);
            return map;
        }

        int xml = packResources.getIdentifier("appfilter", "xml", pack);
        try {
            if (xml != 0) {
                read(packResources.getXml(xml), map);
            } else {
                InputStream in = packResources.getAssets().open("appfilter.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "utf-8");
                    read(parser, map);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // The map is filled in place, so entries read before a parse error are kept.
            Logger.d(TAG, "no appfilter in " + pack + ": " + e.getMessage());
        }
        return map;
    }

    private static void read(XmlPullParser parser, Map<String, String> map) throws Exception {
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                // "ComponentInfo{package/activity}"
                if (component != null && drawable != null && component.startsWith("ComponentInfo{")
                        && component.endsWith("}")) {
                    // Strips the ComponentInfo{ } wrapper; unflatten returns null when there is no
                    // '/'.
                    ComponentName name = ComponentName.unflattenFromString(
                            component.substring("ComponentInfo{".length(), component.length() - 1));
                    if (name != null) {
                        // Re-flattening expands short ".Activity" names; a later duplicate
                        // overwrites an earlier one.
                        map.put(name.flattenToString(), drawable);
                    }
                }
            }
            type = parser.next();
        }
    }
}
