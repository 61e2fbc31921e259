/*
 * Converts between dp and pixels using the display density of the Resources passed in.
 */
package br.ind.scenario.embrace2.util

import android.content.res.Resources
import android.util.TypedValue

fun Float.dpToPixel(resources: Resources): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        resources.displayMetrics
    ).toInt()
}

/**
 * The extension above compiles to the same JVM signature, so this one needs a separate JVM name.
 */
@JvmName("dpToPixelOf")
fun dpToPixel(value: Float, resources: Resources): Int = value.dpToPixel(resources)

fun pixelToDp(value: Int, resources: Resources): Float {
    val density = resources.displayMetrics.density
    // For example, 48 px at density 3.0 gives 16.0 dp, with no rounding.
    return value / density
}
