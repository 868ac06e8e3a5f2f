/*
 * Immutable grouping of channels, shaped like Category but holding Channel entries instead.
 */
package app.model

data class ChannelCategory(
    val id: String,
    val name: String,
    val channels: List<Channel>,
    val isLocked: Boolean
)
