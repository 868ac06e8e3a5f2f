package app.ui

/**
 * Sizes of the horizontal detail card (DetailCardContent): the artwork on the left is
 * [artworkSize] dp wide (the width its image request is sized to, ChannelItemCard's
 * imageHeight) and clipped to [artworkShape], the card shape rounded on its left side only.
 */
object CardDimens {
    const val artworkSize = 160f

    val artworkShape = cardShape
}
