package app.model

/** An item a detail route resolved from its id, as the detail panels receive it. Placeholder: issue 13 gives it its fields. */
data class ResolvedItem(val id: String, val title: String)
