package lib.icons.pack;

import android.content.Context;
import android.os.Handler;

import com.ss.common.R;

import indi.shinado.piping.addons.icons.IIconPack;

/**
 * No icon pack: the apps' own icons. Its package name is empty, which IconPackManagerImpl reads
 * as "no pack".
 */
public class DefaultIconPack implements IIconPack {

    private final Context context;
    private final String packageName;
    private final Handler handler;

    /**
     * The context is kept only to read the localised title.
     */
    public DefaultIconPack(Context context, String packageName, Handler handler) {
        this.context = context;
        this.packageName = packageName;
        this.handler = handler;
    }

    @Override
    public String getPackageName() {
        // The package name is returned as given, even when it is empty.
        return packageName;
    }

    @Override
    public String getTitle() {
        // The title is read from resources on each call, so it follows the current locale.
        return context.getString(R.string.icon_pack_default);
    }
}
