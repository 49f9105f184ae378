/*
 * A view that, when constructed, draws the target's latitude and longitude as text onto the given
 * bitmap and writes that bitmap to the file as JPEG at quality 100. When the view is drawn, it
 * paints the same stamped bitmap. The file is written once in init, so it is complete before the
 * view is ever shown.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.location.Location
import android.view.View
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.math.abs

class LocationTextView (context: Context, file: File, bitmap: Bitmap, target: LatLng): View(context) {
    var paint: Paint? = null
    var bitmap: Bitmap? = null
    // Stamps the coordinates onto the bitmap and saves it as JPEG to the file
    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.textSize = 40f
        this.bitmap = bitmap
        // The canvas wraps the caller's bitmap itself, so the text below changes that bitmap in
        // place; the bitmap must be mutable.
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        val strLoc = formatLocation(target)
        canvas.drawText(strLoc, 50f, 50f, paint!!)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        // The stream is opened outside the try, so a failure to open the file propagates out of
        // the constructor instead of showing the toast.
        val fStream = FileOutputStream(file)
        try
        {
            fStream.write(byteArray)
        }
        catch (e: Exception)
        {
            Toast.makeText(context, "ошибка отправки файла: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        finally
        {
            // Runs after a failed write too, so the stream is always closed.
            fStream.flush()
            fStream.close()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (bitmap != null && canvas != null)
            canvas.drawBitmap(bitmap!!, Matrix(), paint)
    }

    private fun formatLocation(location: LatLng): String {
        // For example, LatLng(55.75, 37.6173) gives "(55.750000, 37.617300)"; the default locale
        // may use a comma as the decimal separator.
        return String.format("(%1\$.6f, %2\$.6f)", location.latitude, location.longitude)
    }

    private fun convertLocationToDegrees(lat: Double, lon: Double): String {
        val builder = StringBuilder()
        // The sign is dropped with abs and shown as a hemisphere letter instead, so -33.5 becomes
        // 33°30'0"S.
        val latitude = Location.convert(abs(lat), Location.FORMAT_SECONDS).split(":")
        builder.append(latitude[0])
        builder.append("°")
        builder.append(latitude[1])
        builder.append("'")
        builder.append(latitude[2])
        builder.append("\"")
        if (lat < 0)
            builder.append("S")
        else
            builder.append("N")
        builder.append("+")
        val longitude = Location.convert(abs(lon), Location.FORMAT_SECONDS).split(":")
        builder.append(longitude[0])
        builder.append("°")
        builder.append(longitude[1])
        builder.append("'")
        builder.append(longitude[2])
        builder.append("\"")
        if (lon < 0)
            builder.append("W ")
        else
            builder.append("E ")
        // Replaces any locale comma in the seconds with a dot.
        return builder.toString().replace(',', '.')
    }
}
