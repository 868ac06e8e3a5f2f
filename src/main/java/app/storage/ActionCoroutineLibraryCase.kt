// Taken out of ActionCoroutine (kept here unchanged, out of the build): Coil's DiskLruCache cleanup job;
// DiskLruCache is internal to Coil, its fields are private, and Coil runs the cleanup itself.
package app.storage

import java.io.IOException
import okio.blackholeSink
import okio.buffer

/**
 * Trims the disk cache to its size limit, then rewrites the journal once enough operations have
 * built up. Each step catches its own IOException and records it in a flag on the cache instead of
 * throwing. A failed trim therefore still lets the journal check run.
 */
internal fun trimDiskCache(cache: DiskLruCache) {
  synchronized(cache) {
    // Holding the cache lock makes the state check and the trim one step, so close cannot happen
    // in between.
    if (!cache.initialized || cache.closed) {
      return // Nothing to do before initialization or after close.
    }

    try {
      cache.trimToSize()
    } catch (e: IOException) {
      cache.mostRecentTrimFailed = true
    }

    try {
      // The journal is rewritten only after 2000 operations since the last rewrite.
      if (cache.operationsSinceRewrite >= 2000) {
        // With 1999 operations since the last rewrite the journal is left alone; at 2000 or more
        // it is rewritten.
        cache.writeJournal()
      }
    } catch (e: IOException) {
      cache.mostRecentRebuildFailed = true

      // Replace the journal writer with a black hole so later writes can no longer fail.
      cache.journalWriter = blackholeSink().buffer()
    }
  }
}
