/*
 * Shows store themes in a three-column grid and applied themes in a horizontal collections list,
 * fed from the local Theme2 table and a SaaS theme query. On view creation the first local page is
 * split between the two lists by the applied-id list, load-more is wired, and a server refresh
 * runs if the cache is missing or stale. A refresh prepends server themes newer than the grid's
 * first item. Load-more takes the next local page older than the grid's last item and asks the
 * server only when that page is empty.
 */
package com.ss.berris.themes

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.a2is.sylas.pro.R
import com.ss.berris.configs.ThemeManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.ProFeatures
import com.ss.berris.store.StoreAnalytics
import com.ss.berris.terminal.TerminalActivity
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseFragment
import app.dorvira.DorviRaManager
import config.RemoteConfigManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.SaasFactory
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Date
import java.util.TreeSet

class ThemeStoreFragment : BaseFragment() {

    // Views of fragment_theme_store2, looked up in the fragment's view.
    private val swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)
    private val themeGrid: RecyclerView get() = requireView().findViewById(R.id.app_theme_rv)
    private val collectionsList: RecyclerView get() = requireView().findViewById(R.id.my_collections_rv)
    private val collectionEmptyHint: View get() = requireView().findViewById(R.id.collection_empty_hint)

    /**
     * Set from AppSettings in onViewCreated and read only by the grid's lock-icon check; openTheme
     * asks prefs again.
     */
    private var premiumUser: Boolean = false
    private lateinit var prefs: AppSettings
    /**
     * Read once when the fragment is constructed.
     */
    private val lockingEnabled = RemoteConfigManager().getBoolean(RemoteConfigManager.ConfigKey.hasPaidThemes())
    private lateinit var configs: InternalConfigs

    /**
     * Holds applied themes, filled by loadAppliedThemes, by local load-more pages and by the apply
     * callback in openTheme.
     */
    private val collectionAdapter: CollectionAdapter = CollectionAdapter()

    /**
     * Its first and last items are taken as the newest and oldest themes when bounding the refresh
     * and load-more queries.
     */
    private val themeAdapter = object : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>() {
        init {
            addItemType(0, R.layout.item_theme)
        }

        override fun convert(helper: BaseViewHolder, item: Theme2) {
            val image = helper.getView<ImageView>(R.id.screenshot)

            // Pro or unlock-all users see the tag on every cell, showing the sId; others see the
            // editor-choice label only on positions 0 to 5, the first two rows of three.
            if (ProFeatures.isProUnlocked() || ProFeatures.hasUnlockedAll()) {
                helper.setVisible(R.id.new_theme_tag, true)
                helper.setText(R.id.new_theme_tag, item.sId.toString())
            } else {
                helper.setVisible(R.id.new_theme_tag, helper.adapterPosition < 6)
                helper.setText(R.id.new_theme_tag, R.string.editor_choice)
            }


            // The lock icon needs all three: a non-premium user, paid themes switched on in remote
            // config, and this sId not unlocked through DorviRaManager.
            helper.setVisible(R.id.icon_locked, !premiumUser && lockingEnabled && !DorviRaManager.isUnlocked(item.sId))


            val preview = item.previewUrl
            log("themeurl: $preview")

            WrapImageLoader.getInstance().displayImage(preview, R.drawable.theme_placeholder, image)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theme_store2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ProFeatures.isStoreTrackingEnabled()) {
            StoreAnalytics.trackStoreView(context, "store", "show")
        }

        val args = arguments
        if (args != null) {
            args.getBoolean("isTestServer", false)
        }

        // These must be set before loadAppliedThemes and refreshIfStale run below; both read them,
        // and an unset lateinit property throws.
        prefs = AppSettings(context)
        premiumUser = prefs.isPremium()
        configs = InternalConfigs(context)

        configs.newThemes.split(";")
        configs.clearNewThemes()


        swipeRefreshLayout.setOnRefreshListener {
            loadThemes(true)
        }

        // Top gap equals the spacing and each side gets half of it. If spacing is 18 px, a cell
        // gets 18 px on top and 9 px per side, so neighbours sit 18 px apart.
        val space = object : RecyclerView.ItemDecoration() {
            private val spacing = DisplayUtil.dip2px(context, 6.0f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }

        }

        themeGrid.addItemDecoration(space)
        themeGrid.layoutManager = GridLayoutManager(context, 3)
        themeGrid.adapter = themeAdapter

        themeGrid.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = themeAdapter.getItem(position)
                openTheme(item)
            }

        })


        // Horizontal gaps only: half of 4 dp on each side, so adjacent collection cells are 4 dp
        // apart.
        val collectionSpace = object : RecyclerView.ItemDecoration() {
            private val spacing = DisplayUtil.dip2px(context, 4.0f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }

        }

        collectionsList.addItemDecoration(collectionSpace)
        collectionsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        collectionsList.adapter = collectionAdapter

        // Re-applies the stored configs and preview through ThemeManager rather than ThemeApplier;
        // the !! throws if the position has no item.
        collectionsList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = collectionAdapter.getItem(position)!!
                ThemeManager.applyThemeJson(requireContext(), item.configs, item.preview, item.sId)
            }

        })

        // The grid must hold the first local page before refreshIfStale, because the refresh
        // bounds its server query by the grid's first item. With an empty grid that bound is 0.
        loadAppliedThemes()
        setupLoadMore()
        refreshIfStale()
    }

    /**
     * Reloads when the Theme2 table is empty, or when the whole minutes since the last load reach
     * the remote threshold. With a threshold of 60, 90 minutes reloads and 30 returns early;
     * 119,999 ms floors to 1 minute.
     */
    private fun refreshIfStale() {
        if (Select().from(Theme2::class.java).exists()) {
            val lastUpdateTime = prefs.lastThemeLoadTime()
            val diffInMinutes = ((System.currentTimeMillis() - lastUpdateTime) / 60_000L)
            val minutesToReload = RemoteConfigManager().getInt(RemoteConfigManager.ConfigKey.checkThemesTimeMin())
            log("should load: $diffInMinutes, $minutesToReload")
            if (diffInMinutes < minutesToReload) return
            log("load themes")
        } else {
            log("no themes. load themes")
        }
        swipeRefreshLayout.isRefreshing = true
        loadThemes(true)
    }

    /**
     * A refresh always queries the server. Load-more serves the next local page and returns, and
     * it queries the server only when that page is empty.
     */
    private fun loadThemes(refresh: Boolean) {
        log("loadThemesFromServer: $refresh")
        val queryMapper = if (!refresh) {
            val localThemes = loadLocalThemes()
            log("load from local: ${localThemes.size}")
            if (localThemes.isNotEmpty()) {
                // applied themes of later pages go to the collections too, as on the first page,
                // once: the page starts from the grid's oldest item, so older collected ones come again
                val applied = configs.appliedThemesIds.split(";")
                // Drops themes already collected (by Theme2 equality), then splits the rest by
                // applied sId. With ids "3;8", sId 8 goes to the collections and sId 5 goes to the
                // grid.
                val (collected, available) = localThemes.filter { it !in collectionAdapter.data }.partition { applied.contains(it.sId.toString()) }
                collectionAdapter.addData(collected)
                if (collected.isNotEmpty()) collectionEmptyHint.visibility = View.GONE
                addThemesToAdapter(available, refresh, themeAdapter)
                // The local page answers this load-more, so no server query is made.
                return
            }
            LocalQueryMapper
        } else {
            ServerQueryMapper
        }
        fetchThemesFromServer(refresh, themeAdapter, queryMapper)
    }

    private fun setupLoadMore() {
        log("enableLoadMore")
        // The listener fires when the grid scrolls to its end. loadMoreComplete lets it fire again
        // and loadMoreEnd stops it.
        themeAdapter.setEnableLoadMore(true)
        themeAdapter.setOnLoadMoreListener({
            log("load more")
            loadThemes(false)
        }, themeGrid)
    }

    /**
     * A refresh queries themes updated after the first adapter item, newest first, capped at one
     * page; a load-more call queries those updated before the last one, or ends paging when
     * remote config disables it.
     */
    private fun fetchThemesFromServer(
            refresh: Boolean,
           adapter: BaseQuickAdapter<Theme2, *>,
            queryMapper: (ISQuery) -> ISQuery,
    ) {
        if (isInvalid()) return

        if (refresh) {
            swipeRefreshLayout.isRefreshing = true
        }

        // loading more reaches the server only when remote config enables it; else the list ends
        if (!refresh) {
            val moreEnabled =
                RemoteConfigManager().getBooleanWithLocale(context, "load_more_enabled", false)
            if (!moreEnabled) {
                log("load more disabled")
                adapter.loadMoreEnd()
                return
            }
        }

        // Grid times [500, 300, 100] give updatedAt > 500 on refresh and updatedAt < 100 on
        // load-more. An empty grid gives 0, so a refresh fetches the newest page.
        val edgeTime = getEdgeUpdateTime(adapter, refresh)
        log("loadFromServer: ${Date(edgeTime)}, $refresh")

        val query = SaasFactory.getThemes(context)
            .run {
                if (refresh) {
                    greaterThan("updatedAt", Date(edgeTime))
                } else {
                    lessThan("updatedAt", Date(edgeTime))
                }
            }
            .orderByDescending("updatedAt")
            .limit(getPageSize())

        ThemeAnalytics.track(context, "store_" + if (refresh) "r" else "m")
        queryMapper(query).find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                if (isInvalid()) return

                if (refresh) {
                    swipeRefreshLayout.isRefreshing = false
                }

                // An empty answer only stops the spinner on refresh, but ends paging on load-more.
                if (list == null || list.isEmpty()) {
                    log("not found")
                    if (!refresh) {
                        adapter.loadMoreEnd()
                    }
                    return
                }
                log("found: ${list.size}")

                // The TreeSet passes new themes on in Theme2's natural order, not server order,
                // and keeps one of any pair that compares equal.
                val result = TreeSet<Theme2>()




                list.forEach {
                    log("has next")
                    val theme = Theme2(it)
                    if (theme.isUpdatable()) {
                        // A theme already in the grid is copied into the existing object, and
                        // setData rebinds that cell in place. Only themes new to the grid are
                        // saved and added.
                        if (adapter.data.contains(theme)) {
                            log("update: ${theme.sId}")
                            val index = adapter.data.indexOf(theme)
                            val old = adapter.data[index]
                            old.copyFrom(theme)
                            adapter.setData(index, old)
                        } else {
                            theme.saveReplacing()
                            log("save: ${theme.sId}")
                            result.add(theme)
                        }
                    } else {
                        log("not valid: ${theme.sId}")
                    }
                }
                // This runs even for an empty set, so load-more still ends when every returned
                // theme was already shown or dropped.
                addThemesToAdapter(result, refresh, adapter)
            }

            // A failed load-more ends paging, so a later scroll to the end does not retry it.
            override fun onFailed() {
                log("failed")
                if (isInvalid()) return

                if (!refresh) {
                    adapter.loadMoreEnd()
                } else {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        })
    }

    // ── Helpers ────────────────────────────────────────────────

    private fun getEdgeUpdateTime(adapter: BaseQuickAdapter<Theme2, *>, first: Boolean): Long {
        if (adapter.data.isEmpty()) return 0L
        val edgeItem = if (first) adapter.data[0] else adapter.data[adapter.data.size - 1]
        return edgeItem.updatedAt
    }

    /**
     * A refresh inserts the batch at index 0 and scrolls to the top. Load-more appends it, then
     * ends paging on an empty batch or marks the load complete.
     */
    private fun addThemesToAdapter(
        collection: Collection<Theme2>,
        refresh: Boolean,
        adapter: BaseQuickAdapter<Theme2, *>,
    ) {
        log("size: ${collection.size}")
        if (refresh) {
            adapter.addData(0, collection)
            themeGrid.layoutManager?.scrollToPosition(0)
        } else {
            adapter.addData(collection)
            if (collection.isEmpty()) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
    }

    /**
     * Reads up to one page of rows with lastUpdateTime strictly below the grid's last item, newest
     * first. An empty grid uses the current time, so the first call returns the 20 newest rows.
     */
    private fun loadLocalThemes(): List<Theme2> {
        val size = themeAdapter.data.size
        val time = if (size > 0) {
            themeAdapter.data[size - 1].lastUpdateTime
        } else {
            System.currentTimeMillis()
        }

        return Select()
            .from(Theme2::class.java)
            .where("lastUpdateTime < ?", time)
            .limit(getPageSize())
            .orderBy("lastUpdateTime DESC")
            .execute()
    }

    /**
     * Themes of the first local page whose sId appears in the semicolon-separated applied ids go
     * to the collections, and the rest go to the grid.
     */
    private fun loadAppliedThemes() {
        val appliedIds = configs.appliedThemesIds
        val applied = appliedIds.split(";")

        val themes = loadLocalThemes()
        val available = ArrayList<Theme2>()
        val collections = ArrayList<Theme2>()
        for (theme in themes) {
            if (applied.contains(theme.sId.toString())) {
                collections.add(theme)
            } else {
                available.add(theme)
            }
        }

        themeAdapter.addData(available)
        collectionAdapter.addData(collections)

        // The hint shows only when this first page has no applied theme.
        collectionEmptyHint.visibility = if (collections.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getPageSize() = 20

    /**
     * Applies only if ThemeAccessChecker allows it. On success, the theme moves from the grid to
     * the collections and the host activity finishes 500 ms later, if it is still attached.
     */
    private fun openTheme(item: Theme2?) {
        if (item == null) {
            log("item is null")
            return
        }
        StoreAnalytics.trackSelection(context, "store", item.sId.toString())
        if (ThemeAccessChecker.canApply(context, item)) {
            ThemeApplier(activity!!, prefs.isPremium())
                .onThemeClicked(item, "store", false) {
                    themeAdapter.remove(themeAdapter.data.indexOf(item))
                    collectionAdapter.addData(item)
                    Handler().postDelayed({
                        activity?.let {
                            it.finish()
                        }
                    }, 500)
                }
        }
    }

    companion object {
        fun launch(context: Context, launcherPackage: String?) {
            startThemeStore(context, launcherPackage, null)
        }

        /**
         * Only non-null package and wallpaper values are bundled, always along with the
         * isTestServer flag.
         */
        fun startThemeStore(context: Context, launcherPackage: String?, wallpaper: String?, isTestServer: Boolean = false) {
            val bundle = Bundle()
            if (launcherPackage != null) {
                bundle.putString("package", launcherPackage)
            }

            if (wallpaper != null) {
                bundle.putString("wallpaper", wallpaper)
            }

            bundle.putBoolean("isTestServer", isTestServer)

            TerminalActivity.start(context, ThemeStoreFragment::class.java,
                    bundle,
                    1048592)
        }

    }
}
