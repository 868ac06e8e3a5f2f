package app.catalog4

import app.model.ContentItem

/** A titled row of the home screen ("Recently Added", ...); the startup snapshot reads it by name. */
data class HomeRow(
    val name: String,
    val items: List<ContentItem>,
)
