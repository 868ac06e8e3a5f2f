/*
 * Picks one of several orderings by kind, all ascending: 0 orders map entries by their
 * ResumePosition timestamp, 3 orders programs by start time, 4 orders map entries by Integer key,
 * 5 orders episodes by episode number, and 6, 7 and 8 order channels by number. Kind 1, and every
 * kind not listed, sorts content items newest first by recently-added time.
 */
package app.catalog4;

import app.model.Channel;
import app.model.ContentItem;
import app.model.EpisodeInfo;
import app.model.Program;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator whose ordering is chosen by kind; every case delegates to Kotlin's compareValues.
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
                // Each entry's value is cast to ResumePosition, so a map holding another value
                // type fails with ClassCastException.
                return kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((ResumePosition) ((Map.Entry) obj).getValue()).timestamp), Long.valueOf(((ResumePosition) ((Map.Entry) obj2).getValue()).timestamp));
            case 1: {
                // Newest first; a missing timestamp sorts as the oldest.
                ContentItem item1 = (ContentItem) obj;
                long j = Long.MIN_VALUE;
                ContentItem item = (ContentItem) obj2;
                Long recentlyAddedAtMillis = item.getRecentlyAddedAtMillis();
                if (recentlyAddedAtMillis == null) {
                    recentlyAddedAtMillis = Long.MIN_VALUE;
                }
                Long item2 = recentlyAddedAtMillis;
                Long valueOf = item1.getRecentlyAddedAtMillis();
                if (valueOf != null) {
                    j = valueOf;
                }
                // obj2's time is passed first, which reverses the order: with times 100 and 200,
                // the item at 200 comes first. Two items that both lack a time compare equal.
                return kotlin.comparisons.ComparisonsKt.compareValues(item2, j);
            }
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Program) obj).getStartTime(), ((Program) obj2).getStartTime());
            case 4:
                // Keys are cast to Integer, so only maps with Integer keys can be sorted with this
                // kind.
                return kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 5:
                return kotlin.comparisons.ComparisonsKt.compareValues(((EpisodeInfo) obj).getEpisodeNum(), ((EpisodeInfo) obj2).getEpisodeNum());
            case 6:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Channel) obj).getNumber(), ((Channel) obj2).getNumber());
            case 7:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Channel) obj).getNumber(), ((Channel) obj2).getNumber());
            case 8:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Channel) obj).getNumber(), ((Channel) obj2).getNumber());
            // Kind 2, and any kind outside 0 to 8, lands here and gets the same newest-first rule
            // as kind 1.
            default: {
                ContentItem item1 = (ContentItem) obj;
                long j = Long.MIN_VALUE;
                ContentItem item = (ContentItem) obj2;
                Long recentlyAddedAtMillis = item.getRecentlyAddedAtMillis();
                if (recentlyAddedAtMillis == null) {
                    recentlyAddedAtMillis = Long.MIN_VALUE;
                }
                Long item2 = recentlyAddedAtMillis;
                Long valueOf = item1.getRecentlyAddedAtMillis();
                if (valueOf != null) {
                    j = valueOf;
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(item2, j);
            }
        }
    }
}
