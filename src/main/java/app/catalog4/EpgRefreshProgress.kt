package app.catalog4

/**
 * Progress of a guide refresh: XML elements read of the total (XMLTV), or channels done of the
 * limit (short EPG); a null total or limit is not known yet.
 */
data class EpgRefreshProgress(
    val elementsRead: Long = 0L,
    val totalElements: Long? = null,
    val channels: Int = 0,
    val limit: Int? = null,
)
