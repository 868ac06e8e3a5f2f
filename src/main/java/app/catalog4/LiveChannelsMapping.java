/*
 * Pairs a channel list with a HashMap and gives the pair value equality, hashing and a text form
 * over both fields.
 */
package app.catalog4;

import java.util.HashMap;
import java.util.List;

public final class LiveChannelsMapping {
    public final List channels;
    public final HashMap epgChannelIdByChannelId;

    public LiveChannelsMapping(List channels, HashMap epgChannelIdByChannelId) {
        this.channels = channels;
        this.epgChannelIdByChannelId = epgChannelIdByChannelId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LiveChannelsMapping) {
            LiveChannelsMapping liveChannelsMapping = (LiveChannelsMapping) obj;
            if (this.channels.equals(liveChannelsMapping.channels) && this.epgChannelIdByChannelId.equals(liveChannelsMapping.epgChannelIdByChannelId)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // channels.hashCode()*31 plus the map's hash, so an empty list (hash 1) with an empty map
        // (hash 0) gives 31; both fields must be non-null.
        return this.epgChannelIdByChannelId.hashCode() + (this.channels.hashCode() * 31);
    }

    public final String toString() {
        return "LiveChannelsMapping(channels=" + this.channels + ", epgChannelIdByChannelId=" + this.epgChannelIdByChannelId + ")";
    }
}
