/*
 * Holds one stream's fields as strings. Only number, year, rating, rating5, added, lastModified
 * and containerExtension may be null.
 */
package app.catalog4

data class XtreamStream(
    val streamId: String,
    val name: String,
    val number: String?,
    val icon: String,
    val epgChannelId: String,
    val categoryId: String,
    val plot: String,
    val genre: String,
    val year: String?,
    val rating: String?,
    val rating5: String?,
    val added: String?,
    val lastModified: String?,
    val containerExtension: String?,
    val duration: String
)
