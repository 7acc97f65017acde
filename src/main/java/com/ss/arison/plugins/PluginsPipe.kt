/*
 * A searchable pipe that lists widget plugins for Pro users and, when run, shows a live preview of
 * the chosen one in a console overlay. load stores each plugin's drawable and widgetId as a query
 * string in the pipe's executable. execute reads widgetId back from that string to build the
 * plugin controller.
 */
package com.ss.arison.plugins

import android.net.Uri
import android.view.WindowManager

import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import com.ss.berris.impl.ProFeatures

class PluginsPipe(pID: Int): SearchablePipe(pID){

    override fun getOutput(pipe: Pipe?, callback: BasePipe.OutputCallback?) = Unit

    override fun execute(pipe: Pipe?) {
        if(pipe == null) return

        // A missing widgetId gives 0; a non-numeric one makes toInt throw.
        val id = Uri.parse(pipe.executable).getQueryParameter("widgetId")?.toInt()?:0

        val controller = PluginFactory.createPlugin(0, id, context, console, null)

        val c = console as AdvanceConsole

        // The preview controller gets events while its overlay shows; OverlayEventCallback tears
        // it down with release() on close.
        controller.previewMode = true
        controller.register()

        val view = controller.createPluginView(configurations.consoleStyle)

        // Textured consoles supply their theme text colour; other consoles use their own text
        // colour.
        val textColor = if(console is ITextureAris){
            (console as ITextureAris).themeTextColor
        }else{
            c.textColor
        }

        controller.setThemeColor(textColor)
        controller.start {}

        // The overlay is 200 wide; plugin 32 takes the full height and every other plugin gets
        // 200.
        c.displayOverlay(view, pipe, 200,
                if(id == 32) WindowManager.LayoutParams.MATCH_PARENT else 200,
                OverlayEventCallback(controller))

    }

    override fun load(translator: AbsTranslator?, listener: BasePipe.OnItemsLoadedListener?, tag: Int) {

        // Non-Pro users get no items, but the listener is still told that loading finished.
        if(ProFeatures.isPro()) {

            val items = PluginFactory.getPlugins()
            items.forEach {
                val pipe = Pipe(id, "widget${it.id}")
                pipe.executable = "?drawable=${it.resId}&widgetId=${it.id}"
                putItemInMap(pipe)
            }
        }
        listener?.onItemsLoaded(this, tag)
    }

    override fun getByValue(value: String?): Pipe? {
        // A value PRI can parse yields a copy of the default pipe with its executable; anything
        // else yields null.
        val pri = PRI.parse(value)
        if(pri != null){
            val pipe = Pipe(defaultPipe)
            pipe.executable = pri.executable
            return pipe
        }

        return null
    }

    override fun acceptInput(pipe: Pipe?, input: String?, previousPipes: Pipe.PreviousPipes?, callback: BasePipe.OutputCallback?) = Unit

    override fun getDefaultPipe(): Pipe {
        return Pipe(id).apply{
            basePipe = this@PluginsPipe
        }
    }
}
