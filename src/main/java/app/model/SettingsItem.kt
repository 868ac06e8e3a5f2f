package app.model

/**
 * Individual setting item with customizable properties
 */
data class SettingsItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val type: SettingsItemType,
    val value: String? = null,
    val enabled: Boolean = true,
    val options: List<String> = emptyList()
)
