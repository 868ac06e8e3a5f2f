package app.login

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import app.catalog4.CatalogRepository
import app.catalog4.ProviderConfig
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.ProviderServer

/** Sign-in through LoginFlowCoroutine (variant 9, as the login screen launches it) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: ProviderServer
    private lateinit var context: Context
    private lateinit var nav: NavHostController
    private val busy = mutableStateOf(false)
    private val error = mutableStateOf<String?>(null)
    private var completed = false

    @Before
    fun setUp() {
        server = ProviderServer.start(0, Paths.get("stubs/provider/sample-catalog.json"))
        context = ApplicationProvider.getApplicationContext()
        CatalogRepository.appContext = context
        CatalogRepository.providerConfigState.value = ProviderConfig("", "", "")
        CatalogRepository.lastSavedConfigKey = null
        CatalogRepository.accountStatus = null
        nav = NavHostController(context)
        nav.navigatorProvider.addNavigator(ComposeNavigator())
        nav.graph = nav.createGraph(startDestination = "login") {
            composable("login") {}
            composable("home") {}
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun signIn(config: ProviderConfig) = runBlocking {
        LoginFlowCoroutine(config, { completed = true }, nav, busy, error, null, 9).invokeSuspend()
    }

    private fun savedProvider(): List<String?> {
        val prefs = context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
        return listOf("provider_server_url", "provider_username", "provider_password").map { prefs.getString(it, null) }
    }

    @Test
    fun signInSavesProviderAndKeepsAccount() {
        signIn(ProviderConfig(" " + server.baseUrl() + " ", "demo", "demo "))

        assertNull(error.value)
        assertFalse(busy.value)
        assertTrue(completed)
        assertEquals("home", nav.currentDestination?.route)
        assertEquals(listOf(server.baseUrl(), "demo", "demo"), savedProvider())
        assertEquals(ProviderConfig(server.baseUrl(), "demo", "demo"), CatalogRepository.getProviderConfig())
        val account = CatalogRepository.getUiState().catalog.accountStatus
        assertEquals("Active", account.status)
        assertEquals(2145916800L, account.expDate)
        assertEquals(2, account.maxConnections)
        assertEquals(listOf("m3u8", "ts"), account.allowedOutputFormats)
        assertTrue(CatalogRepository.getUiState().needsRefresh)
    }

    @Test
    fun wrongPasswordGivesErrorAndSavesNothing() {
        signIn(ProviderConfig(server.baseUrl(), "demo", "nope"))

        assertTrue(error.value!!.startsWith("Login failed"))
        assertFalse(busy.value)
        assertFalse(completed)
        assertEquals("login", nav.currentDestination?.route)
        assertEquals(listOf<String?>(null, null, null), savedProvider())
        assertEquals(ProviderConfig("", "", ""), CatalogRepository.getProviderConfig())
    }

    @Test
    fun emptyFieldIsRefusedWithoutRequest() {
        signIn(ProviderConfig(server.baseUrl(), "demo", "   "))

        assertEquals("Enter server URL, username, and password.", error.value)
        assertEquals(emptyList<String>(), server.requests())
        assertEquals(listOf<String?>(null, null, null), savedProvider())
        assertEquals("login", nav.currentDestination?.route)
    }
}
