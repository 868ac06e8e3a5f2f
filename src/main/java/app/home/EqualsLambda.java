/*
 * Zero-argument callback that returns whether its two stored ints are equal, boxed as a Boolean.
 * Both values are fixed when it is built, so different inputs need a new instance.
 */
package app.home;

import kotlin.jvm.functions.Function0;

public final class EqualsLambda implements Function0 {
    public final int first;
    public final int second;

    public EqualsLambda(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        return Boolean.valueOf(this.first == this.second);
    }
}
