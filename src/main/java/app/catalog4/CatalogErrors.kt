package app.catalog4

import java.io.IOException

/**
 * The server could not be reached at all (no route, refused, timed out): the kind of failure a
 * switch to the fallback server can mend. HTTP errors are answers, so they never count.
 */
val Throwable.isIgnorable: Boolean
    get() = this is IOException

/** Whether trying again later can help: retryable HTTP statuses and network failures. */
val Throwable.isRetryable: Boolean
    get() = XmltvUtil.isRetryableHttpError(this) || this is IOException

/** The text the user sees for a failed load. */
fun Throwable.toDisplayMessage(): String =
    message?.takeIf { it.isNotBlank() } ?: "Catalog load failed (${javaClass.simpleName})"
