/*
 * Factory whose c ignores both arguments and returns a new m0_2 on each call.
 */
package androidx.lifecycle;

import viewmodel.CreationArgs;

public final class i0 implements r0_2 {

    @Override
    public final p0_2 c(Class modelClass, CreationArgs extras) {
        return new m0_2();
    }
}
