/*
 * Streams an XMLTV document through a pull parser and turns each programme that overlaps the time
 * window on a known channel into an EpgProgramEntity. Rows are collected in batches of 500 and
 * handed to batchSink. progressListener gets a parse update after each full batch, every 10,000
 * scanned programmes, and at the end. Parsing stops early once 70,000 rows are reached. The return
 * value is the number of rows handed to batchSink.
 */
package app.catalog4

import android.util.Log
import android.util.Xml
import app.catalog4.XmltvUtil.logParseProgress
import app.catalog4.XmltvUtil.parseXmltvTime
import app.catalog4.XmltvUtil.truncateAtWord
import app.model.Channel
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * channelsById maps the XMLTV channel attribute to a channel. Programmes for any other id are
 * counted as scanned but not stored.
 */
class XmltvParser(
    private val providerId: String,
    private val channelsById: LinkedHashMap<String, Channel>,
    private val windowStartMillis: Long,
    private val progressListener: (GuideLoadProgress) -> Unit,
    private val batchSink: (List<EpgProgramEntity>) -> Unit
) : (InputStream) -> Int {
    override operator fun invoke(input: InputStream): Int {
        // Programmes are kept from 6 hours before the window start up to 48 hours after it.
        val startAt = windowStartMillis - 6 * 60 * 60 * 1000L
        val endAt = windowStartMillis + 48 * 60 * 60 * 1000L
        // Namespace processing is off, so tags are compared by their literal names.
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, null)

        // One timestamp is used as savedAtMillis for every row of this parse.
        val now = System.currentTimeMillis()
        var scanned = 0
        var matched = 0
        var stored = 0
        // The next scanned count at which a progress update is sent, whatever the batching.
        var advanceProgressAt = 10_000
        val batch = ArrayList<EpgProgramEntity>(INSERT_BATCH_SIZE)

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            // Only programme start tags are acted on. The children of programmes that fail the
            // filter are stepped over one event at a time by this outer loop.
            if (event == XmlPullParser.START_TAG && parser.name == "programme") {
                scanned++
                val channelId = parser.getAttributeValue(null, "channel")?.trim().orEmpty()
                val channel = channelsById[channelId]
                val start = parser.getAttributeValue(null, "start")?.parseXmltvTime()
                val stop = parser.getAttributeValue(null, "stop")?.parseXmltvTime()
                // Overlap test: a programme is kept if it ends after startAt and starts before
                // endAt, so one ending exactly at startAt is dropped. Zero-length or reversed
                // times and unparseable timestamps are dropped too.
                if (channel != null && start != null && stop != null && stop > start && stop > startAt && start < endAt) {
                    var title: String? = null
                    var description = ""
                    var iconSrc = ""
                    var categoryName = channel.category
                    var rating = ""
                    val depth = parser.depth
                    var inner = parser.next()
                    // Reads child events until the end tag named programme at the same depth as
                    // the start tag.
                    while (!(inner == XmlPullParser.END_TAG && parser.depth == depth && parser.name == "programme")) {
                        if (inner == XmlPullParser.START_TAG) {
                            // nextText leaves the parser on the child's end tag, so the
                            // parser.next() below moves past it. For repeated tags the last one
                            // wins, and a blank category keeps the channel's category.
                            when (parser.name) {
                                "title" -> title = parser.nextText().trim()
                                "desc" -> description = parser.nextText().trim()
                                "category" -> parser.nextText().trim().takeIf(String::isNotBlank)?.let { categoryName = it }
                                "rating" -> {
                                    // Scans the rating element for a value child. The last
                                    // non-blank value replaces rating, and a rating without one
                                    // leaves rating unchanged.
                                    val ratingDepth = parser.depth
                                    var ratingInner = parser.next()
                                    var ratingValue = ""
                                    while (!(ratingInner == XmlPullParser.END_TAG && parser.depth == ratingDepth && parser.name == "rating")) {
                                        if (ratingInner == XmlPullParser.START_TAG && parser.name == "value") {
                                            ratingValue = parser.nextText().trim()
                                        }
                                        ratingInner = parser.next()
                                    }
                                    if (ratingValue.isNotBlank()) {
                                        rating = ratingValue
                                    }
                                }
                                "icon" -> iconSrc = parser.getAttributeValue(null, "src")?.trim().orEmpty()
                            }
                        }
                        inner = parser.next()
                    }
                    // The title falls back to the channel name when it is missing or blank. The
                    // thumbnail falls back to the channel logo and is null when both are blank.
                    // Text fields are clipped to 120, 240, 240, 24 and 80 characters.
                    val row = EpgProgramEntity(
                        connectionKey = providerId,
                        channelId = channel.id,
                        startTime = start,
                        endTime = stop,
                        title = truncateAtWord(120, title.takeUnless(String?::isNullOrBlank) ?: channel.name),
                        description = truncateAtWord(240, description),
                        thumbnailUrl = truncateAtWord(240, iconSrc.ifBlank { channel.logoUrl }).takeIf(String::isNotBlank),
                        rating = truncateAtWord(24, rating),
                        genre = truncateAtWord(80, categoryName),
                        source = "xtream_xmltv",
                        savedAtMillis = now
                    )
                    matched++
                    batch.add(row)
                    if (batch.size >= INSERT_BATCH_SIZE) {
                        // A copy is sent because batch is cleared and reused right after.
                        batchSink(batch.toList())
                        stored += batch.size
                        logParseProgress(scanned, matched, stored, capped = false, progressListener = progressListener)
                        batch.clear()
                    }
                    // Pending rows count toward the cap, so the limit is on matched rows. Example:
                    // the 70,000th match fills the 140th batch, which flushes above, leaving
                    // stored at 70,000 and nothing pending. Only the log and the capped update
                    // then run before returning, and the rest of the document is not read.
                    if (stored + batch.size >= 70_000) {
                        if (batch.isNotEmpty()) {
                            batchSink(batch.toList())
                            stored += batch.size
                            batch.clear()
                        }
                        // This comes to 54: the 6 hours before the window start plus the 48 hours
                        // after it.
                        val windowHours = (endAt - startAt) / 60L / 60L / 1000L
                        Log.w("GuideBackend", "EPG_XMLTV_STORAGE_CAP_REACHED scanned=$scanned matched=$matched rows=$stored max=70000 windowHours=$windowHours")
                        logParseProgress(scanned, matched, stored, capped = true, progressListener = progressListener)
                        return stored
                    }
                }
                // Checked for every scanned programme, matched or not. The reported count includes
                // rows still pending in batch.
                if (scanned >= advanceProgressAt) {
                    logParseProgress(scanned, matched, stored + batch.size, capped = false, progressListener = progressListener)
                    advanceProgressAt += 10_000
                }
            }
            event = parser.next()
        }
        // Flushes the last partial batch so fewer than 500 leftover rows are still stored.
        if (batch.isNotEmpty()) {
            batchSink(batch.toList())
            stored += batch.size
        }
        Log.i("GuideBackend", "EPG_XMLTV_PARSE_COMPLETE scanned=$scanned matched=$matched rows=$stored")
        logParseProgress(scanned, matched, stored, capped = false, progressListener = progressListener)
        return stored
    }

    companion object {
        private const val INSERT_BATCH_SIZE = 500
    }
}
