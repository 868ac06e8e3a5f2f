package app.details.actions

import app.model.ResolvedItem

/*
 * The detail panels' callbacks as ComposableRoute variants 2 and 3 build them (the variant picks the
 * action). Placeholders: issue 13 writes their bodies with the detail screens.
 */

/** Opens [item] through onNavigate (ComposableRoute variant 2, mode 1). */
class ItemCallback(val onNavigate: Function1<*, *>, val item: ResolvedItem, val variant: Int) : () -> Unit {
    override fun invoke() = Unit
}

/** The item's info action (modes 2 and 3). */
class ItemAction(val item: ResolvedItem, val variant: Int) : () -> Unit {
    override fun invoke() = Unit
}

/** An episode chosen in the selection panel (ComposableRoute variant 3, mode 1). */
class ItemSelectionCallback(val item: ResolvedItem, val variant: Int, val onNavigate: Function1<*, *>) :
    (Any?, Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?) = Unit
}
