package app.settings

import androidx.compose.runtime.ProduceStateScope
import app.catalog4.CatalogRepository
import app.catalog4.CategoryDiagnosticsSnapshot
import app.catalog4.StorageDiagnosticsSnapshot

// Fills the produced state with the repository's category diagnostics.
internal val produceCategoryDiagnostics: suspend ProduceStateScope<CategoryDiagnosticsSnapshot>.() -> Unit = {
    value = CatalogRepository.loadCategoryDiagnostics()
}

// Fills the produced state with the repository's storage diagnostics.
internal val produceStorageDiagnostics: suspend ProduceStateScope<StorageDiagnosticsSnapshot>.() -> Unit = {
    value = CatalogRepository.loadStorageDiagnostics()
}
