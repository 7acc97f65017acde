/*
 * Extends the host's default launcher with first-run setup, dock seeding, icon backgrounds and
 * handling of app result intents. When the system is ready, initFolderPipes runs once per mFrom
 * key. It fills the dock from the script list through the pipe manager and then saves a Google
 * search instant entity. doCreate applies an icon background only when the subclass is an IconItem
 * and the mFrom and host version checks allow it. An intent carrying an "apps" extra shows those
 * results and sets a flag that makes the next resume call skip its default work. The paused and
 * destroyed flags follow the lifecycle for subclasses to read.
 */
package com.ss.berris;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.DockManager;
import com.ss.aris.open.util.Logger;
import com.ss.berris.impl.IconOverride;
import com.ss.berris.impl.IconPackManagerImpl;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.console.DefaultLauncher;
import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent;
import indi.shinado.piping.utils.HostUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBerrisLauncher extends DefaultLauncher{

    protected boolean destroyed = false;

    /**
     * Puts the launcher's own settings (its internal configs) back to their defaults; the host
     * restarts it afterwards.
     */
    public void reset() {
        // commit() writes synchronously, so every key in that preferences file is gone before
        // reset returns, not only the keys this class knows about.
        that.getSharedPreferences(that.getPackageName() + ".internal_configs", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }
    protected boolean paused = false;
    /**
     * Set in onNewIntent when an "apps" extra arrives and cleared by the next resume(boolean),
     * which then skips super.resume so the shown results are not replaced.
     */
    private boolean handlingAppResults = false;

    protected void logMessage(String msg) {
        Logger.d("DefaultLauncher", msg);
    }

    @Override
    protected boolean doCreate() {
        Logger.d("DLBasePluginActivity", "doCreate=" + (that == null ? "nil" : that.getPackageName()));

        final InternalConfigs configs = configurations;
        // The key is cleared right after the check, so setDisplayAppInstallInfo(false) is not
        // repeated while the key stays cleared.
        if(configs.isFirstTimeWith("berris_init_on_create")){
            configs.clearFirstTimeWith("berris_init_on_create");
            configs.setDisplayAppInstallInfo(false);
        }

        // With mFrom == 0, only the IconItem check applies. Otherwise the host version code must
        // also be 10 or lower: mFrom = 1 with host version 11 returns before any background is
        // applied.
        if(mFrom == 0){
            if(!(this instanceof IconItem)){
                return true;
            }
        }else{
            if(HostUtils.getHostVersionCode(that) > 10 || !(this instanceof IconItem)){
                return true;
            }
        }

        // Reaching this line means the checks above found this to be an IconItem, so the cast
        // holds.
        applyIconBackground((IconItem) this);
        return true;
    }

    protected void onAppInstalled(){

    }

    @Override
    protected AbsIconPackManager createIconPackManager(String pack) {
        return new IconPackManagerImpl(that, pack, createIconPackOverrides());
    }

    /**
     * Subclasses override this to pass icon overrides into IconPackManagerImpl; the default
     * returns a new empty map on each call.
     */
    protected Map<String, IconOverride> createIconPackOverrides(){
        return new HashMap<>();
    }

    protected void initFolderPipes() {
        // configurations can be null at this point, and the first-run check needs it.
        if(configurations == null){
            return;
        }

        // Because mFrom is part of the key, each mFrom value seeds the dock and the search entry
        // once.
        if(configurations.isFirstTimeWith("folder_init_" + mFrom)){
            configurations.clearFirstTimeWith("folder_init_" + mFrom);

            // The dock pipes are added between the unregister and register calls on the default EventBus, and the
            // search entry is added after register.
            EventBus.getDefault().unregister(this);
            addDefaultPipes();
            EventBus.getDefault().register(this);
            addGoogleSearch();
        }
    }

    /**
     * A script with no matching pipe is skipped, and a false result from addPipeToDock does not
     * stop the loop.
     */
    protected void addDefaultPipes() {
        String[] scripts = getDefaultPipeScripts();

        Pipe pipe;

        for(String script : scripts){
            pipe = mPipeManager.getPipeByScript(script);
            if(pipe == null){
                continue;
            }
            addPipeToDock(pipe);
        }
    }

    protected String[] getDefaultPipeScripts(){
        return new String[]{
                "pipe://id=2/exe=com.android.contacts",
                "pipe://id=2/exe=com.android.camera",
                "pipe://id=2/exe=com.whatsapp",
                "pipe://id=2/exe=com.tencent.mm",
                "pipe://id=2/exe=com.facebook.katana",
                "pipe://id=2/exe=com.instagram.android",
        };
    }

    /**
     * Returns true only when both the alias and the dock entry were added; a null pipe or an
     * encoding failure returns false.
     */
    protected boolean addPipeToDock(Pipe pipe){
        if(pipe != null) {
            try {
                mPipeManager.addAlias(pipe);
                new DockManager(that).add(pipe);
                return true;
            } catch (Exception e) {
                // add() may throw UnsupportedEncodingException without declaring it
                if(!(e instanceof UnsupportedEncodingException)){
                    throw e;
                }
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Resolves the id to a base pipe and then to its default pipe; if either is null, it returns
     * without adding anything.
     */
    protected void addAliasById(int id) {
        Logger.d("Alias", "add by id->" + id);
        BasePipe basePipe = mPipeManager.getBasePipeById(id);
        if (basePipe == null) {
            return;
        }

        Pipe pipe = basePipe.getDefaultPipe();
        if (pipe == null) {
            return;
        }

        addPipeToDock(pipe);
    }

    protected void removeFromFolder(Pipe pipe){
        if(pipe != null) {
            mPipeManager.removeFromFolder(pipe);
        }
    }

    private void applyIconBackground(IconItem item) {
        final ImageView view = item.getIconView();

        final String source = item.getIconSource();
        if(source == null) {
            return;
        }

        try{
            final int color = Integer.parseInt(source) ;
            final ViewParent parent = view.getParent();
            if(parent instanceof HorizontalScrollView){
                ((HorizontalScrollView)parent).setBackgroundColor(color);
            }else{
                view.setImageDrawable(new ColorDrawable(color));
            }
            return;
        }catch (NumberFormatException e){
            // not a color, may be a drawable resource
        }

        if(!source.startsWith("drawable://")) {
            return;
        }

        String resIdText = source.replace("drawable://", "");
        try{
            final int resId = Integer.parseInt(resIdText) ;
            view.setImageResource(resId);
        }catch (NumberFormatException e){
            // invalid resource id, ignored
        }
    }

    /**
     * Public entry point to the protected onAppInstalled hook, for callers outside the subclass.
     */
    public void notifyAppInstalled(){
        onAppInstalled();
    }

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        final InternalConfigs configs = configurations;
        // The key includes the package name, and onAppInstalled fires whenever the config reports
        // this install key as used for the first time.
        if(configs.isFirstTimeUsing("install:" + that.getPackageName())){
            onAppInstalled();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set after super.onPause returns, so paused is still false while the base class handles
        // the pause.
        paused = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        paused = false;
    }

    @Override
    public void resume(boolean back){
        // Swallows exactly one resume after an "apps" intent, then clears the flag so later
        // resumes go through.
        if(handlingAppResults){
            handlingAppResults = false;
            return;
        }

        super.resume(back);
    }

    @Override
    public void onSystemReady(){
        // Runs before super.onSystemReady, so the default dock pipes and search entry are added
        // before the base class handles readiness.
        initFolderPipes();
        super.onSystemReady();
    }


    protected void addGoogleSearch(){
        String exe = buildPipeUrl(4, "https://www.google.com/search?q=");
        new InstantEntity(exe, "Google", "website").save();
        EventBus.getDefault().post(new InstantRunChangeEvent());
    }

    /**
     * On an encoding failure it returns an empty string instead of throwing, so the caller still
     * saves an entity.
     */
    private String buildPipeUrl(int id, String exe) {
        try {
            return "pipe://id=" + id + "/exe=" + URLEncoder.encode(exe, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Called in onNewIntent before new results are displayed.
     */
    protected abstract void clearAppResults();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set only after super.onDestroy has finished.
        destroyed = true;
    }

    @Override
    protected void onInitCreate() {
        super.onInitCreate();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        Logger.d("DefaultLauncher", "onNewIntent");

        if(intent == null){
            return;
        }

        // The flag is set and the old results are cleared even when resultView is null and nothing
        // new is shown.
        if(intent.hasExtra("apps")){
            handlingAppResults = true;
            clearAppResults();
            ArrayList<Pipe> pipes = intent.getParcelableArrayListExtra("apps");
            if(resultView != null){
                resultView.displayResult(pipes);
            }
        }
    }
}
