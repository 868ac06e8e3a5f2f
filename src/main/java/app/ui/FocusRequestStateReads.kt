package app.ui

import app.nav.FocusRequestState

/** The route (the remembered item id) the state keeps; MultiActionLambda case 2 falls back to it. */
fun FocusRequestState.route(): String? = getRoute()
