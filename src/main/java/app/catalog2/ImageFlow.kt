/*
 * Wraps either a state flow or a collector block as a flow of untyped values. For kinds 0 and 1
 * each upstream value goes through a SizeCollector of the same kind before reaching the downstream
 * collector. Other kinds run the stored value as a builder block against a CollectorScope.
 */
package app.catalog2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.coroutineContext

// Kinds 0 and 1 map a source flow through SizeCollector; kind 2 runs a flow builder block.
public class ImageFlow private constructor(
    private val delegate: Any,
    private val kind: Int,
) : Flow<Any?> {

    public constructor(source: MutableStateFlow<*>, kind: Int) : this(source as Any, kind)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when(kind) {
            0 -> (delegate as Flow<Any?>).collect(SizeCollector(collector, 0))
            1 -> (delegate as Flow<Any?>).collect(SizeCollector(collector, 1))
            else -> {
                val scope = CollectorScope(collector, coroutineContext)
                try {
                    (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(scope)
                } finally {
                    // releaseIntercepted is called in finally so it runs whether the block
                    // completes normally or throws.
                    scope.releaseIntercepted()
                }
            }
        }
    }

    public constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block as Any, 2)
}
