/*
 * Pairs a provider category id with its display name.
 */
package app.catalog4

data class XtreamCategory(val id: String, val name: String)
