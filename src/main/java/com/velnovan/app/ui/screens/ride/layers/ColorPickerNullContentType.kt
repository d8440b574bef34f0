/*
 * Gives every color the same null content type.
 */
package com.velnovan.app.ui.screens.ride.layers

private class ColorPickerNullContentType : (String) -> Any? {
    override fun invoke(color: String): Any? = null
}
