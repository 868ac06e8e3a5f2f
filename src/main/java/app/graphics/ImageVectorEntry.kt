package app.graphics

import j1.f_2

data class ImageVectorEntry(
    val imageVector: f_2,
    val configFlags: Int
)
