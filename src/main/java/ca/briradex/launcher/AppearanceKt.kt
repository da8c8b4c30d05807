@file:JvmName("AppearanceKt")

package ca.briradex.launcher

// Forces a colour fully opaque by setting its alpha to 0xFF.
fun opaque(rgb: Int) = rgb or 0xFF000000.toInt()
