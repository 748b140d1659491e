/*
 * Plain addon data whose url serves as the download address, the favorites preference key and the
 * source of the local file name.
 */
package model

class AddonEntity(
    val title: String, val author: String, val description: String, val pictures: List<String>, val source: Source,
    val online: String, val visits: String, val favorites: Long, val updated: String,
    val storeItems: List<AddonItem>, val achievements: List<AddonItem>, val url: String,
) {
    enum class Source { GAME, MAP, SKIN }
}

class AddonItem(val name: String)
