@file:JvmName("AppearanceKt")

package ca.briradex.launcher

// Forces a colour fully opaque by setting its alpha to 0xFF.
fun Int.opaque() = this or 0xFF000000.toInt()
