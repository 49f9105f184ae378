/*
 * Checks CropView's crop under Robolectric with native graphics, so real bitmap pixels are drawn
 * and read back: nothing before an image is set, then a 90 px square cut across the image's
 * middle.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cropphotolib

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropViewTest {
    @Test
    fun cropReturnsTheCentredSquareUnderTheViewport() {
        val view = CropView(RuntimeEnvironment.getApplication())
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 100)
        // The view is measured and laid out but has no image, so crop has nothing to cut and
        // returns null.
        assertNull(view.crop())

        // Left half red, right half blue: the viewport (90 px, centred) straddles the middle.
        val image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 400) for (y in 0 until 200) image.setPixel(x, y, if (x < 200) Color.RED else Color.BLUE)
        view.setImageBitmap(image)

        val crop = view.crop()!!
        assertEquals(90, crop.width)
        assertEquals(90, crop.height)
        // Column 10 lies left of the square's centre and column 80 right of it, so red then blue
        // shows the square spans the colour boundary.
        assertEquals(Color.RED, crop.getPixel(10, 45))
        assertEquals(Color.BLUE, crop.getPixel(80, 45))
    }
}
