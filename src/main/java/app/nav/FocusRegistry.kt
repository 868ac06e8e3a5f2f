package app.nav

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * FocusRegistry
 */
abstract class FocusRegistry :
    FocusRequestState() {

    /* ACTIVE COMPONENT */
    private val activeCompositionContextFiberNode =
        mutableStateOf<Any?>(null)

    /* COMPONENT MEMORY */
    private val lastModifierLocalConsumer =
        mutableIntStateOf(0)

    /* COMPONENT LIST */
    private val _components =
        mutableStateOf<List<Any>>(
            emptyList()
        )


    /* COMPONENT MAP */
    private val map =
        mutableMapOf<
                Any,
                Any
                >()

    /* COMPONENT REF MAP */
    private val _componentRefs =
        mutableMapOf<
                Any,
                Any
                >()


    /**
     * reset().
     * The reset involves the same things but adds clearing components and refs.
     */
    final override fun reset() {
        // Base state is cleared first, then the registry's own component state, so one call leaves
        // both levels empty.
        super.reset()
        activeCompositionContextFiberNode.value =
            null

        _components.value =
            emptyList()

        // The two maps are plain maps rather than snapshot state, so clearing them does not
        // trigger recomposition.
        map.clear()
        _componentRefs.clear()
    }


    /* SETTERS */
    fun setComponents(
        comps: List<Any>
    ) {
        // The whole list is replaced rather than mutated, so readers of the state see the change.
        _components.value = comps
    }
}
