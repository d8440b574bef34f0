/*
 * A content-type function that returns null for any item it is given.
 */
package com.velnovan.app.ui.screens.ride

internal object NullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
