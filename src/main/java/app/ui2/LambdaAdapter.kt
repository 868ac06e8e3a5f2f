/*
 * Puts four two-argument operations behind one function type, and kind selects which one runs.
 * Kind 0 calls a captured function to get a FocusRequester for an EpgEntry, and kind 1 renders a
 * ChannelPanel for a captured Channel. The remaining kinds find the next delimiter in a text from
 * a start index, using either captured strings or captured characters, and return the match start
 * and length, or null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.channel.ChannelPanel
import app.model.Channel
import app.model.EpgEntry
import java.util.NoSuchElementException

class LambdaAdapter(
    val kind: Int,
    val captured: Any
) : (Any?, Any?) -> Any? {

    /**
     * This constructor always builds the channel-rendering variant, kind 1.
     */
    constructor(captured: Channel, kind: Int) : this(1, captured)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (this.kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val function = this@LambdaAdapter.captured as Function2<Any?, Any?, Any?>
                // The arguments are cast to Int and EpgEntry first, so a value of the wrong type
                // throws ClassCastException.
                function.invoke(p1 as Int, p2 as EpgEntry) as androidx.compose.ui.focus.FocusRequester
            }
            1 -> {
                val channel = this@LambdaAdapter.captured as Channel
                val composer = p1 as Composer
                p2 as Int
                // p2 is only cast, and the changed flags passed on are always
                // updateChangedFlags(1).
                ChannelPanel.render(channel, composer, updateChangedFlags(1))
                Unit
            }
            2 -> {
                val list = this@LambdaAdapter.captured as List<*>
                val charSequence = p1 as CharSequence
                var startIndex = p2 as Int
                // A single string is found with indexOf. With several strings, each position from
                // startIndex up to the text length is tried in order, and the first listed string
                // that matches there wins, so the earliest position is returned. Matching is
                // case-sensitive. For example, the text "a;b,c" with strings [",", ";"] from 0
                // matches ";" at 1.
                val rangeDelim: Pair<Int, String>? = if (list.size == 1) {
                    if (list.size == 0) throw NoSuchElementException("List is empty.")
                    if (list.size != 1) throw IllegalArgumentException("List has more than one element.")
                    val str = list[0] as String
                    val chIndex = charSequence.indexOf(str, startIndex, false)
                    if (chIndex >= 0) Pair(chIndex, str) else null
                } else {
                    startIndex = if (startIndex < 0) 0 else startIndex
                    var match: Pair<Int, String>? = null
                    // A delimiter may also be looked up right at the end of the text
                    if (charSequence is String) {
                        for (index in startIndex..charSequence.length) {
                            var foundStr: String? = null
                            for (element in list) {
                                val str = element as String
                                // regionMatches returns false when the string would run past the
                                // end of the text, so the inclusive upper bound causes no
                                // out-of-range read.
                                if (str.regionMatches(0, charSequence, index, str.length, false)) {
                                    foundStr = str
                                    break
                                }
                            }
                            if (foundStr != null) {
                                match = Pair(index, foundStr)
                                break
                            }
                        }
                    } else {
                        for (index in startIndex..charSequence.length) {
                            var foundStr: String? = null
                            for (element in list) {
                                val str = element as String
                                if (str.regionMatches(0, charSequence, index, str.length, false)) {
                                    foundStr = str
                                    break
                                }
                            }
                            if (foundStr != null) {
                                match = Pair(index, foundStr)
                                break
                            }
                        }
                    }
                    match
                }
                // Only the length of the matched string is kept, so (1, ";") becomes (1, 1).
                if (rangeDelim != null) {
                    val firstVal = rangeDelim.first
                    val secondVal = rangeDelim.second.length
                    Pair(firstVal, secondVal)
                } else {
                    null
                }
            }
            else -> {
                val delimiterChars = this@LambdaAdapter.captured as CharArray
                val charSequence = p1 as CharSequence
                // A match is always a single character, so the length is 1; for example, [';'] in
                // "ab;c" from 0 gives (2, 1).
                val chIndex = charSequence.indexOfAny(delimiterChars, p2 as Int, false)
                if (chIndex < 0) null else Pair(chIndex, 1)
            }
        }
    }
}
