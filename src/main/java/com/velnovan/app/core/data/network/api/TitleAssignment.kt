package com.velnovan.app.core.data.network.api

// Η Ανάθεση Τίτλου
data class TitleAssignment(
    val title: TitleData?, // Το TitleData περιέχει το icon_emoji και το color_hex
    val granted_at: String?,
    val active_slot: Int?
)
