/*
 * Action pipe that asks the host context to pick a wallpaper. A package name read from remote
 * config at construction decides its look. An empty name gives the generic wallpaper icon with
 * shouldApplyColor true. Any other value gives the wallpaper-app icon with shouldApplyColor false.
 */
package com.ss.arison.multiple;

import com.ss.aris.open.console.functionality.ISelectWallpaper;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.R;

import config.RemoteConfigManager;

public class WallpaperPipe extends SimpleActionPipe {

    /**
     * Read once in the constructor and not reassigned anywhere in this class.
     */
    private String wallpaperPackageName;

    public WallpaperPipe(int id) {
        super(id);

        RemoteConfigManager remoteConfig = new RemoteConfigManager();
        wallpaperPackageName = remoteConfig.getString(RemoteConfigManager.Companion.getWppAppPkgName());
    }

    @Override
    protected void doExecute(Pipe item, BasePipe.OutputCallback onCompleted) {
        // Only contexts that implement ISelectWallpaper react, and onCompleted is not called.
        if (context instanceof ISelectWallpaper) {
            ((ISelectWallpaper) context).selectWallpaper();
        }
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.p_wallpaper);
    }

    @Override
    protected boolean shouldApplyColor() {
        // Throws if getString returned null.
        return wallpaperPackageName.isEmpty();
    }

    @Override public int resolveDefaultIcon(Pipe item) {
        return wallpaperPackageName.isEmpty() ? R.drawable.ic_p_wallpaper : R.drawable.ic_wallpaper_app;
    }
}
