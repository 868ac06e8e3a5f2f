package app.storage

import android.opengl.Matrix
import app.graphics.FrameValues
import app.util.closeQuietly
import okio.Path
import kotlin.math.sqrt

/**
 * Edits the files of a cache entry. The [Int] constructor sets up other state instead:
 * kind 2 holds two 4x4 matrices, any other kind a lock object and two lists.
 */
class Editor {
    companion object {
        /**
         * Sets [rotationMatrix] to a rotation about the Y axis taken from the
         * elements 8 and 10 of [rotationVector].
         */
        @JvmStatic
        fun computeRotationMatrix(rotationMatrix: FloatArray, rotationVector: FloatArray) {
            // Only elements 0, 2, 8 and 10 are overwritten, so the identity reset keeps the Y row
            // and the fourth row and column.
            Matrix.setIdentityM(rotationMatrix, 0)
            val m10 = rotationVector[10]
            val m8 = rotationVector[8]
            // Normalising by the length of (m8, m10) makes cos² + sin² equal 1; with 3 and 4 the
            // norm is 5, giving cos 0.8 and sin 0.6. Both zero give NaN.
            val norm = sqrt(m8 * m8 + m10 * m10)
            val cos = rotationVector[10] / norm
            rotationMatrix[0] = cos
            val sin = rotationVector[8]
            rotationMatrix[2] = sin / norm
            rotationMatrix[8] = -sin / norm
            rotationMatrix[10] = cos
        }
    }

    val entry: Any
    var written: Any?
    var cache: Any?
    var closed: Boolean = false

    /**
     * Only kind 2 leaves closed false; every other kind starts closed, so complete and file throw
     * for it.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> {
                entry = FloatArray(16)
                written = FloatArray(16)
                cache = FrameValues(6, 0.toByte())
            }
            else -> {
                entry = Any()
                written = ArrayList<Any?>()
                cache = ArrayList<Any?>()
                closed = true
            }
        }
    }

    /**
     * Two slots, one per file index; file() marks a slot true for any index in range and throws
     * past it.
     */
    constructor(cache: DiskLruCache, entry: Entry) {
        this.cache = cache
        this.entry = entry
        written = BooleanArray(2)
    }

    fun complete(success: Boolean) {
        val diskLruCache = cache as DiskLruCache
        // Both the closed check and the edit completion hold the cache lock, so two calls cannot
        // both complete.
        synchronized(diskLruCache) {
            if (closed) {
                throw IllegalStateException("editor is closed")
            }
            // An editor no longer attached to its entry is just marked closed without touching the
            // cache.
            if ((entry as Entry).currentEditor == this) {
                DiskLruCache.completeEdit(diskLruCache, this, success)
            }
            closed = true
        }
    }

    fun file(index: Int): Path {
        val diskLruCache = cache as DiskLruCache
        synchronized(diskLruCache) {
            if (closed) {
                throw IllegalStateException("editor is closed")
            }
            (written as BooleanArray)[index] = true
            val file = (entry as Entry).dirtyFiles[index]
            val fileSystem = diskLruCache.fileSystem
            // Make sure the file exists so it can be read back.
            if (!fileSystem.exists(file)) {
                // Opening and closing a sink creates an empty file, so the returned path exists
                // before the caller uses it.
                closeQuietly(fileSystem.sink(file))
            }
            return file
        }
    }
}
