/*
 * Wraps a download stream, counts the bytes passing through both read overloads, and logs progress
 * while handing a GuideLoadProgress with phase "download" to an optional listener. Reports are
 * throttled by elapsed time and by megabyte boundaries kept in mutable fields, so the counts are
 * cumulative over the whole stream.
 */
package app.catalog4

import android.util.Log
import java.io.FilterInputStream
import java.io.InputStream

internal class DownloadProgressInputStream(
    `in`: InputStream,
    private val contentLength: Long?,
    private val progressListener: ((GuideLoadProgress) -> Unit)?,
) : FilterInputStream(`in`) {
    private var bytesRead = 0L
    /**
     * Starts at zero, so the first counted read always reports because the elapsed time already
     * exceeds 1.5 seconds.
     */
    private var lastReportMillis = 0L
    private var nextReportThreshold = 1_048_576L

    // Reports at most every 1.5 seconds unless another megabyte has been read.
    private fun reportProgress(count: Int) {
        bytesRead += count.toLong()
        val now = System.currentTimeMillis()
        if (bytesRead < nextReportThreshold && now - lastReportMillis < 1_500L) {
            return
        }
        // Advances past every boundary crossed in one read: a jump from 0.5 MiB to 3.5 MiB moves
        // the threshold from 1 MiB to 4 MiB in three steps.
        while (bytesRead >= nextReportThreshold) {
            nextReportThreshold += 1_048_576L
        }
        lastReportMillis = now
        // Null when the length is unknown or not positive, logged as -1; 524288 of 1048576 bytes
        // gives 50, and any overshoot is capped at 100.
        val progressPercent =
            contentLength
                ?.takeIf { total -> total > 0L }
                ?.let { total ->
                    ((bytesRead * 100L) / total).toInt().coerceIn(0, 100)
                }
        Log.i(
            "XtreamApi",
            "xmltv download progress bytes=$bytesRead contentLength=${contentLength ?: -1L} percent=${progressPercent ?: -1}",
        )
        progressListener?.invoke(
            GuideLoadProgress(
                phase = "download",
                bytesRead = bytesRead,
                contentLengthBytes = contentLength,
            ),
        )
    }

    override fun read(): Int {
        val value = super.read()
        if (value >= 0) {
            reportProgress(1)
        }
        return value
    }

    override fun read(
        buffer: ByteArray,
        offset: Int,
        length: Int,
    ): Int {
        val count = super.read(buffer, offset, length)
        // End of stream (-1) and zero-byte reads add nothing and trigger no report.
        if (count > 0) {
            reportProgress(count)
        }
        return count
    }
}
