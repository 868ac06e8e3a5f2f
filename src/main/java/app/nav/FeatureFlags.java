package app.nav;

import k0.f1_2;

public abstract class FeatureFlags {
    /**
     * Observable flag, false until set.
     */
    public static final f1_2 featureState = k0.d_2.P(Boolean.FALSE, k0.s0_2.o);

    public static void setFeatureEnabled(boolean enabled) {
        featureState.setValue(enabled);
    }
}
