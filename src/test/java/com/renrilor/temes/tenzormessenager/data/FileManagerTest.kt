/*
 * Tests the FileManager against real folders created under its mount point and against media rows
 * served by DeviceMediaProvider. The first test checks how each entry is typed and that a missing
 * folder gives an empty list; the second checks that the music, image and video streams come from
 * the media store's rows.
 */
package com.renrilor.temes.tenzormessenager.data

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import com.renrilor.temes.tenzormessenager.DeviceMediaProvider
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FileManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on the test application's context, so listings read the Robolectric file system and
     * media queries go to whatever provider is registered for MediaStore.AUTHORITY.
     */
    private val fileManager = FileManager(app)

    @Test
    fun foldersAreListedWithEachFileTypedByItsExtension() {
        // mountPoint must end in exactly one separator. For example, "/storage" + "/" has to equal
        // the root itself.
        val root = fileManager.mountPoint
        // FileManagerPresenter recognises the root by the shown folder's path plus a separator.
        assertEquals(root, File(root).path + File.separator)
        val dir = File(root, "Download").apply { mkdirs() }
        File(dir, "Photos").mkdir()
        // The extensions cover each type. "a.PDF" is upper case, so document matching must ignore
        // case. "e.bin" is unknown and is expected to fall back to FILE_EXT, the same type as a
        // folder.
        listOf("a.PDF", "b.jpg", "c.mp4", "d.mp3", "e.bin").forEach { File(dir, it).writeText("x") }

        // Entries are keyed by name, so the check ignores listing order.
        val types = fileManager.getListDirectory(dir.path).associate { it.file.name to it.typeFile }
        assertEquals(mapOf("Photos" to FileModelUI.FILE_EXT, "a.PDF" to FileModelUI.DOC_EXT, "b.jpg" to FileModelUI.PHOTO_EXT,
            "c.mp4" to FileModelUI.VIDEO_EXT, "d.mp3" to FileModelUI.MUSIC_EXT, "e.bin" to FileModelUI.FILE_EXT), types)
        // A path that does not exist gives an empty list rather than an error.
        assertTrue(fileManager.getListDirectory(File(dir, "missing").path).isEmpty())
    }

    @Test
    fun musicImagesAndVideosComeFromMediaStore() {
        // Registering must come first, so that the manager's MediaStore queries reach this
        // provider's rows.
        val media = DeviceMediaProvider.register()
        val root = Environment.getExternalStorageDirectory()
        // Only the DATA column is inserted, so the manager needs nothing but the path to build
        // each entry.
        media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, "$root/Music/song.mp3") })
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, "$root/DCIM/1.jpg") })
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, "$root/DCIM/2.jpg") })

        // The whole model is compared, so the flag and the type of the single audio row must match
        // too.
        assertEquals(listOf(FileModelUI(File("$root/Music/song.mp3"), false, FileModelUI.MUSIC_EXT)), fileManager.musicRx.toList().blockingGet())
        // The two images come back in the order they were inserted.
        assertEquals(listOf("1.jpg", "2.jpg"), fileManager.imagesRx.map { it.file.name }.toList().blockingGet())
        assertTrue(fileManager.imagesRx.toList().blockingGet().all { it.typeFile == FileModelUI.PHOTO_EXT })
        // No video rows exist, so that query yields an empty cursor and the stream emits nothing.
        assertTrue(fileManager.videoRx.toList().blockingGet().isEmpty())
    }
}
