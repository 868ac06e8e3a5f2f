package app.imageloader.internal;

import android.os.SystemClock;

/**
 * Reads are allowed while the watched directory holds fewer than 800 entries; the count is only
 * refreshed after 30 calls or 30 s. Writes need both dimensions of the request to exceed 100.
 */
public final class DiskCachePolicy implements CachePolicy {
    public static e7.i_2 cacheDirectory;
    public static final DiskCachePolicy instance = new DiskCachePolicy();

    @Override
    public boolean allowsReads() {
        synchronized (FileCountLimiter.lock) {
            // Post-increment counts this call, so the directory is listed again on the 31st call
            // or once 30 s have passed since the last listing, whichever comes first.
            if (FileCountLimiter.checks++ >= 30 || SystemClock.uptimeMillis() > FileCountLimiter.lastCheckMillis + 30 * 1000L) {
                FileCountLimiter.checks = 0;
                FileCountLimiter.lastCheckMillis = SystemClock.uptimeMillis();

                // Only allow reads while the directory holds fewer than 800 entries.
                String[] list = FileCountLimiter.directory.list();
                // A null listing counts as an empty directory, so reads stay allowed.
                if (list == null) {
                    list = new String[0];
                }

                FileCountLimiter.hasSpace = list.length < 800;
            }

            // Between refreshes the last computed answer is returned unchanged.
            return FileCountLimiter.hasSpace;
        }
    }

    @Override
    public boolean allowsWrites(coil.size.Size request) {
        // A dimension that is not in pixels keeps Integer.MAX_VALUE and so passes the size check.
        int probableWidth = Integer.MAX_VALUE;
        int probableHeight = Integer.MAX_VALUE;
        coil.size.Dimension width = request.getWidth();
        coil.size.Dimension.Pixels size = width instanceof coil.size.Dimension.Pixels ? (coil.size.Dimension.Pixels) width : null;
        if (size != null) {
            probableWidth = size.px;
        }
        coil.size.Dimension height = request.getHeight();
        coil.size.Dimension.Pixels size2 = height instanceof coil.size.Dimension.Pixels ? (coil.size.Dimension.Pixels) height : null;
        if (size2 != null) {
            probableHeight = size2.px;
        }

        // Both sides must be strictly greater than 100; for example a 100x400 request is not
        // written.
        return probableWidth > 100 && probableHeight > 100;
    }
}
