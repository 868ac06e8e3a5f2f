package app.nav;

import java.util.List;

/**
 * Each screen carries its route string, display title and factory.
 */
public enum Screen {
    Login("login", "Login", new b7.f_2(10)),
    Home("home", "Home", new b7.f_2(11)),
    Favorites("favorites", "Favorites", new b7.f_2(12)),
    LiveTv("live_tv", "Live TV", new b7.f_2(13)),
    Epg("guide", "Guide", new b7.f_2(14)),
    Movies("movies", "Movies", new b7.f_2(15)),
    Series("series", "Series", new b7.f_2(16)),
    Search("search", "Search", new b7.f_2(17)),
    Settings("settings", "Settings", new b7.f_2(18));

    public final String route;
    public final String title;
    public final p9.a factory;

    public static final l6.b_2 fallback = new l6.b_2(20);
    /**
     * Order of this list sets the bottom-bar order; Login is left out.
     */
    public static final List bottomBarScreens = c9.p_2.M(new Screen[]{Screen.Home, Screen.Favorites, Screen.Search, Screen.LiveTv, Screen.Epg, Screen.Movies, Screen.Series, Screen.Settings});

    Screen(String route, String title, p9.a factory) {
        this.route = route;
        this.title = title;
        this.factory = factory;
    }
}
