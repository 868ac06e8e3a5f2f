/*
 * Home and favorites split content on MOVIE and TV_SHOW. Channels turned into items use
 * LIVE_CHANNEL.
 */
package app.model

/** The kind of a catalog item; the name is what catalog_content.type stores. */
enum class ContentType {
    MOVIE,
    TV_SHOW,
    LIVE_CHANNEL,
}
