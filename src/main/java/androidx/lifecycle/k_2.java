/*
 * Implementation of Recreatable that declares no members of its own.
 */
package androidx.lifecycle;

import savedstate.Recreatable;

public final class k_2 implements Recreatable {
}
