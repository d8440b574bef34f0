/*
 * Groups an ordered list of help entries under one page title.
 */
package com.velnovan.app.ui.components

data class HelpPage(val title: String, val items: List<HelpItem>)
