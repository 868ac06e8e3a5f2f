/*
 * Packs two unrelated one-argument callbacks into one Lambda subclass, and the secondary
 * constructor used sets caseId. Case 0 runs a drawing step using scale. Case 1 is a per-frame step
 * that advances an animation and passes the change in its value to onFrame.
 */
package app.startup

import kotlin.jvm.internal.Lambda
import kotlin.math.roundToLong

/** Single-invoke lambda; [caseId] selects the lambda implementation. */
class DrawScaleLambda private constructor(
    val caseId: Int,
    val scale: Float,
    val arg0: Any?,
    val arg1: Any?,
) : Lambda<Unit>(1), (Any?) -> Unit {

    constructor(scale: Float, drawable: d1.h, drawContext: d1.n_2) : this(0, scale, drawable, drawContext)

    constructor(animation: t.r1_2, scale: Float, onFrame: (Float) -> Unit) : this(1, scale, animation, onFrame)

    override fun invoke(args: Any?) {
        when (this.caseId) {
            0 -> {
                val scope = args as v1.c0_2
                scope.a()
                val scaleX = this.scale
                val drawable = this.arg0 as d1.h
                val scaleY = 0.0f
                val drawContext = this.arg1 as d1.n_2
                val current = scope.j
                val canvas = current.k
                // The value obtained here is handed back in the finally block, so the paired calls
                // run even when drawing throws.
                val savepoint = canvas.E()
                canvas.v().n()
                try {
                    val transform = canvas.k as a1.f_2
                    transform.D(scaleX, scaleY)
                    val owner = (transform.j as a6.y_2).v()
                    owner.j(c1.c_2.d(0L), c1.c_2.e(0L))
                    owner.k()
                    owner.j(-c1.c_2.d(0L), -c1.c_2.e(0L))
                    current.e(drawable, drawContext)
                } finally {
                    canvas.v().m()
                    canvas.Y(savepoint)
                }
            }
            else -> {
                val frameNanos = (args as Number).toLong()
                val animation = this.arg0 as t.r1_2
                // The first frame seen becomes the animation's time base.
                if (animation.b == Long.MIN_VALUE) {
                    animation.b = frameNanos
                }
                val elapsedNanos = animation.e
                val currentVector = q.k_2(elapsedNanos)
                val scaledElapsed = this.scale
                val zeroVector = t.r1_2.f
                // With a nonzero scale, time is the span since the stored frame divided by scale
                // and rounded. For example, 16,000,000 ns elapsed at scale 2 gives 8,000,000.
                val animationTime = if (scaledElapsed == 0.0f) {
                    animation.a_2.p(q.k_2(elapsedNanos), zeroVector, animation.c)
                } else {
                    ((frameNanos - animation.b) / scaledElapsed).roundToLong()
                }
                val nextValue = (animation.a_2.j(animationTime, currentVector, zeroVector, animation.c) as q.k_2).a
                animation.c = animation.a_2.o(animationTime, currentVector, zeroVector, animation.c) as q.k_2
                // Storing this frame makes the next call measure from here.
                animation.b = frameNanos
                // onFrame receives the previous value minus the new value, not the new value
                // itself.
                val delta = animation.e - nextValue
                animation.e = nextValue
                (this.arg1 as (Float) -> Unit).invoke(delta)
            }
        }
    }
}
