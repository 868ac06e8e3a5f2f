package app.home;

import app.ui.PlayerLambdas;
import s0.a;

public abstract class HomeDefaults {
    /**
     * Built once when the class loads, then shared by all readers.
     */
    public static final a DEFAULT_SPEC = new a(-1772208212, new PlayerLambdas(12), false);
}
