/*
 * Chooses between light and dark surface colors; label is the display name.
 */
package ca.briradex.launcher

/** Light or dark surface mode. */
enum class ThemeMode(val label: String) {
    DARK("Dark"),
    LIGHT("Light")
}
