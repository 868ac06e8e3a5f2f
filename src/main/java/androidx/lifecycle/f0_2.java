/*
 * Saves state into a Bundle on request, with the int a choosing what kind of object b holds and
 * how it is written out. Kind 0 hands the work to g0_2.a, kind 1 records an activity's result
 * registry, and any other value treats b as a StateRegistry.
 */
package androidx.lifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import activity.HostActivity;
import activity.ResultRegistry;

import saveable.StateRegistry;

import savedstate.StateProvider;

public final class f0_2
 implements StateProvider {
    public final int a;
    public final Object b;

    public f0_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final Bundle a() {
        // The object in b must match the kind given in a, or the cast in that branch fails with
        // ClassCastException.
        switch (this.a) {
            case 0: {
                return g0_2.a((g0_2)this.b);
            }
            case 1: {
                HostActivity owner = (HostActivity)this.b;
                Bundle outState = new Bundle();
                ResultRegistry registry = owner.resultRegistry;
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                // Codes and keys go into two separate lists read from the same LinkedHashMap, so
                // their orders agree and the i-th code belongs to the i-th key.
                outState.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(keyToRequestCode.values()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(keyToRequestCode.keySet()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
                Bundle bundle = new Bundle(registry.pendingResults);
                outState.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", bundle);
                return outState;
            }
        }
        // Any a other than 0 or 1, for example 2, reaches this branch.
        StateRegistry stateRegistry = (StateRegistry)this.b;
        Map map = stateRegistry.performSave();
        Bundle bundle = new Bundle();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            Map.Entry entry = (Map.Entry)object;
            String key = (String)entry.getKey();
            List value = (List)entry.getValue();
            // putParcelableArrayList needs an ArrayList, so any other List type is copied and an
            // ArrayList is stored as is.
            ArrayList arrayList = value instanceof ArrayList ? (ArrayList)value : new ArrayList(value);
            bundle.putParcelableArrayList(key, arrayList);
        }
        return bundle;
    }
}
