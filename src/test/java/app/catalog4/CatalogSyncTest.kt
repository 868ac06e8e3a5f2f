/*
 * Checks the catalog sync path against the local ProviderServer through CatalogRig: sign-in fills
 * memory and the cache, a restart with the server down restores from the cache, and a failed
 * refresh keeps the data and reports the error. shown reduces a catalog to what the screens use,
 * so the state, UI and restored catalogs can be compared as plain lists.
 */
package app.catalog4

import app.model.ContentType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The job "catalog sync, kept and restored": sign-in loads the catalog, the cache restores it, a failed refresh keeps it. */
@RunWith(RobolectricTestRunner::class)
class CatalogSyncTest {
    /**
     * JUnit builds a new instance per test, so each test constructs, and thus resets, its own rig.
     */
    private val rig = CatalogRig()

    @After
    fun tearDown() = rig.stop()

    /**
     * The ids the sample catalog is expected to yield, in the order the channel list keeps.
     */
    private val channels = listOf("live_101", "live_102", "live_103", "live_104", "live_105")
    private val movies = listOf("vod_201", "vod_202", "vod_203", "vod_204", "vod_205")
    private val series = listOf("series_301", "series_302")

    /** What the screens get: channel ids, categories (id, name, locked, channel ids), content by type. */
    private fun shown(data: CatalogData) = listOf(
        data.channels.map { it.id },
        data.channelCategories.map { listOf(it.id, it.name, it.isLocked, it.channels.map { c -> c.id }) },
        data.allContent.filter { it.type == ContentType.MOVIE }.map { it.id }.sorted(),
        data.allContent.filter { it.type == ContentType.TV_SHOW }.map { it.id }.sorted(),
        data.vodCategories.map { it.id to it.isLocked }.toSet(),
    )


    @Test
    fun signInLoadsEveryItemIntoStateAndCache() {
        rig.signInAndLoad()

        val data = CatalogRepository.state.data
        assertEquals(channels, data.channels.map { it.id })
        // The all-channels category holds only the first four channels; live_105 appears only in
        // the locked Adult 18+ category.
        assertEquals(
            listOf(
                listOf("cat_all", "All Channels", false, channels.take(4)),
                listOf("1", "News", false, listOf("live_101", "live_102")),
                listOf("2", "Sports", false, listOf("live_103", "live_104")),
                listOf("3", "Adult 18+", true, listOf("live_105")),
            ),
            shown(data)[1],
        )
        assertEquals(movies, shown(data)[2])
        assertEquals(series, shown(data)[3])
        // VOD category ids carry the content type as a prefix, so the Drama category of movies and
        // the one of series stay distinct.
        assertEquals(
            setOf("MOVIE:Action" to false, "MOVIE:Drama" to false, "MOVIE:Adult 18+ Movies" to true, "TV_SHOW:Drama" to false, "TV_SHOW:Comedy" to false),
            shown(data)[4],
        )
        // The UI catalog must be equal to the repository's data, not just the same ids.
        assertEquals(data, CatalogRepository.getUiState().catalog)
        assertEquals(null, CatalogRepository.state.errorMessage)

        val key = rig.key
        runBlocking {
        assertEquals(channels, rig.dao.loadChannels(key).map { it.id })
        assertEquals(listOf("cat_all", "1", "2", "3"), rig.dao.loadCategories(key).map { it.id })
        assertEquals(movies, rig.dao.contentRows(key, "MOVIE").map { it.id }.sorted())
        assertEquals(series, rig.dao.contentRows(key, "TV_SHOW").map { it.id }.sorted())
        // The stored playback URL is built from the server's actual port and the signed-in
        // account.
        assertEquals("http://127.0.0.1:${rig.server.port()}/movie/demo/demo/201.mp4", rig.dao.contentRows(key, "MOVIE").first { it.id == "vod_201" }.playbackUrl)
        }
    }

    @Test
    fun nextStartRestoresCatalogWithoutProvider() {
        rig.signInAndLoad()
        val before = shown(CatalogRepository.state.data)
        // The server is stopped before the restart, so the restored catalog can only come from the
        // cache.
        rig.server.stop()

        rig.start()
        // Right after start, memory is empty; only ensureLoaded brings the catalog back.
        assertTrue(CatalogRepository.state.data.channels.isEmpty())
        CatalogRepository.ensureLoaded()
        rig.await(CatalogRepository.refreshJob)

        assertEquals(before, shown(CatalogRepository.state.data))
        assertEquals(before, shown(CatalogRepository.getUiState().catalog))
        // The account status is restored as well as the catalog.
        assertEquals("Active", CatalogRepository.state.data.accountStatus.status)
    }

    @Test
    fun failedRefreshKeepsCatalogAndShowsError() {
        rig.signInAndLoad()
        val before = shown(CatalogRepository.state.data)
        // The server now answers requests with status 500 until told otherwise.
        rig.server.failWith(500)

        CatalogRepository.refreshCategories(true, true, true)
        rig.await(CatalogRepository.refreshJob)

        assertEquals(before, shown(CatalogRepository.state.data))
        assertEquals("Xtream API request failed (500)", CatalogRepository.state.errorMessage)
        assertEquals("Xtream API request failed (500)", CatalogRepository.getUiState().errorMessage)
        // The cache still holds the channels, so the failed refresh wrote nothing over them.
        assertEquals(channels, runBlocking { rig.dao.loadChannels(rig.key) }.map { it.id })
        // No guide follows the failed load, so nothing stays marked as loading (the home Refresh is enabled again).
        assertEquals(false, CatalogRepository.state.isEpgLoading)
        assertEquals(false, CatalogRepository.state.isProviderReachable)

        // The provider is back: the next load clears the failure marks.
        rig.server.failWith(0)
        CatalogRepository.refreshCategories(true, true, false)
        rig.await(CatalogRepository.refreshJob)
        // Reachability comes back with the first successful load.
        assertEquals(true, CatalogRepository.state.isProviderReachable)
        assertEquals(null, CatalogRepository.getUiState().liveLoadError)
    }
}
