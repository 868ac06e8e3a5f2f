/*
 * Contract with a single accessor f that yields a j0.
 */
package androidx.lifecycle;

public interface t_2 {
    j0 f();
}
