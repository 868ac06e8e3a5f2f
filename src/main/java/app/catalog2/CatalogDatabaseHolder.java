/*
 * Holds a static Compose composition local whose default value comes from a DefaultValueFactory
 * built with the argument 1.
 */
package app.catalog2;

import androidx.compose.runtime.StaticProvidableCompositionLocal;
import app.providers.DefaultValueFactory;

public abstract class CatalogDatabaseHolder {
    public static final StaticProvidableCompositionLocal database;

    static {
        DefaultValueFactory factory = new DefaultValueFactory(1);
        database = new StaticProvidableCompositionLocal(factory);
    }
}
