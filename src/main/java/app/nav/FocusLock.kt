/*
 * Sets canFocus on the given focus properties to the stored enabled flag.
 */
package app.nav

import androidx.compose.ui.focus.FocusProperties

class FocusLock(@JvmField val enabled: Boolean) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        properties.canFocus = enabled
    }
}
