package app.channelsearch

import app.details.DescriptionText

/**
 * Kind 0 filters entries by name against the text, kind 1 prepends the text to a value,
 * any other kind adds the text as a lazy list item.
 */
class AffixTransform(
    @JvmField val text: String,
    @JvmField val kind: Int
) : p9.c_2 {

    override fun invoke(o1: Any?): Any? {
        when (kind) {
            0 -> {
                val indexed = o1 as IndexedLiveChannel
                val text = this.text
                // A blank text keeps every entry; otherwise an entry is dropped when its name
                // passes the case-sensitive check against the text.
                return !(if (!x9.g_2.j0(text)) x9.n_2.U(indexed.titleLower, text, false) else false)
            }
            1 -> {
                var value = o1 as String
                val blank = x9.g_2.j0(value)
                val text = this.text
                // A blank value becomes the text only if it is shorter than it; a non-blank value
                // always gets the text in front.
                if (blank) {
                    if (value.length < text.length) {
                        value = text
                    }
                } else {
                    value = text + value
                }
                return value
            }
            else -> {
                val scope = o1 as x.g_2
                val content = DescriptionText(this.text, 5)
                // Adds one item keyed "description_text", so only one such item can exist per
                // list.
                x.g_2.x(scope, "description_text", s0.a(-816608570, content, true))
                return b9.p_2.a
            }
        }
    }
}
