/*
 * Names the two guide sources, each paired with its label text.
 */
package app.catalog4

/**
 * Where the guide comes from: DEFAULT asks the provider's short EPG per channel (get_short_epg),
 * FULL_XMLTV downloads and parses the whole xmltv.php guide. [label] is what settings shows and
 * matches against.
 */
enum class EpgLoadMode(val label: String) {
    /**
     * Settings match against this text, so changing it changes which setting selects the mode.
     */
    DEFAULT("Short EPG"),
    FULL_XMLTV("Full XMLTV"),
}
