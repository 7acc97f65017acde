package com.ss.berris.themes

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.ss.berris.store.StoreItem
import indi.shinado.piping.saas.ISObject
import java.io.Serializable

/**
 * Identity is sId alone, matching hashCode; every item is free and has an empty SKU, so the
 * pricing calls do nothing.
 */
@Table(name = "Theme2")
class Theme2 : StoreItem, Serializable {

    @Column(name = "preview")
    var preview: String = ""

    @Column(name = "configs")
    var configs: String = ""

    @Column(name = "packageName")
    private var packageName: String = ""

    @Column(name = "subPackageName")
    private var subPackageName: String = ""

    @Column(name = "sId")
    var sId: Int = 0

    @Column(name = "lastUpdateTime")
    private var lastUpdateTime: Long = 0

    @Column(name = "minVersion")
    private var minVersion: Int = 0

    override fun equals(other: Any?): Boolean {
        return other is Theme2 && other.sId == sId
    }

    override fun getServerId(): Int = sId

    override fun getSku(): String = ""

    // prefers a bundled drawable; otherwise maps the preview url to the mirror host
    val previewUrl:String get(){
        val previewRes = LocalThemes.getPreviewRes(sId)
        return if (previewRes == 0) preview.replace("https://images.launcher.example/", "https://themes.storage.example/") else "drawable://$previewRes"
    }

    override fun getItemType(): Int = 0

    override fun isFree() = true

    override fun getLastUpdateTime(): Long = lastUpdateTime

    override fun hashCode(): Int {
        return sId
    }

    constructor()

    /**
     * Missing strings become "" so the non-null fields hold; updatedAt has no fallback, so a null
     * date fails here.
     */
    constructor(obj: ISObject) : this() {
        sId = obj.getInt("cId")
        preview = obj.getString("cPreview")?:""
        configs = obj.getString("cConfigs")?:""
        packageName = obj.getString("cPackageName")?:""
        subPackageName = obj.getString("cSubPackage")?:""
        lastUpdateTime = obj.getDate("updatedAt").time
        minVersion = obj.getInt("minVersion")
    }

    val updatedAt: Long
        get() = lastUpdateTime

    fun setLastUpdateTime(lastUpdateTime: Long) {
        this.lastUpdateTime = lastUpdateTime
    }

    fun getPackageName(): String {
        return packageName
    }

    fun setPackageName(packageName: String) {
        this.packageName = packageName
    }

    fun getMinVersion(): Int {
        return minVersion
    }

    fun setMinVersion(minVersion: Int) {
        this.minVersion = minVersion
    }

    fun getSubPackageName(): String {
        return subPackageName
    }

    fun setSubPackageName(subPackageName: String) {
        this.subPackageName = subPackageName
    }

    /**
     * Every save goes through saveReplacing, so the table keeps at most one row per sId.
     */
    override fun save(): Long {
        return saveReplacing()
    }

    override fun pricing() = ""
    override fun purchased() {}

    override fun setPrice(price:String?) {

    }

    /**
     * Deletes any other stored row with the same sId before inserting, rather than updating in
     * place; a theme loaded from its own row updates it. The returned id is the saved row's.
     */
    fun saveReplacing(): Long {
        val existing = Select().from(Theme2::class.java)
                .where("sId = ?", sId)
                .executeSingle<Theme2>()
        if (existing?.id != id) existing?.delete()

        return super.save()
    }

    override fun toString(): String {
        return "$sId, $preview, $configs"
    }

    /**
     * Copies every field except sId and subPackageName, then saves, replacing the row with this
     * sId. Returns true even when obj is not a Theme2 and nothing is copied.
     */
    fun copyFrom(obj: Any): Boolean {
        if (obj !is Theme2) return true
        preview = obj.preview
        configs = obj.configs
        packageName = obj.packageName
        lastUpdateTime = obj.lastUpdateTime
        minVersion = obj.minVersion
        saveReplacing()
        return true
    }

    /**
     * The theme's server id.
     */
    val themeId: Int
        get() = sId

    /**
     * Whether this (server) copy is newer than the one kept on the device, or the device has none.
     */
    val isUpdated: Boolean
        get() {
            val local = Select().from(Theme2::class.java).where("sId = ?", sId).executeSingle<Theme2>()
            return local == null || local.lastUpdateTime < lastUpdateTime
        }

    /**
     * Keeps this copy on the device, so it is no longer counted as updated.
     */
    fun markUpdated() {
        saveReplacing()
    }

    fun isUpdatable(): Boolean {
        return true
    }
}
