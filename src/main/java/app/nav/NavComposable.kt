/*
 * Serves as one four-argument content function for navigation destinations, choosing by caseIndex
 * among movie categories, series categories, search and live TV. In the first three cases, first
 * and second are String callbacks and p3 is the Composer. Each callback is wrapped in a
 * StringForwarder kept in a remembered slot and rebuilt only when composer.changed reports that
 * callback changed. This way the screens receive the same wrapper instance across recompositions.
 * The live TV case instead reads an ItemPresentation and a Brush and follows the change flags in
 * p4.
 */
package app.nav

import androidx.compose.ui.graphics.Brush
import androidx.compose.runtime.Composer
import app.cache.MovieCategoriesScreen
import app.cache.SeriesCategoriesScreen
import app.home.LiveTvScreen
import app.search.SearchScreen
import app.ui.ItemPresentation

class NavComposable(
    private val first: Any?,
    private val caseIndex: Int,
    private val second: Any?
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val outerCallback = first as (String) -> Unit
                val innerCallback = second as (String) -> Unit
                val composer = p3 as Composer
                val outerChanged = composer.changed(outerCallback)
                // Remembered slots are consumed in call order, so the outer wrapper must be read
                // before the inner one on every pass.
                var onOuter = composer.rememberedValue()
                val empty = Composer.Empty
                if (outerChanged || onOuter === empty) {
                    // Case numbers 2 and 3 both fall in 0..11, so these wrappers pass the String
                    // through unchanged.
                    onOuter = StringForwarder(outerCallback, 2)
                    composer.updateRememberedValue(onOuter)
                }
                val innerChanged = composer.changed(innerCallback)
                var onInner = composer.rememberedValue()
                if (innerChanged || onInner === empty) {
                    onInner = StringForwarder(innerCallback, 3)
                    composer.updateRememberedValue(onInner)
                }
                MovieCategoriesScreen(0, composer, onOuter as (String) -> Unit, onInner as (String) -> Unit, null)
            }
            1 -> {
                val outerCallback = first as (String) -> Unit
                val innerCallback = second as (String) -> Unit
                val composer = p3 as Composer
                val outerChanged = composer.changed(outerCallback)
                var onOuter = composer.rememberedValue()
                val empty = Composer.Empty
                if (outerChanged || onOuter === empty) {
                    onOuter = StringForwarder(outerCallback, 10)
                    composer.updateRememberedValue(onOuter)
                }
                val innerChanged = composer.changed(innerCallback)
                var onInner = composer.rememberedValue()
                if (innerChanged || onInner === empty) {
                    onInner = StringForwarder(innerCallback, 11)
                    composer.updateRememberedValue(onInner)
                }
                SeriesCategoriesScreen(0, composer, onOuter as (String) -> Unit, onInner as (String) -> Unit, null)
            }
            2 -> {
                // callback1 is wrapped twice, as cases 5 and 8, and callback2 twice, as 6 and 7.
                // This gives four separate remembered wrappers for the four SearchScreen
                // callbacks, and all of them forward a String.
                val callback1 = first as (String) -> Unit
                val callback2 = second as (String) -> Unit
                val composer = p3 as Composer
                val firstChanged = composer.changed(callback1)
                var onFirst = composer.rememberedValue()
                val empty = Composer.Empty
                if (firstChanged || onFirst === empty) {
                    onFirst = StringForwarder(callback1, 5)
                    composer.updateRememberedValue(onFirst)
                }
                val secondChanged = composer.changed(callback2)
                var onSecond = composer.rememberedValue()
                if (secondChanged || onSecond === empty) {
                    onSecond = StringForwarder(callback2, 6)
                    composer.updateRememberedValue(onSecond)
                }
                // Each changed call records its comparison in its own slot. Repeating the check
                // for the same callback keeps every wrapper paired with its own change record.
                val thirdChanged = composer.changed(callback2)
                var onThird = composer.rememberedValue()
                if (thirdChanged || onThird === empty) {
                    onThird = StringForwarder(callback2, 7)
                    composer.updateRememberedValue(onThird)
                }
                val fourthChanged = composer.changed(callback1)
                var onFourth = composer.rememberedValue()
                if (fourthChanged || onFourth === empty) {
                    onFourth = StringForwarder(callback1, 8)
                    composer.updateRememberedValue(onFourth)
                }
                SearchScreen(
                    onFirst as (String) -> Unit,
                    onSecond as (String) -> Unit,
                    onThird as (String) -> Unit,
                    onFourth as (String) -> Unit,
                    null,
                    composer,
                    0
                )
            }
            else -> {
                val liveItemCallback = first as ItemPresentation
                val liveItemCallback2 = second as Brush
                val composer = p3 as Composer
                val changed = p4 as Int
                // 0x81 covers bits 0 and 7 of changed. The screen is skipped only when bit 7 is
                // set, bit 0 is clear and the composer is skipping. For example, 128 can skip, but
                // 129 always draws.
                if ((changed and 0x81) == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    LiveTvScreen(liveItemCallback, liveItemCallback2, null, composer, 0)
                }
            }
        }
        return Unit
    }
}
