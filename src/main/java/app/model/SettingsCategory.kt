package app.model

/**
 * Category within a Settings screen
 */
data class SettingsCategory(
    val id: String,
    val title: String,
    val icon: String,
    val items: List<SettingsItem>
)
