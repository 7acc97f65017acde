/*
 * Picks a theme to advertise when a push arrives and posts a "new theme available" alert for it.
 * handleReceive builds the candidate ids from remote config and removes clicked ones. It then
 * finds the first id not yet recorded in a shown slot, taking the theme from the local Theme2
 * table or from one server fetch. loadThemeIcon or ThemeImageCallback prepares the bitmaps, and
 * sendThemeAlert posts either an EventBus PayloadEvent or a system notification. Progress is
 * recorded as key/value pairs through logEvent.
 */
package app.dorvira

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import com.activeandroid.query.Select
import com.ss.a2is.sylas.pro.R
import com.ss.berris.home2.HomeLauncher
import com.ss.berris.impl.AppSettings
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeImages
import com.ss.common.Logger
import com.ss.common.NotificationHelper
import com.ss.common.WrapImageLoader
import com.ss.common.util.RandomUtil
import com.bravonex.another.ptsd.alarm.AlarmPrefs
import config.RemoteConfigManager
import fcm.FcmPayload
import fcm.FirebaseMessageHandleActivity
import fcm.PayloadEvent
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import indi.shinado.piping.utils.DisplayUtil
import lib.graphics.bitmap.BitmapLayer
import lib.graphics.bitmap.BitmapUtil
import jp.wasabeef.blurry.Blurry
import org.greenrobot.eventbus.EventBus

/**
 * Companion alias used only to read remote config key names.
 */
private val remoteKeys = RemoteConfigManager.Companion

class DorviRaManager {

    /**
     * Shared by showSystemNotification and sendThemeAlert, while the companion's getThemeIds
     * builds its own RemoteConfigManager.
     */
    private val remoteConfig = RemoteConfigManager()

    /**
     * The from value is only recorded under the "receive" key.
     */
    fun handleReceive(context: Context, from: String) {
        logEvent(context, "receive", from)

        val settings = AppSettings(context)
        if (settings.isFlagSet("load_themes_from_push")) settings.resetPushThemes()

        val themeIds = getThemeIds(context)
        // Clicked ids are stored joined by ";", and segments that fail toInt are skipped by the
        // catch below.
        val clicked = settings.getClickedThemes().split(";")
        clicked.forEach {
            try {
                // remove(Int) on a MutableList<Int> removes by value, and only the first match.
                themeIds.remove(it.toInt())
            } catch (e: Exception) {
            }
        }

        logDebug("current: clicked: $clicked, ids: $themeIds")
        // An empty list ends the call before any lookup or server query.
        if (themeIds.isEmpty()) return

        // Shows the first theme not yet recorded in any slot; the server is queried at most once
        var loadedFromServer = false
        // Covers slots 0 to 10, eleven records in all. For example, with ids [150, 152] and slot 0
        // holding both, slot 1 is read next, 150 is missing there, so it is shown again and
        // appended to slot 1.
        for (i in 0..10) {
            val cachedIds = settings.getShownThemes(i)
            for (id in themeIds) {
                // Matches whole ids of the joined record, so the id 15 does not match 151.
                if (cachedIds.split(";").contains(id.toString())) continue

                // Matches the sId column against the id as text and returns null when no row
                // matches.
                val theme = Select().from(Theme2::class.java).where("sId = ?", id.toString())
                    .executeSingle<Theme2>()
                if (theme != null) {
                    logEvent(context, "show", theme.getServerId().toString())
                    settings.setShownThemes(i, "$cachedIds;$id")
                    loadThemeIcon(context, theme)
                    // The first local hit ends the call, so this path sends at most one alert per
                    // receive.
                    return
                }

                // The fetch is asynchronous. Its callback records the id under the slot i and
                // cachedIds captured here, while the loop goes on to later ids and slots.
                if (!loadedFromServer) {
                    logEvent(context, "nil", id.toString())
                    findThemes(context) {
                        if (id == it.getServerId()) {
                            logEvent(context, "found", id.toString())
                            settings.setShownThemes(i, "$cachedIds;$id")
                            loadThemeIcon(context, it)
                        }
                    }
                    loadedFromServer = true
                }
            }
        }
    }

    private fun loadThemeIcon(context: Context, theme: Theme2) {
        var icon = ThemeImages.Companion.getImageUrl(theme.sId, 0)
        // When the bundled-image URL comes back in the default-0 form, the preview URL is loaded
        // and composed instead.
        if (icon == "drawable://0") {
            loadThemeImage(context, theme)
        } else {
            WrapImageLoader.getInstance().loadImage(icon, object : WrapImageLoader.OnImageLoadCallback {
                override fun onImageLoaded(bmp: Bitmap?) {
                    bmp?.let {
                        logEvent(context, "th_${theme.sId}", "map1")
                        // A width-by-width crop used as the notification's large icon, while the
                        // full bitmap becomes the big picture.
                        val square = BitmapUtil.crop(bmp, bmp.width, bmp.width, 0f, 0f, 0)
                        sendThemeAlert(context, theme.sId, bmp, square)
                    }
                }

                // A failed load ends silently with no alert.
                override fun onFailed() {
                }

            })
        }
    }

    private fun loadThemeImage(context: Context, theme: Theme2) {
        WrapImageLoader.getInstance().loadImage(theme.previewUrl, ThemeImageCallback(context, theme))
    }

    private fun findThemes(context: Context, onFound: (Theme2) -> Unit) {
        // The server is queried only when the Theme2 table has no rows. Otherwise nothing runs and
        // onFound never fires.
        if (!Select().from(Theme2::class.java).exists()) {

            SaasFactory.getThemes(context).orderByDescending("updatedAt").find(object : IFoundCallback {
                override fun found(objects: List<ISObject>?) {
                    // Marked loaded even when the result is null or empty.
                    AppSettings(context).markThemesLoaded()
                    if (objects != null && !objects.isEmpty()) {
                        logDebug("found ${objects.size}")
                        objects.forEach {
                            val theme = Theme2(it)
                            logDebug("found: ${theme.sId}")
                            // Only updatable themes are saved and passed on, and handleReceive's
                            // callback then filters them by id.
                            if (theme.isUpdatable()) {
                                theme.saveReplacing()
                                onFound(theme)
                            }
                        }
                    } else {
                        logDebug("found zero")
                    }
                }

                override fun onFailed() {
                }

            })
        }
    }

    /**
     * Hands the payload and picture to in-app subscribers instead of the notification tray.
     */
    private fun dispatchPayload(context: Context, payload: FcmPayload, bmp: Bitmap?) {
        EventBus.getDefault().post(PayloadEvent(payload, bmp))
        logEvent(context, payload.id ?: "", "onAris")
    }

    private fun showSystemNotification(context: Context, payload: FcmPayload, bmp: Bitmap?,
                                       square: Bitmap?) {
        val notification = NotificationHelper.createBuilder(context)
        val icons = arrayOf(R.drawable.ic_push_whatsapp,
                R.drawable.ic_push_info,
                R.drawable.ic_push_message,
                R.drawable.ic_push_phone,
                R.drawable.ic_push_ring,
                R.drawable.ic_notification)

        // Falls back to the locally stored index when no remote value is set
        var iconIndex = remoteConfig.getIntWithLocale(context, remoteKeys.getPushDefaultIcon(), -1)
        if (iconIndex < 0) {
            iconIndex = AppSettings(context).getIconIndex()
        }
        // Keeps the index inside the six icons, so for example 8 becomes 2.
        iconIndex %= icons.size


        notification.apply {
            setAutoCancel(true)
            setSmallIcon(icons[iconIndex])
            setContentTitle(payload.title)
            setContentText(payload.content)
            setPriority(1)
            setLargeIcon(square)

            if (bmp != null) {
                val style = NotificationCompat.BigPictureStyle()
                style.bigPicture(bmp)
                setStyle(style)
            }

            // A fresh request code gives each alert its own PendingIntent instead of matching an
            // earlier one built from an equal intent.
            val requestCode = RandomUtil.nextInt(100000, 0)
            val intent = FirebaseMessageHandleActivity.PushIntentFactory.createIntent(context, payload)

            val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0)
            logDebug("pendingIntent: $pendingIntent")
            setContentIntent(pendingIntent)

        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 1 makes each new alert replace the previous one from this code.
        manager.notify(1, notification.build())
        logEvent(context, payload.id ?: "", "onSystem")
    }

    /**
     * Loads the preview, crops it, blurs the crop, composes the original bitmap over the blur and
     * sends the result as the alert picture.
     */
    inner class ThemeImageCallback(private val context: Context, private val theme: Theme2) : WrapImageLoader.OnImageLoadCallback {

        override fun onImageLoaded(bmp: Bitmap?) {
            if (bmp != null) {
                logEvent(context, "th_${theme.sId}", "loaded")
                val width = bmp.width
                // Gives a 3:2 crop, so a 900-pixel-wide image yields 600 pixels of height.
                val height = (bmp.width / 1.5f).toInt()

                // Converts 10 dp to pixels for the crop's last argument.
                val navigationBarHeight = DisplayUtil.dip2px(context, 10f).toInt()
                val square = BitmapUtil.crop(bmp, width, height, 0.5f, 0f, navigationBarHeight)

                val blur = Blurry.with(context)
                blur.radius(40)
                // Blurry 4 has no result listener: the blur runs at once into the view, whose drawable is handed on.
                val blurred = ImageView(context)
                blur.from(square).into(blurred)
                // The cast requires into() to have set a BitmapDrawable on the view by this point.
                ThemeBitmapCallback(bmp).onImageReady(blurred.drawable as BitmapDrawable)
            } else {
                // A null bitmap is recorded under "nil", as handleReceive does for ids missing
                // from the table.
                logEvent(context, "nil", theme.getServerId().toString())
            }
        }

        override fun onFailed() {
            logEvent(context, "fail", theme.getServerId().toString())
        }

        inner class ThemeBitmapCallback(val bmp: Bitmap) {

            fun onImageReady(drawable: BitmapDrawable) {
                // The untouched bitmap is added as a layer on top of the blurred drawable's
                // bitmap.
                val newDrawable = BitmapUtil.compose(drawable.bitmap, BitmapLayer(bmp, 0.05f, 0.2f, 0.6f))
                val square = BitmapUtil.crop(bmp, bmp.width, bmp.width, 0f, 0f, 0)
                sendThemeAlert(context, theme.sId, newDrawable, square)
            }
        }
    }

    /**
     * The payload id is built as "th_" plus the id, so theme 153 gives "th_153", which both
     * delivery paths then record.
     */
    private fun sendThemeAlert(context: Context, themeId: Int, bmp: Bitmap?, square: Bitmap) {
        val res = context.resources
        val payload = FcmPayload("th_$themeId", res.getString(R.string.new_theme_available),
            res.getString(R.string.new_theme_available_content), FcmPayload.PushType.defaultType())

        // Uses a system notification unless the in-app event can be delivered
        if (remoteConfig.getBoolean(remoteKeys.getAlwaysUseSystemNotification()) || !HomeLauncher(context).isDefaultHome() || !EventBus.getDefault().hasSubscriberForEvent(PayloadEvent::class.java)) {
            showSystemNotification(context, payload, bmp, square)
        } else {
            dispatchPayload(context, payload, bmp)
        }
    }

    private fun logDebug(text: String) {
        Logger.d("XActivityReceiver", text)
    }

    /**
     * Events go into AlarmPrefs as key/value pairs, so each key holds whatever value was written
     * last.
     */
    private fun logEvent(context: Context, key: String, value: String) {
        AlarmPrefs.prefs.saveKeyValue(context, key, value)
    }

    companion object {
        /**
         * Also serves as the candidate list when the remote id string is empty.
         */
        private val excludedIds = listOf(151, 158, 150, 152, 132, 153, 156, 157, 146, 147, 148, 149)

        fun isNotExcluded(id: Int) = !excludedIds.contains(id)
        fun getExcludedIds() = excludedIds

        /**
         * Themes of the excluded (paid) list are locked; every other theme is open.
         */
        fun isUnlocked(id: Int) = isNotExcluded(id)

        /**
         * The banner picture of a theme (its bundled image, or the default banner).
         */
        fun themeImageUrl(id: Int) = getThemeImageUrl(id)

        /**
         * The default banner drawable replaces the 0 default that loadThemeIcon tests for.
         */
        fun getThemeImageUrl(id: Int, default: Int = R.drawable.banner_aris_skew_blur) = ThemeImages.Companion.getImageUrl(id, default)

        /**
         * Parses the push-specific remote key. For example, "150;x;158" with theme_id 158 gives
         * [150].
         */
        fun getThemeIds(context: Context): MutableList<Int> {
            val cache = RemoteConfigManager().getString(remoteKeys.getAlarm2ThemeIds())
            return if (cache.isEmpty()) {
                excludedIds.toMutableList()
            } else {
                val ids: MutableList<Int> = mutableListOf()
                cache.split(";").forEach {
                    try {
                        ids.add(it.toInt())
                    } catch (e: Exception) {
                    }
                }

                // Drops the app's own theme, though only its first occurrence and only in the
                // remote branch.
                ids.remove(context.resources.getInteger(R.integer.theme_id))
                ids
            }
        }
    }
}
