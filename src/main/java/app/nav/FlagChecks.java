package app.nav;

import java.util.List;

public abstract class FlagChecks {
    /**
     * Only the last provider in the list is consulted.
     */
    public static volatile Object flagProviders = c9.w_2.j;

    public static boolean isPrimaryFlagSet() {
        FlagProvider provider = (FlagProvider) c9.o_2.C0((List) FlagChecks.flagProviders);
        // With no provider the flag reads as false.
        if (provider == null) return false;

        Object result;
        try {
            result = (Boolean) provider.primaryCheck.invoke();
        } catch (Throwable e) {
            result = n1.d_2.p(e);
        }

        // A check that throws reads as false instead of propagating.
        return (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
    }

    public static boolean isSecondaryFlagSet() {
        FlagProvider provider = (FlagProvider) c9.o_2.C0((List) FlagChecks.flagProviders);
        if (provider == null) return false;

        Object result;
        try {
            result = (Boolean) provider.secondaryCheck.invoke();
        } catch (Throwable e) {
            result = n1.d_2.p(e);
        }

        return (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
    }
}
