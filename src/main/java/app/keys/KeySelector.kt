/*
 * Supplies lazy-list keys by taking an item's id. kind picks the cast, and any kind other than 11
 * or 12 is treated as a settings category.
 */
package app.keys

import app.model.Channel
import app.model.ChannelCategory
import app.model.SettingsCategory

/** The lazy-list key of a row's item, by list: 11 channel categories, 12 channels, 14 settings categories. */
class KeySelector(private val kind: Int) : (Any?) -> Any {
    /**
     * An item of the wrong type for the kind throws ClassCastException.
     */
    override fun invoke(item: Any?): Any = when (kind) {
        11 -> (item as ChannelCategory).id
        12 -> (item as Channel).id
        else -> (item as SettingsCategory).id
    }
}
