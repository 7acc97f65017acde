package indi.shinado.piping.addons.icons;

import android.content.Context;

import com.ss.common.R;

/**
 * The launcher's own icon style, one drawable for all apps; its name is what the settings keep.
 */
public class ArisIconPack implements IIconPack {

    private final Context context;
    private final int iconRes;
    private final String name;

    public ArisIconPack(Context context, int iconRes, String name) {
        this.context = context;
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String getPackageName() {
        // Returns the given name, which the settings keep for this pack the same way they keep an
        // installed pack's package name.
        return name;
    }

    @Override
    public String getTitle() {
        // Read from the resources on each call, so the title follows the current locale.
        return context.getString(R.string.icon_pack_aris);
    }
}
