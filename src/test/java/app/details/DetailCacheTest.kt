/*
 * Checks that movie and series details are served from the DAO cache once the provider fails. A
 * first fetch against a working server fills the cache. failWith(500) then breaks the server, and
 * the same fetches must still return the stored plot and episodes.
 */
package app.details

import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The detail screens' data: get_vod_info and get_series_info are cached, so a failing provider still gives them. */
@RunWith(RobolectricTestRunner::class)
class DetailCacheTest {
    private val rig = CatalogRig()

    @After
    fun tearDown() = rig.stop()

    @Test
    fun detailsComeFromTheCacheWhenTheProviderFails() = runBlocking {
        rig.signInAndLoad()
        val plot = "A courier races across the city in one night."
        assertEquals(plot, CatalogRepository.fetchMovieDetails("vod_201")?.plot)
        assertEquals(listOf(1, 2), CatalogRepository.fetchSeriesMetadata("series_302")?.seasons?.map { it.seasonNumber })
        // A series detail row was written by the first fetch before the server is broken.
        assertNotNull(rig.dao.findSeriesDetail(rig.key, "series_302", 0L))

        rig.server.failWith(500)
        assertEquals(plot, CatalogRepository.fetchMovieDetails("vod_201")?.plot)
        // seasons[1] is the second season; its three episode ids must come back from the cache.
        assertEquals(listOf("4201", "4202", "4203"), CatalogRepository.fetchSeriesMetadata("series_302")!!.seasons[1].episodes.map { it.id })
    }
}
