/*
 * Checks under Robolectric that the guide load fills epg_programs. Sign-in starts the refresh job,
 * and the stored rows are read back per channel through the rig's DAO. Short EPG and full XMLTV
 * are told apart by the source tag on each row, and the kept time window is read off which titles
 * survive. The 404 case calls refreshGuide directly to check that EpgPruner's cool-down is set,
 * mirrored in the UI state, and blocks the next load.
 */
package app.catalog4

import app.model.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The job "the guide knows what is on": short EPG and XMLTV into epg_programs, the window, the 404 cool-down. */
@RunWith(RobolectricTestRunner::class)
class GuideDataTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh rig, and tearDown
     * stops it.
     */
    private val rig = CatalogRig()

    @After
    fun tearDown() = rig.stop()

    /** Stored titles by channel, in start order, with their source. */
    private fun stored(): Map<String, List<String>> = runBlocking { rig.dao.getProgramsForConnection(rig.key) }
        .groupBy({ it.channelId }, { it.title + "/" + it.source })

    @Test
    fun shortEpgStoresEachChannelAndNowIsTheRunningOne() {
        rig.signIn()
        // The guide rows exist only once the refresh started by sign-in has finished, so the reads
        // below wait for it.
        rig.await(CatalogRepository.refreshJob)

        val stored = stored()
        assertEquals(listOf("Morning News", "Business Today", "Evening News").map { "$it/xtream_short" }, stored["live_101"])
        // The groupBy map keeps the order in which channels first appear, so the keys are sorted
        // to make the check independent of that order.
        assertEquals(listOf("live_101", "live_102", "live_103", "live_104", "live_105"), stored.keys.sorted())
        // Ended programmes are not sent; the one 50 h ahead is dropped from the window.
        assertTrue(stored.values.all { it.size == 3 })

        val channels = CatalogRepository.state.data.channels
        // Asks, with the current clock, for what each channel is running at this instant. The
        // single() below fails if a channel has none or more than one.
        val now = runBlocking { loadProgramsAt(channels, rig.context, rig.key, System.currentTimeMillis()) }
        assertEquals(
            mapOf("live_101" to "Morning News", "live_102" to "World Report", "live_103" to "Live Football", "live_104" to "Basketball Live", "live_105" to "Adult Programme"),
            now.mapValues { it.value.single().title },
        )
        // A finished guide load leaves the time of that load set in the state.
        assertTrue(CatalogRepository.state.lastEpgLoadAtMillis != null)
    }

    @Test
    fun fullModeParsesXmltvWithinTheWindow() {
        rig.signIn()
        rig.await(CatalogRepository.refreshJob)
        // The mode is set after the first refresh, so the reload below is the one that reads
        // XMLTV.
        CatalogRepository.epgLoadModeState.value = EpgLoadMode.FULL_XMLTV

        CatalogRepository.reloadGuide()
        rig.await(CatalogRepository.guideJob)

        val stored = stored()
        // Kept: from 6 h back (Early Edition ended 30 min ago) to 48 h ahead; Overnight News (9 h ago) and Weekend Review (50 h ahead) are dropped.
        assertEquals(listOf("Early Edition", "Morning News", "Business Today", "Evening News").map { "$it/xtream_xmltv" }, stored["live_101"])
        // Every kept title for live_102 also carries the XMLTV source tag.
        assertEquals(listOf("World Briefing", "World Report", "Around the Globe", "World Tonight").map { "$it/xtream_xmltv" }, stored["live_102"])
        assertEquals(5, stored.size)
        // When the XMLTV import ends, no staging rows are left behind.
        assertEquals(0, runBlocking { rig.dao.countAbandonedProgramStaging() })

        // A reload for the channels one screen shows keeps the others' guide.
        val shown = CatalogRepository.state.data.channels.take(2)
        // refreshGuide is launched in the repository's scope, and the returned Job is awaited
        // through the rig.
        rig.await(CatalogRepository.scope.launch { CatalogRepository.refreshGuide(rig.context, shown, force = true) })
        // All five channels still have rows, so a load for two channels did not clear the other
        // three.
        assertEquals(5, stored().size)
    }

    @Test
    fun repeated404sStartTheCooldown() {
        // Only a provider is set, with no sign-in, because this test needs only guide requests to
        // reach the server.
        CatalogRepository.providerConfigState.value = ProviderConfig(rig.server.baseUrl(), "demo", "demo")
        // Ids 901 to 906 give six channels the server has no guide for. That is one more than the
        // five 404s after which the loop stops.
        val unknown = (901..906).map { Channel("live_$it", "Gone $it", it, "", "News") }
        // Each call runs one forced guide refresh for all six channels and waits for it to end.
        val load = { rig.await(CatalogRepository.scope.launch { CatalogRepository.refreshGuide(rig.context, unknown, force = true) }) }

        load()
        val until = EpgPruner.cooldownUntil
        // The cool-down ends about 300,000 ms ahead. The range allows up to 10,000 ms to have
        // passed since it was set: 300,000 − 10,000 = 290,000.
        assertTrue(until - System.currentTimeMillis() in 290_000L..300_000L)
        // The retry time shown in the UI state is the same instant the pruner holds.
        assertEquals(until, CatalogRepository.state.epgNextRetryAtMillis)
        // The fifth 404 stops the loop, so the sixth channel is never asked for.
        assertEquals(5, rig.server.requests().count { "get_short_epg" in it })

        rig.server.clearRequests()
        load()
        // While the cool-down runs, even a forced load sends no request at all.
        assertEquals(emptyList<String>(), rig.server.requests())
    }
}
