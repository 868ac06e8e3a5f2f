/*
 * Holds a connection key and the last guide window in separate volatile fields, so each is visible
 * across threads, but each is published on its own.
 */
package app.catalog4

/**
 * What a catalog refresh tells the guide: the connection key the catalog was loaded for, so the
 * guide knows which stored programmes belong to it.
 */
class GuideCollector {
    @Volatile
    var key: String? = null

    /** The guide rows collected for [key] (the guide screen's last load). */
    @Volatile
    var window: EpgWindowData? = null
}
