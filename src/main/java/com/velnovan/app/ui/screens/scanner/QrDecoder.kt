/*
 * Turns a bitmap into luminance data for ZXing and tries to read one QR code from it.
 */
package com.velnovan.app.ui.screens.scanner

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * The text of the QR code in the picture, or null when none can be read.
 */
internal fun decodeQr(bitmap: Bitmap): String? {
    // One ARGB Int per pixel, row by row, with a stride equal to the width: a 1000 × 750 picture
    // takes 750,000 ints.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    return try {
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    } catch (e: Exception) {
        null
    }
}
