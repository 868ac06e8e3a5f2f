/*
 * Reads and writes the open live category through CatalogRepository's UiState, so every instance
 * of this view model sees the same choice.
 */
package app.catalog

import app.catalog4.CatalogRepository
import app.model.ChannelCategory

/**
 * The live TV screen's hold on the catalog: which channel category is open. The choice lives in
 * the repository's UiState (selectedLiveCategoryId), so it outlasts leaving the screen.
 */
class CatalogViewModel {
    fun selectedCategoryId(): String? = CatalogRepository.uiState.value.selectedLiveCategoryId

    fun selectCategory(category: ChannelCategory) {
        // Copies the current UiState with only selectedLiveCategoryId replaced, so every other
        // field is kept.
        CatalogRepository.updateUiState(CatalogRepository.getUiState().copy(selectedLiveCategoryId = category.id))
    }
}
