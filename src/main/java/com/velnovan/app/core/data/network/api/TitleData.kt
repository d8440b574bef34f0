package com.velnovan.app.core.data.network.api

// Το Reference του Τίτλου (Λεπτομέρειες τίτλου, emoji, χρώμα)
data class TitleData(
    val id: String,
    val name: String,
    val slug: String,
    val category: String?,
    val color_hex: String?,
    val icon_emoji: String?,
    val description: String?
)
