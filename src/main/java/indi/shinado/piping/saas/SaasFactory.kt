package indi.shinado.piping.saas

import android.content.Context
import com.ss.berris.saas.LCFile
import com.ss.berris.saas.LCQuery

/**
 * The app's entry to the cloud object store: queries on a class of objects, and files. The themes
 * the store lists are the objects of class [THEMES].
 */
object SaasFactory {

    const val THEMES = "Themes"

    /**
     * The context is not used; every call gives a new query on the named class.
     */
    fun getQuery(context: Context?, name: String): ISQuery = LCQuery().also { it.setName(name) }

    fun getThemes(context: Context?): ISQuery = getQuery(context, THEMES)

    fun getFile(context: Context?): ISFile = LCFile()
}
