/*
 * Normalizes provider names: swaps a leading country prefix for a flag, detects adult names by
 * keyword, and reduces category names to letters, digits, +, & and - or an empty string.
 */
package app.catalog4

import java.util.Locale

/**
 * Text-normalization helpers for provider category and channel names.
 *
 * [countryPrefixFlags] maps a short country prefix to its flag string ("US| " → "🇺🇸 ").
 */
object ContentNameUtils {
    private val disallowedCharsPattern = Regex("[^\\p{L}\\p{N}+&\\- ]+")
    private val whitespacePattern = Regex("\\s+")
    private val nonSlugCharsPattern = Regex("[^A-Z0-9+]+")

    val noEventTitles: Set<String> = setOf("NO EVENT", "NO EVENT STREAMING", "NO EVENT NOW")

    // Prefix → flag pairs; the first matching prefix wins.
    private val countryPrefixFlags: List<Pair<String, String>> = listOf(
        "US| " to "🇺🇸 ",
        "CA| " to "🇨🇦 ",
        "UK| " to "🇬🇧 ",
        "NA| " to "🇺🇸🇨🇦 ",
    )

    /**
     * Only the first matching prefix is replaced, and only at the start: "UK| News" gives "🇬🇧
     * News", while "UK|News" without the space stays unchanged.
     */
    fun replaceCountryPrefix(rawName: String): String {
        var result = rawName
        for ((prefix, flag) in countryPrefixFlags) {
            if (result.startsWith(prefix)) {
                result = flag + result.substring(prefix.length)
                break
            }
        }
        return result
    }

    fun normalizeCountryPrefix(rawName: String): String = replaceCountryPrefix(rawName)

    /**
     * Raw substrings are checked first, so "XXX" anywhere matches; the slug pass adds whole-word
     * "PORN", so "Porn Hub" becomes " PORN HUB " and matches, while "PORNO" does not.
     */
    fun isAdultContent(name: String): Boolean {
        val upper = name.uppercase(Locale.ROOT)
        if (upper.contains("ADULT") || upper.contains("XXX") || upper.contains("18+")) return true
        val normalized = nonSlugCharsPattern.replace(name.uppercase(Locale.ROOT), " ")
            .replace(whitespacePattern, " ")
            .trim()
        val slug = " $normalized "
        return listOf("ADULT", "18+", "XXX", "PORN").any { slug.contains(" $it ") }
    }

    /**
     * For example, "US| Sports/News" becomes "US Sports News", and "N/A" reduces to "n a" and
     * returns "", as blank input does.
     */
    fun cleanCategoryName(s: String): String {
        val sanitized = s.replace('|', ' ').replace('/', ' ')
        val afterDisallowed = sanitized.replace(disallowedCharsPattern, " ")
        val collapsed = afterDisallowed.replace(whitespacePattern, " ").trim()
        if (collapsed.isBlank()) return ""
        return when (collapsed.lowercase(Locale.ROOT)) {
            "na", "n a", "none" -> ""
            else -> collapsed
        }
    }
}
