package app.dorvira

import android.content.Context
import com.ss.a2is.sylas.pro.R
import config.RemoteConfigManager

private val remoteKeys = RemoteConfigManager.Companion

class ThemeIdStore {

    companion object {

        private val remoteConfig = RemoteConfigManager()

        /**
         * This holds the same ids as DorviRaManager, and it is also the default list when the
         * remote value is empty.
         */
        private val excludedIds = listOf(
                151,
                158,
                150,
                152,
                132,
                153,
                156,
                157,
                146,
                147,
                148,
                149)

        fun getExcludedIds() = excludedIds

        fun getRemoteConfig() = remoteConfig

        fun getThemeIds(context: Context): MutableList<Int> {
            // Reads the general theme id key, not the push-specific one used by DorviRaManager.
            val cache = getRemoteConfig().getString(remoteKeys.getCampaignThemeIds())
            return if (cache.isEmpty()) {
                getExcludedIds().toMutableList()
            } else {
                val ids: MutableList<Int> = mutableListOf()
                // Entries that are not numbers, including empty ones, are skipped.
                cache.split(";").forEach {
                    try {
                        ids.add(it.toInt())
                    } catch (e: Exception) {
                    }
                }

                // Removes the app's own theme id by value, and only its first occurrence.
                ids.remove(context.resources.getInteger(R.integer.theme_id))
                ids
            }
        }

    }
}
