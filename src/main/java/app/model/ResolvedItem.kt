package app.model

/**
 * An item a detail route resolved from its id, as the detail panels receive it: the catalog's
 * [item] (null when the catalog does not hold the id) and, once loaded, the series' seasons.
 */
data class ResolvedItem(val id: String, val title: String, val item: ContentItem? = null, val series: SeriesInfo? = null)
