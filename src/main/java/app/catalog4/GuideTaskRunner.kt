/*
 * Serves as one function object that picks among unrelated tasks by kind, casting its three
 * constructor arguments and the call argument to the types each kind expects. Kinds 0 and 1 run
 * SQL on a SQLiteConnection, binding a leading key and then a list of ids; kind 1 maps each row to
 * a CatalogChannelEntity. Kind 2 resets shared header and screen state before navigating, and kind
 * 3 routes an id by its prefix. Kind 5 forwards focus gains, and any kind above 5 registers
 * primary content focus and returns a TokenUnregisterAction.
 */
package app.catalog4

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.navigation.NavController
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.logging.AnalyticsLogger
import app.nav.ActionOnlyState
import app.nav.BlankHeaderState
import app.nav.HiddenToolbarState
import app.nav.NoHeaderState
import app.nav.PrimaryContentFocus
import app.nav.Screen
import app.nav.SimpleHeaderState
import app.nav.SimpleScreenState
import app.nav.TokenUnregisterAction
import app.search.SearchScope
import app.ui2.SharedState

/**
 * All arguments are Any? so one class can serve every kind. If the argument set does not match the
 * kind, the casts throw ClassCastException.
 */
class GuideTaskRunner(
    val keyArg: Any?,
    val valueArg: Any?,
    val listArg: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val sql = keyArg as String
                val id = valueArg as String?
                val newIds = listArg as List<String?>
                val _stmt = (p1 as SQLiteConnection).prepare(sql)
                try {
                    // Placeholder 1 takes the key and the ids follow from index 2, so the SQL
                    // needs 1 + newIds.size placeholders. For example, two ids bind to 2 and 3.
                    if (id == null) _stmt.bindNull(1) else _stmt.bindText(1, id)
                    var _argIndex = 2
                    newIds.forEach { _item: String? ->
                        if (_item == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
                    // Steps once and reads no rows. The finally block closes the statement even if
                    // binding or stepping throws.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            1 -> {
                val _sql = keyArg as String
                val connectionKey = valueArg as String?
                val dbIds = listArg as List<String?>
                val _stmt = (p1 as SQLiteConnection).prepare(_sql)
                try {
                    if (connectionKey == null) _stmt.bindNull(1) else _stmt.bindText(1, connectionKey)
                    var _argIndex = 2
                    dbIds.forEach { _item: String? ->
                        if (_item == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
                    // Columns are looked up by name once, before the row loop.
                    // getColumnIndexOrThrow fails if the query does not return that column.
                    val _columnIndexOfConnectionKey =
                        _stmt.getColumnIndexOrThrow("connectionKey")
                    val _columnIndexOfId =
                        _stmt.getColumnIndexOrThrow("id")
                    val _columnIndexOfPosition =
                        _stmt.getColumnIndexOrThrow("position")
                    val _columnIndexOfName =
                        _stmt.getColumnIndexOrThrow("name")
                    val _columnIndexOfNumber =
                        _stmt.getColumnIndexOrThrow("number")
                    val _columnIndexOfLogoUrl =
                        _stmt.getColumnIndexOrThrow("logoUrl")
                    val _columnIndexOfCategory =
                        _stmt.getColumnIndexOrThrow("category")
                    val _columnIndexOfIsAdult =
                        _stmt.getColumnIndexOrThrow("isAdult")
                    val _columnIndexOfHasEpgMapping =
                        _stmt.getColumnIndexOrThrow("hasEpgMapping")
                    val _columnIndexOfEpgChannelId =
                        _stmt.getColumnIndexOrThrow("epgChannelId")
                    val _result = mutableListOf<CatalogChannelEntity>()
                    // Each successful step is one row. A query with no matches returns an empty
                    // list.
                    while (_stmt.step()) {
                        val _item: CatalogChannelEntity
                        val _tmpConnectionKey: String?
                        if (_stmt.isNull(_columnIndexOfConnectionKey)) {
                            _tmpConnectionKey = null
                        } else {
                            _tmpConnectionKey = _stmt.getText(_columnIndexOfConnectionKey)
                        }
                        val _tmpId: String?
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null
                        } else {
                            _tmpId = _stmt.getText(_columnIndexOfId)
                        }
                        val _tmpPosition: Int
                        // position and number are read as Long and truncated to Int.
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpNumber: Int
                        _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
                        val _tmpLogoUrl: String?
                        if (_stmt.isNull(_columnIndexOfLogoUrl)) {
                            _tmpLogoUrl = null
                        } else {
                            _tmpLogoUrl = _stmt.getText(_columnIndexOfLogoUrl)
                        }
                        val _tmpCategory: String?
                        if (_stmt.isNull(_columnIndexOfCategory)) {
                            _tmpCategory = null
                        } else {
                            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                        }
                        val _tmpIsAdult: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsAdult).toInt()
                        // Any nonzero stored value counts as true. For example, 1 and 2 both map
                        // to true, and 0 maps to false.
                        _tmpIsAdult = _tmp != 0
                        val _tmpHasEpgMapping: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfHasEpgMapping).toInt()
                        _tmpHasEpgMapping = _tmp_1 != 0
                        val _tmpEpgChannelId: String?
                        if (_stmt.isNull(_columnIndexOfEpgChannelId)) {
                            _tmpEpgChannelId = null
                        } else {
                            _tmpEpgChannelId = _stmt.getText(_columnIndexOfEpgChannelId)
                        }
                        // The !! asserts turn a null in any text column into a
                        // NullPointerException. That aborts the whole read, though the finally
                        // block still closes the statement.
                        _item = CatalogChannelEntity(_tmpConnectionKey!!,_tmpId!!,_tmpPosition,_tmpName!!,_tmpNumber,_tmpLogoUrl!!,_tmpCategory!!,_tmpIsAdult,_tmpHasEpgMapping,_tmpEpgChannelId!!)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                val currentRouteString = keyArg as String
                val navController = valueArg as NavController
                val hasNavigatedAway = listArg as MutableState<Boolean>
                val targetScreen = p1 as Screen
                // Navigates only when the route changes and either hasNavigatedAway is set or the
                // target is Login. So the first move to a non-Login screen is skipped while the
                // flag is false.
                if ((hasNavigatedAway.value || targetScreen == Screen.Login) && currentRouteString != targetScreen.route) {
                    Log.i("AppFlow", AnalyticsLogger.formatEvent("navigation", "navigate_to_screen", kotlin.Pair("from", currentRouteString), kotlin.Pair("to", targetScreen.route)))
                    // Shared header and screen state is cleared only for non-Login targets. Going
                    // to Login leaves it as it was.
                    if (targetScreen != Screen.Login) {
                        SimpleHeaderState.instance.reset()
                        val willRender = SharedState.instance
                        willRender.setTitle(null)
                        willRender.index.intValue = 0
                        willRender.count.intValue = 0
                        willRender.position.intValue = 0
                        willRender.subtitle.value = null
                        willRender.actions.value = null
                        ActionOnlyState.instance.reset()
                        BlankHeaderState.instance.reset()
                        NoHeaderState.instance.reset()
                        SimpleScreenState.instance.reset()
                        HiddenToolbarState.instance.reset()
                        PrimaryContentFocus.pendingType = null
                    }
                    navController.navigate(targetScreen.route) {
                        // Pops back to the graph's start destination before pushing, so repeated
                        // navigations do not stack up.
                        popUpTo(navController.graph.startDestinationId)
                    }
                }
                Unit
            }
            3 -> {
                val _screenType = keyArg as String
                val onPlayStream = valueArg as NavController
                val onLogout = listArg as (String) -> Unit
                val _id = p1 as String
                // Ids starting with "vod_" update BlankHeaderState in place on the "movies" screen
                // and open the movie detail route elsewhere. "series_" ids do the same with
                // NoHeaderState and "series".
                if (_id.startsWith("vod_")) {
                    if (_screenType == "movies") {
                        BlankHeaderState.instance.setTitle(_id)
                        BlankHeaderState.instance.setSubtitle(_id)
                    } else {
                        // Uri.encode keeps the id a single path segment, even if it holds slashes
                        // or spaces.
                        onPlayStream.navigate("movie_detail/${Uri.encode(_id)}")
                    }
                } else if (_id.startsWith("series_")) {
                    if (_screenType == "series") {
                        NoHeaderState.instance.setTitle(_id)
                        NoHeaderState.instance.setSubtitle(_id)
                    } else {
                        onPlayStream.navigate("series_detail/${Uri.encode(_id)}")
                    }
                } else {
                    // Any id with neither prefix is passed to the listArg callback unchanged.
                    onLogout(_id)
                }
                Unit
            }
            // Kind 4 is in GuideTaskRunnerTakenOutCases.kt (not built).
            4 -> throw UnsupportedOperationException("GuideTaskRunner kind 4 is not built")
            5 -> {
                val onSubmit = keyArg as (searchHasFocusState: SearchScope, searchIconFocusRequester: FocusRequester) -> Unit
                val searchHasFocusState = valueArg as SearchScope
                val searchFieldFocusRequester = listArg as FocusRequester
                val it = p1 as FocusState
                // Only gaining focus triggers the callback; losing focus does nothing.
                if (it.isFocused) {
                    onSubmit(searchHasFocusState, searchFieldFocusRequester)
                }
                Unit
            }
            else -> {
                val key = keyArg
                val contentFocusRequester = valueArg as MutableState<Any?>
                val shouldRequestFocus = listArg as MutableState<Any?>
                // The lambdas read both states' values each time they run, so later updates are
                // seen. Each value must hold a () -> Boolean, and key must not be null.
                PrimaryContentFocus.registerPrimaryContent(key!!, { (contentFocusRequester.value as () -> Boolean)() }, { (shouldRequestFocus.value as () -> Boolean)() })
                // Unlike the other kinds, this one returns an object built from the same key
                // rather than Unit.
                TokenUnregisterAction(6, key)
            }
        }
    }
}
