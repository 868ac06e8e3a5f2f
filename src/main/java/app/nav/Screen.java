/*
 * The app's navigable screens, each with a route string, a display title and a ScreenIcon built
 * from a distinct number; fromRoute maps a route back to its screen.
 */
package app.nav;

import java.util.List;

public enum Screen {
    Login("login", "Login", new ScreenIcon(10)),
    Home("home", "Home", new ScreenIcon(11)),
    Favorites("favorites", "Favorites", new ScreenIcon(12)),
    LiveTv("live_tv", "Live TV", new ScreenIcon(13)),
    Epg("guide", "Guide", new ScreenIcon(14)),
    Movies("movies", "Movies", new ScreenIcon(15)),
    Series("series", "Series", new ScreenIcon(16)),
    Search("search", "Search", new ScreenIcon(17)),
    Settings("settings", "Settings", new ScreenIcon(18));

    public final String route;
    public final String title;
    public final kotlin.jvm.functions.Function0 factory;

    /**
     * Integer division truncates toward zero, so 5 gives -2 and -5 gives 2.
     */
    public static final kotlin.jvm.functions.Function1<Integer, Integer> fallback = offset -> -offset / 2;
    /**
     * Every screen except Login, in an order that differs from declaration (Search comes third);
     * Arrays.asList gives a fixed-size list.
     */
    public static final List<Screen> bottomBarScreens = java.util.Arrays.asList(Screen.Home, Screen.Favorites, Screen.Search, Screen.LiveTv, Screen.Epg, Screen.Movies, Screen.Series, Screen.Settings);

    Screen(String route, String title, kotlin.jvm.functions.Function0 factory) {
        this.route = route;
        this.title = title;
        this.factory = factory;
    }

    /** The screen whose route is [route] (null for routes such as details and the player that are no screen). */
    public static Screen fromRoute(String route) {
        // A linear scan with exact, case-sensitive matching; a null or unknown route returns null.
        for (Screen screen : values()) {
            if (screen.route.equals(route)) return screen;
        }
        return null;
    }
}
