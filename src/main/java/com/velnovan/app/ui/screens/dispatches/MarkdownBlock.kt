/*
 * Sealed set of parsed Markdown block kinds, so a `when` over a block can be exhaustive.
 */
package com.velnovan.app.ui.screens.dispatches

sealed class MarkdownBlock {
        data class Header(val text: String, val level: Int) : MarkdownBlock()
        data class Paragraph(val text: String) : MarkdownBlock()
        /**
         * A null alt means the image carries no alternative text.
         */
        data class Image(val url: String, val alt: String?) : MarkdownBlock()
        data class BulletList(val items: List<String>) : MarkdownBlock()
        data class CodeBlock(val code: String) : MarkdownBlock()
    }
