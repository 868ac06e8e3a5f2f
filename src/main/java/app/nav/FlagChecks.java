/*
 * Both checks ask only the last entry of flagProviders, and they turn a missing entry or a thrown
 * error into false.
 */
package app.nav;

import java.util.List;

public abstract class FlagChecks {
    /**
     * Volatile, so each check reads the most recently assigned list; the value must be a List of
     * ModalEntry, because the casts happen outside the try.
     */
    public static volatile Object flagProviders = kotlin.collections.CollectionsKt.emptyList();

    public static boolean isPrimaryFlagSet() {
        ModalEntry provider = (ModalEntry) kotlin.collections.CollectionsKt.lastOrNull((List) FlagChecks.flagProviders);
        if (provider == null) return false;

        Object result;
        try {
            result = (Boolean) provider.getRequestFocus().invoke();
        } catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }

        // A captured failure, including a non-Boolean result that fails the cast, maps to false;
        // for example, a throwing callback yields false.
        return (Boolean) (result instanceof kotlin.Result.Failure ? Boolean.FALSE : result);
    }

    public static boolean isSecondaryFlagSet() {
        ModalEntry provider = (ModalEntry) kotlin.collections.CollectionsKt.lastOrNull((List) FlagChecks.flagProviders);
        if (provider == null) return false;

        Object result;
        try {
            result = (Boolean) provider.getOnBack().invoke();
        } catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }

        return (Boolean) (result instanceof kotlin.Result.Failure ? Boolean.FALSE : result);
    }
}
