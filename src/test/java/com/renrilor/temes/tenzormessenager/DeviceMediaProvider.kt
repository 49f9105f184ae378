package com.renrilor.temes.tenzormessenager

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric

/**
 * The OS's media provider as a test fills it: rows inserted per content URI (as the media scanner
 * would), served back with the columns asked for (or every column inserted).
 */
class DeviceMediaProvider : ContentProvider() {
    private val rows = HashMap<Uri, MutableList<ContentValues>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.getOrPut(uri) { ArrayList() }.add(ContentValues(values))
        return uri
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val list = rows[uri].orEmpty()
        val columns = projection ?: list.flatMap { it.keySet() }.distinct().toTypedArray()
        return MatrixCursor(columns).apply { list.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun register(): DeviceMediaProvider = Robolectric.setupContentProvider(DeviceMediaProvider::class.java, MediaStore.AUTHORITY)
    }
}
