package app.ui2

/** The catalog filter's route patterns, as publishBottomBarRoute (app.nav.RouteUpdater) reads them. */
data class CatalogFilterState(val regexMap: Map<*, *>)

/** A focus request for the screen of [route] with the filter's route patterns (publishBottomBarRoute). */
data class FocusTrigger(val route: String, val regex: Map<*, *>)
