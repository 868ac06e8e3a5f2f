/*
 * Checks the catalog cache database through its DAO, opened the way the app opens it before each
 * test, then closed with its instance field cleared afterwards. The channel, content and program
 * helpers build rows with fixed filler fields and vary only the keys, ids, positions, types and
 * times under test. The snapshot helper writes a whole catalog for one key in one
 * replaceCatalogSnapshot call. One test reads snapshots back through the restore queries, and the
 * other runs the app-start cleanup and compaction over staging rows.
 */
package com.trextv.iptv.data.catalog

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.catalog4.CatalogChannelCategoryEntity
import app.catalog4.CatalogChannelEntity
import app.catalog4.CatalogContentEntity
import app.catalog4.CatalogSyncMetadata
import app.catalog4.CategoryLink
import app.catalog4.EpgProgramEntity
import app.catalog4.EpgSyncMetadata
import app.catalog4.StagingCleanupTask
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The catalog cache opened as the app opens it (getCatalogCacheDatabase), on the schema of CatalogSchemaCallback;
 * under a plain Application, so the app's own start-time cleanup does not race the rows set up here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogCacheDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var dao: CatalogDao

    @Before
    fun open() {
        dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
    }

    @After
    fun close() {
        CatalogCacheDatabase.instance?.close()
        CatalogCacheDatabase.instance = null
    }

    private fun channel(key: String, id: String, position: Int, category: String) =
        CatalogChannelEntity(key, id, position, "Channel $id", position + 1, "", category, false, true, "$id.epg")

    private fun content(key: String, id: String, position: Int, type: String, addedAt: Long?) =
        CatalogContentEntity(key, id, position, "Title $id", "", "", "", 2020, "7", 7.5f, "90", "Action\u001FDrama", type, false, addedAt, "http://h/movie/$id.mp4", "")

    private fun program(key: String, channelId: String, start: Long, end: Long) =
        EpgProgramEntity(key, channelId, start, end, "Show", "", null, "", "", "xtream_xmltv", 1L)

    /**
     * Every snapshot gets the same sync metadata and two categories: "1" (News) and "3" (Adult
     * 18+, the one built with true). The first channel is linked to category 1 and every later
     * channel to 3, each link numbered by its index.
     */
    private fun snapshot(key: String, channels: List<CatalogChannelEntity>, items: List<CatalogContentEntity>) = runBlocking {
        dao.replaceCatalogSnapshot(
            key,
            CatalogSyncMetadata(key, 1_000L, 2_000L, "Active", 2145916800L, 0, 2),
            channels,
            items,
            listOf(CatalogChannelCategoryEntity(key, "1", 0, "News", false), CatalogChannelCategoryEntity(key, "3", 1, "Adult 18+", true)),
            channels.mapIndexed { index, c -> CategoryLink(index, key, if (index == 0) "1" else "3", c.id) },
        )
    }

    @Test
    fun snapshotIsReadBackByRestoreQueries() = runBlocking {
        snapshot("old", listOf(channel("old", "live_9", 0, "News")), listOf(content("old", "vod_9", 0, "MOVIE", 5L)))
        // Key "old" is written first, so the last assertion can show that replacing "k" leaves
        // another key's rows in place.
        snapshot("k", listOf(channel("k", "live_101", 0, "CA | English"), channel("k", "live_105", 1, "Adult")),
            listOf(content("k", "vod_201", 0, "MOVIE", 10L), content("k", "series_301", 1, "TV_SHOW", 20L), content("k", "vod_202", 2, "MOVIE", null)))
        // A second snapshot of the same connection replaces the first.
        snapshot("k", listOf(channel("k", "live_101", 0, "CA | English"), channel("k", "live_105", 1, "Adult")),
            listOf(content("k", "vod_201", 0, "MOVIE", 10L), content("k", "series_301", 1, "TV_SHOW", 20L)))

        assertTrue(context.getDatabasePath("catalog_cache.db").isFile)
        // The journal size limit is read through the open helper's own connection and must be
        // 16_777_216 bytes, which is 16 × 1024 × 1024.
        val journalLimit = CatalogCacheDatabase.instance!!.openHelper.writableDatabase.query("PRAGMA journal_size_limit").use { it.moveToFirst(); it.getLong(0) }
        assertEquals(16_777_216L, journalLimit)
        assertEquals(CatalogSyncMetadata("k", 1_000L, 2_000L, "Active", 2145916800L, 0, 2), dao.getCacheEntry("k"))
        assertNull(dao.getCacheEntry("other"))
        assertEquals(listOf("live_101", "live_105"), dao.loadChannels("k").map { it.id })
        // Comparing the whole entity checks that every field, the category text included, comes
        // back as written.
        assertEquals(channel("k", "live_105", 1, "Adult"), dao.loadChannels("k")[1])
        // live_105 sits at index 1, so snapshot linked it to category 3, the one built with true;
        // it is the channel left out here.
        assertEquals(listOf("live_101"), dao.loadChannelsExcluding("k").map { it.id })
        // series_301 (added at 20) comes before vod_201 (added at 10), though its position is
        // higher; vod_202 went with the first snapshot.
        assertEquals(listOf("series_301", "vod_201"), dao.loadStartupContent("k").map { it.id })
        // single() holds only because the second snapshot removed vod_202, the other MOVIE row of
        // the first.
        assertEquals(content("k", "vod_201", 0, "MOVIE", 10L), dao.contentRows("k", "MOVIE").single())
        assertEquals(listOf("1", "3"), dao.loadCategories("k").map { it.id })
        assertEquals(listOf("live_101", "live_105"), dao.loadCategoryChannels("k").map { it.channelId })
        assertEquals(listOf("live_9"), dao.loadChannels("old").map { it.id })
    }

    @Test
    fun appStartCleanupRemovesAbandonedStagingAndKeepsCurrentRows() = runBlocking {
        val staging = "k:xmltv_staging"
        // One row is under the live key "k" and two are under the staging key; live_102 appears
        // only under staging.
        dao.upsertProgramRelations(listOf(program("k", "live_101", 100L, 200L), program(staging, "live_101", 100L, 200L), program(staging, "live_102", 100L, 200L)))
        dao.upsertEpgSyncInfo(EpgSyncMetadata("k", 1L, 2L))
        dao.upsertEpgSyncInfo(EpgSyncMetadata(staging, 1L, 2L))
        // Only the two staging rows count as abandoned; the row under "k" does not.
        assertEquals(2, dao.countAbandonedProgramStaging())

        // What the app start runs (StartupCoroutine kind 2).
        assertEquals(2, StagingCleanupTask(context).run())
        // 86_400_000 ms is 24 hours.
        CatalogCacheDatabase.compactCatalogCache(context, "application_start", 86_400_000L)

        assertEquals(0, dao.countAbandonedProgramStaging())
        assertEquals(0, dao.countAbandonedMetadataStaging())
        // At time 150, inside 100 to 200, only the live_101 row under "k" comes back, because
        // live_102 had a row only under the staging key.
        assertEquals(listOf(program("k", "live_101", 100L, 200L)), dao.getProgramsAt("k", listOf("live_101", "live_102"), 150L))
        assertEquals(listOf(program("k", "live_101", 100L, 200L)), dao.getProgramsInWindow("k", listOf("live_101"), 0L, 1_000L))
        // A non-zero last_compact_at in catalog_cache_maintenance shows that the compaction
        // recorded its run.
        assertTrue(context.getSharedPreferences("catalog_cache_maintenance", Context.MODE_PRIVATE).getLong("last_compact_at", 0L) > 0L)
    }
}
