/*
 * A single shared function object that ignores its argument and always returns null.
 */
package com.velnovan.app.ui.screens

object TrackDetailNullItemMapper : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
