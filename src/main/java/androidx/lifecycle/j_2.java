/*
 * Contract for supplying an r0_2 through c and CreationArgs through d.
 */
package androidx.lifecycle;

import viewmodel.CreationArgs;

public interface j_2 {
    r0_2 c();

    CreationArgs d();
}
