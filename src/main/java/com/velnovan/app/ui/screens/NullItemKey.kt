/*
 * A single shared function that ignores its argument and returns null for any input.
 */
package com.velnovan.app.ui.screens

object NullItemKey : (Any?) -> Any? {
    override fun invoke(
        it: Any?
    ): Any? = null
}
