/*
 * Extension on Context that builds a platform AlertDialog from string resources.
 */
package com.velnovan.app

import android.app.AlertDialog
import android.content.Context

/**
 * Shows the full terms of use (the text of BaseCamp's terms topic) in a dialog over the current
 * screen. The context must be an activity.
 */
fun Context.viewTerms() {
    // The close button has no listener, so pressing it only dismisses the dialog.
    AlertDialog.Builder(this)
        .setTitle(R.string.basecamp_terms_title)
        .setMessage(R.string.basecamp_terms_text)
        .setPositiveButton(R.string.common_close, null)
        .show()
}
