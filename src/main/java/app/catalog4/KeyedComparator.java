package app.catalog4;

import app.model.Channel;
import app.model.ContentItem;
import app.model.EpisodeInfo;
import app.model.Program;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator whose ordering is chosen by kind; every case delegates to c9.d0_2.n.
 */
public final class KeyedComparator implements Comparator {
    public final int kind;

    public KeyedComparator(int value) {
        this.kind = value;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Kind 0 orders map entries by their ResumePosition timestamp.
                return c9.d0_2.n(Long.valueOf(((ResumePosition) ((Map.Entry) obj).getValue()).timestamp), Long.valueOf(((ResumePosition) ((Map.Entry) obj2).getValue()).timestamp));
            case 1: {
                // Newest first; a missing timestamp sorts as the oldest.
                ContentItem item1 = (ContentItem) obj;
                long j = Long.MIN_VALUE;
                ContentItem item = (ContentItem) obj2;
                Long recentlyAddedAtMillis = item.recentlyAddedAtMillis;
                // A null timestamp becomes Long.MIN_VALUE, so items without one come after all
                // dated items.
                if (recentlyAddedAtMillis == null) {
                    recentlyAddedAtMillis = Long.MIN_VALUE;
                }
                Long item2 = recentlyAddedAtMillis;
                Long valueOf = item1.recentlyAddedAtMillis;
                if (valueOf != null) {
                    j = valueOf;
                }
                // The arguments are swapped, second item first, which gives the descending order.
                return c9.d0_2.n(item2, j);
            }
            case 2:
                return c9.d0_2.n(((CatalogMemberRow) obj).d, ((CatalogMemberRow) obj2).d);
            case 3:
                return c9.d0_2.n(((Program) obj).startTime, ((Program) obj2).startTime);
            case 4:
                // Kind 4 orders map entries by their Integer key.
                return c9.d0_2.n((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 5:
                return c9.d0_2.n(((EpisodeInfo) obj).episodeNum, ((EpisodeInfo) obj2).episodeNum);
            // Kinds 6, 7 and 8 all order channels by number.
            case 6:
                return c9.d0_2.n(((Channel) obj).number, ((Channel) obj2).number);
            case 7:
                return c9.d0_2.n(((Channel) obj).number, ((Channel) obj2).number);
            case 8:
                return c9.d0_2.n(((Channel) obj).number, ((Channel) obj2).number);
            // Any kind not listed above falls back to the same newest-first order as kind 1.
            default: {
                ContentItem item1 = (ContentItem) obj;
                long j = Long.MIN_VALUE;
                ContentItem item = (ContentItem) obj2;
                Long recentlyAddedAtMillis = item.recentlyAddedAtMillis;
                if (recentlyAddedAtMillis == null) {
                    recentlyAddedAtMillis = Long.MIN_VALUE;
                }
                Long item2 = recentlyAddedAtMillis;
                Long valueOf = item1.recentlyAddedAtMillis;
                if (valueOf != null) {
                    j = valueOf;
                }
                return c9.d0_2.n(item2, j);
            }
        }
    }
}
