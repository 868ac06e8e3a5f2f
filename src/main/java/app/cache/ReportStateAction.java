package app.cache;

import app.model.EpisodeInfo;
import app.model.SeasonInfo;

/**
 * Passes the episode's id, extension, season number (0 without a season),
 * episode number and title to the captured callback.
 */
public final class ReportStateAction implements p9.a {
    public final p9.h analytics;
    public final EpisodeInfo event;
    public final SeasonInfo extras;

    public ReportStateAction(p9.h onEpisodePlayed, EpisodeInfo episode, SeasonInfo seriesInfo) {
        this.analytics = onEpisodePlayed;
        this.event = episode;
        this.extras = seriesInfo;
    }

    public Object invoke() {
        EpisodeInfo ep = this.event;
        String episodeId = ep.id;
        String ext = ep.containerExtension;
        // A missing season is reported as season 0, not null.
        Integer seasonNum = this.extras != null
                ? this.extras.seasonNumber
                : 0;
        Integer epNum = ep.episodeNum;
        String epTitle = ep.title;
        // Arguments go in this order: id, extension, season, episode number, title.
        analytics.b(episodeId, ext, seasonNum, epNum, epTitle);
        return b9.p_2.a;
    }
}
