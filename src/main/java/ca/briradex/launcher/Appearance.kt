package ca.briradex.launcher

import android.content.SharedPreferences

// What the launcher looks like — persisted as two independent choices:
// the mode and the accent skin.
data class Appearance(val mode: ThemeMode, val skin: Skin) {
    fun save(prefs: SharedPreferences) {
        // Both keys go in one edit and apply() writes them asynchronously.
        prefs.edit().putString("appearance_mode", mode.name).putString("appearance_skin", skin.name).apply()
    }

    companion object {
        fun load(prefs: SharedPreferences): Appearance {
            // A missing or unknown stored name falls back to DARK and LIME. Renaming an enum
            // constant therefore resets a saved choice.
            val mode = ThemeMode.values().firstOrNull { it.name == prefs.getString("appearance_mode", null) } ?: ThemeMode.DARK
            val skin = Skin.values().firstOrNull { it.name == prefs.getString("appearance_skin", null) } ?: Skin.LIME
            return Appearance(mode, skin)
        }
    }
}
