/*
 * Lists the color skins. Each entry holds a display label and six RGB values with no alpha byte: a
 * top canvas color, a base canvas color and an accent, each for dark and for light mode. Palette
 * picks among these according to ThemeMode.
 */
package ca.briradex.launcher

/** Color skins: dark and light canvas colors and accents. */
enum class Skin(
    val label: String,
    val darkTop: Int,
    val darkBase: Int,
    val lightTop: Int,
    val lightBase: Int,
    val darkAccent: Int,
    val lightAccent: Int
) {
    /**
     * LIME is the skin that Palette marks as classic, and only in dark mode.
     */
    LIME(
            "Lime",
            0x0B100B,
            0x060806,
            0xF2F6E7,
            0xDAE5CC,
            0xC9F86A,
            0x36540C
    ),
    AURORA(
            "Aurora",
            0x0D2227,
            0x070F18,
            0xEBF6F6,
            0xCBE5E8,
            0x72E7DD,
            0x005759
    ),
    AMETHYST(
            "Amethyst",
            0x241B33,
            0x100D19,
            0xF4EEF9,
            0xDFD3ED,
            0xD5B9FF,
            0x573487
    ),
    SUNSET(
            "Sunset",
            0x332018,
            0x1A1011,
            0xFFF3E6,
            0xF1DBCD,
            0xFFBC88,
            0x823F27
    ),
    CITRUS(
            "Citrus",
            0x171A0B,
            0x090B05,
            0xF9F5DC,
            0xE8DFC3,
            0xE5F47B,
            0x4B4F12
    ),
    SAKURA(
            "Sakura",
            0x24151F,
            0x100A0E,
            0xFFF1F4,
            0xF0D8E2,
            0xFFB0C8,
            0x7C2745
    )
}
