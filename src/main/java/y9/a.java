package y9;

import t2.i_2;

public abstract class a implements Comparable {

    public static final i_2 j = new i_2(14);
    public static final long k = q2.a.n(4611686018427387903L);
    public static final long l = q2.a.n(-4611686018427387903L);

    // Adds the whole milliseconds of nanos to millis; totals in range are encoded as nanoseconds shifted left by one
    public static final long a(long millis, long nanos) {
        long nanosPerMilli = 1000000;
        long wholeMillis = nanos / nanosPerMilli;
        long sum = q2.a.e(millis, wholeMillis);
        // This range keeps sum times one million, plus the remainder, within what fits after the
        // left shift.
        if (-4611686018426L <= sum && sum < 4611686018427L) {
            int ignored = b_2.a;
            return sum * nanosPerMilli + (nanos - wholeMillis * nanosPerMilli) << 1;
        }
        return q2.a.n(sum);
    }
}
