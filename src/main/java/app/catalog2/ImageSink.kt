package app.catalog2

import kotlinx.coroutines.flow.FlowCollector

// Forwards every emitted state to the holder's updateState.
public class ImageSink(private val stateHolder: ImageRequest) : FlowCollector<PainterState> {

    /**
     * Called once per emitted state, in emission order.
     */
    override suspend fun emit(value: PainterState) {
        stateHolder.updateState(value)
    }
}
