/*
 * Reads five values from the captured episode and season at call time, not at construction, and
 * forwards them in a single Function5 call, returning Unit.
 */
package app.cache;

import app.model.EpisodeInfo;
import app.model.SeasonInfo;

/**
 * Passes the episode's id, extension, season number (0 without a season),
 * episode number and title to the captured callback.
 */
public final class ReportStateAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function5 analytics;
    public final EpisodeInfo event;
    public final SeasonInfo extras;

    public ReportStateAction(kotlin.jvm.functions.Function5 onEpisodePlayed, EpisodeInfo episode, SeasonInfo seriesInfo) {
        this.analytics = onEpisodePlayed;
        this.event = episode;
        this.extras = seriesInfo;
    }

    public Object invoke() {
        EpisodeInfo ep = this.event;
        String episodeId = ep.getId();
        String ext = ep.getContainerExtension();
        // With no season the value is 0; when a season is present, whatever getSeasonNumber
        // returns is passed on.
        Integer seasonNum = this.extras != null
                ? this.extras.getSeasonNumber()
                : 0;
        Integer epNum = ep.getEpisodeNum();
        String epTitle = ep.getTitle();
        // The callback receives the values by position, so its parameters must follow this order.
        analytics.invoke(episodeId, ext, seasonNum, epNum, epTitle);
        return kotlin.Unit.INSTANCE;
    }
}
