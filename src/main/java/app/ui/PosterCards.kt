package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.model.ContentItem
import app.theme.AppColors
import coil.compose.AsyncImage

/** A poster card for [item]: its 2:3 poster (a plain block without one) over its title; [onClick] opens it. */
@Composable
fun showPosterCard(item: ContentItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Surface(onClick = onClick, modifier = modifier) {
        Column {
            Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(AppColors.chipBackground)) {
                if (item.posterUrl.isNotBlank()) {
                    AsyncImage(item.posterUrl, item.title, Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
                }
            }
            Text(item.title, Modifier.padding(8.dp), maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
        }
    }
}
