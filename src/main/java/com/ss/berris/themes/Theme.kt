/*
 * Persists a store theme as an ActiveAndroid row in the Theme table and exposes it through the
 * StoreItem contract. Identity rests on the server id alone. The price string doubles as the free
 * flag: empty means free, and purchased() empties it.
 */
package com.ss.berris.themes

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.ss.berris.store.StoreItem
import java.io.Serializable

@Table(name = "Theme")
class Theme : StoreItem(), Serializable {

    @Column(name = "serverId")
    private var sId:Int = 0

    @Column(name = "targetVersion")
    private var targetVersion:Int = 0

    @Column(name = "versionCode")
    private var versionCode:Int = 0

    @Column(name = "lastUpdateTime")
    private var lastUpdateTime:Long = 0

    @Column(name = "name")
    private var name:String = ""

    @Column(name = "description")
    private var description:String = ""

    @Column(name = "preview")
    private var preview:String = ""

    @Column(name = "background")
    private var background:String = ""

    @Column(name = "configs")
    private var configs:String = ""

    @Column(name = "packageName")
    private var packageName:String = ""

    @Column(name = "className")
    private var className:String = ""

    @Column(name = "strPrice")
    private var strPrice:String = ""

    @Column(name = "url")
    private var url:String = ""

    /**
     * Equality and hashCode both use only sId, so two rows with the same server id match in sets
     * and maps even when their other columns differ.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Theme && other.sId == sId
    }

    override fun getServerId(): Int = sId

    override fun getItemType(): Int = 0
    override fun getLastUpdateTime(): Long = lastUpdateTime

    override fun hashCode(): Int {
        return sId
    }

    /**
     * For name "Dark" and server id 7 the SKU is theme_dark_7.
     */
    override fun getSku(): String = "theme_" + name.lowercase() + "_" + getServerId()

    fun setPackageName(packageName:String){
        this.packageName = packageName
    }

    fun setClassName(className:String){
        this.className = className
    }

    fun getClassName() = className

    override fun isFree() = strPrice.isEmpty()

    override fun pricing() = strPrice

    override fun purchased() {
        strPrice = ""
    }

    /**
     * Only a non-empty price is replaced, so a free or purchased theme keeps its empty price and
     * stays free.
     */
    override fun setPrice(strPrice:String?) {
        if (strPrice != null && !isFree()){
            this.strPrice = strPrice
        }
    }

}
