/*
 * Turns a dispatch body into a list of MarkdownBlock values and draws each one as Compose text.
 * parseMarkdown walks the lines once and collects paragraph lines and bullet items in two buffers.
 * flush() turns those buffers into blocks whenever another block type or a blank line starts.
 * MarkdownContent parses again only when the text changes.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Matches a whole trimmed line such as "![map](x.png)", capturing the alt text lazily and the
 * address up to the final parenthesis.
 */
private val imageLine = Regex("""^!\[(.*?)]\((.+?)\)$""")
/**
 * Requires whitespace after the mark, so "-x" is a paragraph line. A bare "-" is a paragraph line
 * too, because trimming removes its trailing space.
 */
private val bulletLine = Regex("""^[-*]\s+(.*)$""")

/**
 * Splits a dispatch body into blocks: "#" headers (the count of marks is the level), fenced code,
 * "![alt](url)" images, "-"/"*" bullet lists, and paragraphs separated by blank lines.
 */
internal fun parseMarkdown(text: String): List<MarkdownBlock> {
    val blocks = mutableListOf<MarkdownBlock>()
    val paragraph = mutableListOf<String>()
    val bullets = mutableListOf<String>()
    // At most one of the two buffers holds lines at a time, because adding to one flushes the
    // other first.
    fun flush() {
        if (paragraph.isNotEmpty()) blocks += MarkdownBlock.Paragraph(paragraph.joinToString(" "))
        if (bullets.isNotEmpty()) blocks += MarkdownBlock.BulletList(bullets.toList())
        paragraph.clear()
        bullets.clear()
    }
    val lines = text.lines()
    var i = 0
    while (i < lines.size) {
        val line = lines[i].trim()
        when {
            // The fence test uses the trimmed line, but code lines are kept untrimmed so their
            // indentation survives.
            line.startsWith("```") -> {
                flush()
                val code = mutableListOf<String>()
                i++
                while (i < lines.size && !lines[i].trim().startsWith("```")) code += lines[i++]
                blocks += MarkdownBlock.CodeBlock(code.joinToString("\n"))
            }
            line.isEmpty() -> flush()
            // Any line starting with # is a header, even with no space after the marks; "###
            // Notes" gives level 3 and the text "Notes".
            line.startsWith("#") -> {
                flush()
                val level = line.takeWhile { it == '#' }.length
                blocks += MarkdownBlock.Header(line.drop(level).trim(), level)
            }
            imageLine.matches(line) -> {
                flush()
                val match = imageLine.find(line)!!
                // An empty alt becomes null, so the renderer shows the address instead.
                blocks += MarkdownBlock.Image(match.groupValues[2], match.groupValues[1].ifEmpty { null })
            }
            bulletLine.matches(line) -> {
                if (paragraph.isNotEmpty()) flush()
                bullets += bulletLine.find(line)!!.groupValues[1]
            }
            else -> {
                if (bullets.isNotEmpty()) flush()
                // Consecutive paragraph lines are later joined with single spaces, so a line break
                // inside a paragraph does not survive.
                paragraph += line
            }
        }
        i++
    }
    // Emits whatever paragraph or list is still pending at the end of the text.
    flush()
    return blocks
}

/** Draws a markdown body block by block. Images are shown by their alt text and address. */
@Composable
internal fun MarkdownContent(text: String, modifier: Modifier = Modifier) {
    val blocks = remember(text) { parseMarkdown(text) }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        blocks.forEach { block ->
            when (block) {
                is MarkdownBlock.Header -> Text(
                    text = block.text,
                    style = when (block.level) {
                        // Level 1 maps to headlineSmall and level 2 to titleLarge; every deeper
                        // level shares titleMedium.
                        1 -> MaterialTheme.typography.headlineSmall
                        2 -> MaterialTheme.typography.titleLarge
                        else -> MaterialTheme.typography.titleMedium
                    },
                    fontWeight = FontWeight.Bold
                )
                is MarkdownBlock.Paragraph -> Text(text = block.text, style = MaterialTheme.typography.bodyLarge)
                is MarkdownBlock.Image -> Text(
                    text = "🖼 ${block.alt ?: block.url}",
                    fontStyle = FontStyle.Italic,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                is MarkdownBlock.BulletList -> Column {
                    block.items.forEach { Text(text = "• $it", style = MaterialTheme.typography.bodyLarge) }
                }
                is MarkdownBlock.CodeBlock -> Surface(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(text = block.code, fontFamily = FontFamily.Monospace, modifier = Modifier.padding(8.dp))
                }
            }
        }
    }
}
