/*
 * The start command of the README, kept out of the test run: the launcher, started by the HOME
 * intent on a TV's screen beside four installed apps, prints the texts it shows and writes the
 * screen to target/home.png.
 */
package ca.briradex.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        installApp("Live Channels", "org.example.live", listOf(Intent.CATEGORY_LEANBACK_LAUNCHER), ColorDrawable(Color.rgb(229, 57, 53)))
        installApp("music", "org.example.music")
        installApp("Photos", "org.example.photos", listOf(Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER))
        installApp("Weather", "org.example.weather")
        val screen = launchHome().get().window.decorView
        screen.texts.forEach { println(it.text) }
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        File("target/home.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The screen is in target/home.png")
    }
}
