/*
 * Exercises sign-in through CatalogRig against its server in three cases: a good sign-in that
 * replaces a previous provider's data, a wrong password, and a blank field. Each outcome is read
 * from the rig's error, busy and completed values and the navigation route. It also reads the
 * repository's provider config and account status, and the three provider keys in the user-state
 * preferences.
 */
package app.login

import android.content.Context
import app.cache.BrowseDerivedData
import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import app.catalog4.ProviderConfig
import app.model.Channel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in through LoginFlowCoroutine (variant 9, as the login screen launches it) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val rig = CatalogRig()
    private val server = rig.server

    @After
    fun tearDown() = rig.stop()

    private fun savedProvider(): List<String?> {
        // This reads the preferences file the sign-in writes to; a key never written reads as
        // null.
        val prefs = rig.context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
        // The order is URL, username, password, matching the lists asserted below.
        return listOf("provider_server_url", "provider_username", "provider_password").map { prefs.getString(it, null) }
    }

    @Test
    fun signInSavesProviderAndKeepsAccount() {
        // Another provider's catalog was shown: signing in to this one drops it from both states.
        CatalogRepository.providerConfigState.value = ProviderConfig("http://old.invalid", "old", "old")
        // The state is replaced by an empty catalog holding one channel of the old provider.
        CatalogRepository.state = CatalogRepository.state.copy(data = CatalogRepository.emptyCatalog().copy(channels = listOf(Channel("live_9", "Old One", 9, "", "News"))))
        // The old provider's derived movie data, which this sign-in must clear.
        CatalogRepository.movieDerivedData.value = BrowseDerivedData(emptyList(), emptyList(), mapOf("old" to "old movies"))
        // Padding around the URL and after the password checks trimming: the saved values are
        // baseUrl, "demo" and "demo".
        rig.signIn(ProviderConfig(" " + server.baseUrl() + " ", "demo", "demo "))
        assertFalse(CatalogRepository.state.data.channels.any { it.name == "Old One" })

        assertNull(rig.error.value)
        assertFalse(rig.busy.value)
        assertTrue(rig.completed)
        assertEquals("home", rig.nav.currentDestination?.route)
        assertEquals(listOf(server.baseUrl(), "demo", "demo"), savedProvider())
        assertEquals(ProviderConfig(server.baseUrl(), "demo", "demo"), CatalogRepository.getProviderConfig())
        // The account fields come from the server's login reply.
        val account = CatalogRepository.getUiState().catalog.accountStatus
        assertEquals("Active", account.status)
        assertEquals(2145916800L, account.expDate)
        assertEquals(2, account.maxConnections)
        assertEquals(listOf("m3u8", "ts"), account.allowedOutputFormats)
        // needsRefresh is still set right after sign-in, before the refresh job is awaited.
        assertTrue(CatalogRepository.getUiState().needsRefresh)
        // The movies screen derives its data again, from this provider's catalog once it is loaded.
        rig.await(CatalogRepository.refreshJob)
        // After the refresh, movieDerivedData is null, so the old provider's derived data is not
        // carried over.
        assertNull(CatalogRepository.movieDerivedData.value)
    }

    @Test
    fun wrongPasswordGivesErrorAndSavesNothing() {
        rig.signIn(ProviderConfig(server.baseUrl(), "demo", "nope"))

        // Only the start of the error text is fixed.
        assertTrue(rig.error.value!!.startsWith("Login failed"))
        assertFalse(rig.busy.value)
        assertFalse(rig.completed)
        assertEquals("login", rig.nav.currentDestination?.route)
        // Nothing is saved: all three keys read null, and the provider config holds three empty
        // strings.
        assertEquals(listOf<String?>(null, null, null), savedProvider())
        assertEquals(ProviderConfig("", "", ""), CatalogRepository.getProviderConfig())
    }

    @Test
    fun emptyFieldIsRefusedWithoutRequest() {
        // A password of only spaces counts as empty, just like a missing one.
        rig.signIn(ProviderConfig(server.baseUrl(), "demo", "   "))

        assertEquals("Enter server URL, username, and password.", rig.error.value)
        // The refusal happens before any request reaches the server.
        assertEquals(emptyList<String>(), server.requests())
        assertEquals(listOf<String?>(null, null, null), savedProvider())
        assertEquals("login", rig.nav.currentDestination?.route)
    }
}
