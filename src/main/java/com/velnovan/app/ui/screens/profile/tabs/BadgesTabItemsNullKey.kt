/*
 * Key function that ignores its argument and always returns null, shared through one static
 * instance.
 */
package com.velnovan.app.ui.screens.profile.tabs

class BadgesTabItemsNullKey : (Any?) -> Nothing? {
    override operator fun invoke(it: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = BadgesTabItemsNullKey()
    }
}
