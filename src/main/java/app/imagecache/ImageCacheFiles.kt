/*
 * Builds the image cache directory path by joining a fixed relative directory name onto a given
 * base file's path.
 */
package app.imagecache

import java.io.File

abstract class ImageCacheFiles {
    companion object {
        /** Resolves the relative "image_cache" path against [file]. */
        @JvmStatic
        fun resolveImageCache(file: File): File {
            val cacheDir = File("image_cache")
            if (cacheDir.isAbsolute) return cacheDir
            val basePath = file.toString()
            // A separator is added only for a non-empty base without a trailing one, so base
            // "/data" with '/' yields "/data/image_cache".
            return if (basePath.isNotEmpty() && !basePath.endsWith(File.separatorChar)) File("$basePath${File.separatorChar}$cacheDir")
                   else File("$basePath$cacheDir")
        }
    }
}
