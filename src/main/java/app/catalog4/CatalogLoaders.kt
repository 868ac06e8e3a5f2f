/*
 * Holds the repository's loader functions as volatile, replaceable slots and provides the function
 * classes that fill them. The whole-catalog and section loaders all end in loadSections, which
 * runs CatalogRepository2's retrying load with the current provider config. loadSections forwards
 * load progress and loaded URLs to CatalogRepository and ignores the second callback, and the
 * loaders differ only in the section list they pass. The page loader instead reads the startup
 * page for a connection key through loadCatalog.
 */
package app.catalog4

import app.model.ContentType
import kotlin.coroutines.Continuation

/**
 * The loaders the repository runs, installed by the app start (CatalogBootstrapLambda case 4)
 * before the repository is flagged initialized; null until then.
 */
object CatalogLoaders {
    /** The whole catalog (live, movies, series); the argument is forceRemote. */
    @Volatile
    var catalogLoader: (suspend (Boolean) -> CatalogLoadResult)? = null

    /** The startup page of a connection (the snapshot, else the cache), or null; the argument is the connection key. */
    @Volatile
    var pageLoader: (suspend (String) -> CatalogLoadResult?)? = null

    /**
     * Each section slot takes forceRemote and returns a result that is never null, unlike
     * pageLoader.
     */
    @Volatile
    var liveLoader: (suspend (Boolean) -> CatalogLoadResult)? = null

    @Volatile
    var movieLoader: (suspend (Boolean) -> CatalogLoadResult)? = null

    @Volatile
    var seriesLoader: (suspend (Boolean) -> CatalogLoadResult)? = null
}

/** The sections a section loader asks for: 0 live, 1 movies, 2 series; anything else all three. */
private fun sectionsOf(kind: Int): List<ContentType> = when (kind) {
    0 -> listOf(ContentType.LIVE_CHANNEL)
    1 -> listOf(ContentType.MOVIE)
    2 -> listOf(ContentType.TV_SHOW)
    else -> emptyList()
}

/** A load with retry for the signed-in provider (CatalogRepository2.loadWithRetry). */
private suspend fun loadSections(forceRemote: Boolean, sections: List<ContentType>): CatalogLoadResult =
    CatalogRepository2.defaultInstance.loadWithRetry(
        CatalogRepository.getProviderConfig(),
        forceRemote,
        true,
        sections,
        emptyList(),
        { phase, count -> CatalogRepository.reportLoadProgress(phase, count) },
        { _, _, _ -> },
        { result -> CatalogRepository.rememberLoadedUrls(result) },
    )

/** [CatalogLoaders.catalogLoader]; the arity and completion slots are the launcher's, unused here. */
class CatalogLoaderLambda(arity: Int, completion: Continuation<*>?) : suspend (Boolean) -> CatalogLoadResult {
    // Passes an empty section list, the same value sectionsOf gives for an unknown kind.
    override suspend fun invoke(forceRemote: Boolean): CatalogLoadResult = loadSections(forceRemote, emptyList())
}

/** [CatalogLoaders.pageLoader]: CatalogRepository2.loadCatalog for the app context, with no requested channels. */
class PageLoaderLambda(arity: Int, completion: Continuation<*>?) : suspend (String) -> CatalogLoadResult? {
    override suspend fun invoke(connectionKey: String): CatalogLoadResult? {
        // Without an app context, the page loader returns null instead of loading.
        val context = CatalogRepository.appContext ?: return null
        return CatalogRepository2.defaultInstance.loadCatalog(context, connectionKey, emptyList())
    }
}

/** [CatalogLoaders.liveLoader] (kind 0), movieLoader (1) and seriesLoader (2). */
class SectionLoaderLambda(arity: Int, completion: Continuation<*>?, private val kind: Int) : suspend (Boolean) -> CatalogLoadResult {
    override suspend fun invoke(forceRemote: Boolean): CatalogLoadResult = loadSections(forceRemote, sectionsOf(kind))
}
