/*
 * Turns chat data into display text, inline icons and media descriptors for the chat screens. The
 * companion functions hold no state and take a Context or plain values per call. The instance
 * methods read the current profile id from globalSetting to decide when a name should read as
 * "you". File and content URIs become BaseMedia descriptors through the prepare functions, and
 * getAbsPathFromImageOrVideoURI yields file URI strings of the form those functions parse.
 * loadRoute fetches route parts one at a time over HTTP through Glide, decodes each polyline off
 * the main thread and reports through RouteListener.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.ImageSpan

import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseMedia
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.glide.SimpleObjectKey
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renrilor.temes.tenzormessenager.utils.maputil.PolyUtil
import com.google.android.gms.maps.model.LatLng

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

/**
 * Holds the app Context and the GlobalSetting whose profileId the instance methods compare against
 * user and author ids. Texts reached through LocaleController are looked up by a string key
 * together with a resource id; these methods never read the context field.
 */
class ChatUtils(
    val context: Context,
    val globalSetting: GlobalSetting
) {

    /**
     * Members here need no ChatUtils instance, so any caller holding a Context can use them. Only
     * loadPath keeps work running after returning, and it keeps its state in the arguments it
     * passes to itself.
     */
    companion object {
        /**
         * Matches a scheme built from "http" optionally followed by "s", or "htt" optionally
         * followed by "p", then "://". After that come 2 to 256 host characters and an optional
         * tail of path, query and fragment characters. The \b anchors keep a match from starting
         * or ending inside a longer word.
         */
        const val REGEX_PARSE_URL =
            "\\b(https?|http?)://[-\\w@:%.+~#=]{2,256}\\b([-\\w@:%+.~#?&/=]*)"

        /**
         * Builds a static map image URL centred on lat/lon. It appends the mapskey_release string
         * resource as the key parameter only when that resource is non-empty. width and height go
         * straight into the size parameter, and scale is always written as 1. account is accepted
         * but takes no part in the result.
         */
        fun formatMapUrl(
            context: Context,
            account: Int,
            lat: Double,
            lon: Double,
            width: Int,
            height: Int,
            marker: Boolean,
            zoom: Int
        ): String {
            // The key resource is read twice, once for this emptiness test and once when
            // formatting, so both reads see the same resource value.
            return if (TextUtils.isEmpty(context.getString(R.string.mapskey_release))) {
                // With marker set, a red mid-size marker is placed at the same coordinates as the
                // centre, so the pin always sits in the middle of the image.
                if (marker) {
                    // Locale.US keeps a dot as the decimal separator, so coordinates never come
                    // out with commas. Example: lat 10.5, lon 20.25, zoom 15, 300x200 gives
                    // center=10.500000,20.250000&zoom=15&size=300x200&...&markers=color:red%7Csize:mid%7C10.500000,20.250000.
                    // Here %% is the format escape that yields a literal %, so %7C is the
                    // URL-encoded "|".
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d&markers=color:red%%7Csize:mid%%7C%.6f,%.6f&sensor=false",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1,
                        lat,
                        lon
                    )
                } else {
                    // Without a marker only centre, zoom, size, map type and scale are sent.
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1
                    )
                }
            } else {
                // Same two URL shapes as above, each with key=<resource> appended last.
                if (marker) {
                    // The key is inserted unescaped through %s, so it is expected to contain only
                    // URL-safe characters.
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d&markers=color:red%%7Csize:mid%%7C%.6f,%.6f&sensor=false&key=%s",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1,
                        lat,
                        lon,
                        context.getString(R.string.mapskey_release)
                    )
                } else {
                    // The key-bearing URL without a marker differs from the keyless one only by
                    // the trailing key parameter.
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d&key=%s",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1,
                        context.getString(R.string.mapskey_release)
                    )
                }
            }

        }

        /**
         * Returns a one-character SpannableString whose only content is an icon for messageType,
         * for placing before preview text. It returns null when the type has no icon. size is the
         * square side in pixels; without it the side is 20 passed through toPx.
         */
        fun getMediaMessage(
            context: Context,
            messageType: MessageType,
            size: Int? = null,
        ): SpannableString? {
            // Maps a message type to its drawable resource. ContextCompat loads each drawable from
            // the outer context on every call.
            fun getMessageTypeDrawable(messageType: MessageType): Drawable? {
                return when (messageType) {
                    MessageType.VOICE -> {
                        ContextCompat.getDrawable(context, R.drawable.ic_voice)
                    }

                    MessageType.IMAGE -> {
                        ContextCompat.getDrawable(context, R.drawable.ic_photo)
                    }

                    MessageType.VIDEO -> {
                        ContextCompat.getDrawable(context, R.drawable.ic_video)
                    }

                    MessageType.LINK -> {
                        ContextCompat.getDrawable(context, R.drawable.ic_link)
                    }

                    MessageType.DOCUMENT -> {
                        ContextCompat.getDrawable(context, R.drawable.ic_file)
                    }

                    // GPS and ROUTE messages share the same icon.
                    MessageType.GPS, MessageType.ROUTE -> {
                        ContextCompat.getDrawable(context, R.drawable.ic_gps)
                    }

                    else -> {
                        // Every type not listed, including text-only ones, lands here.
                        // getMediaMessage then returns null instead of an empty string, so callers
                        // must handle null.
                        null
                    }
                }
            }

            var iconSpan: SpannableString? = null
            var drawable: Drawable? = getMessageTypeDrawable(messageType)

            drawable?.let {
                // Example: size = 48 gives bounds (0, 0, 48, 48). An ImageSpan needs explicit
                // bounds, because a drawable without them measures as zero size and would not
                // show.
                val spanSize = size ?: 20.toPx()
                it.setBounds(0, 0, spanSize, spanSize)
                val imageSpan = ImageSpan(it)
                // The single space is the character the ImageSpan replaces when drawn, so the
                // result is exactly one glyph wide.
                iconSpan = SpannableString(" ").apply {
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from joining the
                    // span, so appending text after the icon leaves the icon intact.
                    setSpan(imageSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            return iconSpan
        }

        /**
         * Turns a failed request into a message for the user. For an HTTP error with a body, it
         * takes the JSON "detail" field if present, otherwise the value of one entry of the error
         * object. A missing-host error gives the check-internet text, and everything else gives
         * defaultErr. Reading the body can throw IOException outside the try, which is why the
         * function declares it.
         */
        @Throws(IOException::class)
        fun buildErr(context: Context, it: Throwable, defaultErr: String): String {
            if (it is HttpException) {
                val response: Response<*>? = it.response()
                // errorBody().string() consumes the response body, so it can be read only once.
                // Any later reader of the same response gets nothing more.
                val errBody = response?.errorBody()?.string()
                val map: MutableMap<String, String> = HashMap()
                if (errBody != null) {
                    try {
                        val jsonObject = JSONObject(errBody)
                        // optString with a null fallback returns null when "detail" is absent. The
                        // null is what sends control into the key scan below.
                        var message = jsonObject.optString("detail", null)

                        if (message == null) {
                            // Copies every top-level field into the map as text, in the order the
                            // JSON object yields its keys.
                            val keys: Iterator<String> = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                // getString converts non-string values to their text form.
                                // Example: {"email": ["bad"]} stores the text ["bad"] including
                                // brackets and quotes.
                                val value = jsonObject.getString(key)
                                map[key] = value
                            }
                            // The map is a HashMap, so "first" means first in hash iteration
                            // order, not the order in the body. An empty object {} yields
                            // defaultErr.
                            message = map.entries.firstOrNull()?.value ?: defaultErr
                        }
                        return message

                    } catch (err: Exception) {
                        // A body that is not a JSON object, such as an HTML error page, makes the
                        // JSONObject constructor throw, and the caller gets defaultErr.
                        return defaultErr
                    }
                }
            }

            // This check is reached by non-HTTP errors and by HTTP errors whose error body is
            // null.
            return if (it is UnknownHostException) {
                LocaleController().getStringInternal("check_internet", R.string.check_internet)
            } else {
                defaultErr
            }
        }

        /**
         * Joins one text per event with ", ", and an empty list gives "". Any code other than
         * EVENT_TYPING, EVENT_VOICE_RECORD and EVENT_SEND_FILE gets the generic text. Example: a
         * typing event then a voice event give "<typing text>, <voice text>".
         */
        fun getUserChatEvent(context: Context, events: List<ChatUserEvent>): String {
            var text = ""

            // Picks the localized template for one event and fills its single placeholder with
            // event.name.
            fun getChatEventText(event: ChatUserEvent): String {
                return when (event.event) {
                    ChatUserEvent.EVENT_TYPING -> String.format(
                        LocaleController().getStringInternal("text_user_typing", R.string.text_user_typing),
                        event.name
                    )

                    ChatUserEvent.EVENT_VOICE_RECORD -> String.format(
                        LocaleController().getStringInternal("text_user_recording_voice", R.string.text_user_recording_voice),
                        event.name
                    )

                    ChatUserEvent.EVENT_SEND_FILE -> String.format(
                        LocaleController().getStringInternal("text_user_sending_file", R.string.text_user_sending_file),
                        event.name
                    )

                    else -> String.format(
                        LocaleController().getStringInternal("text_user_doing_something", R.string.text_user_doing_something),
                        event.name
                    )
                }
            }

            // Prepends ", " before every event but the first, so a single event gives no
            // separator.
            events.forEachIndexed { index, event ->
                if (index != 0) {
                    text += ", "
                }
                text += getChatEventText(event)
            }
            return text
        }

        /**
         * Builds a presence caption. An online value of true always wins, a null date means
         * unknown, and otherwise the age of date picks the wording. The locale of the context
         * resources drives the date formats, while the template texts come from LocaleController.
         */
        fun lastSeen(
            context: Context,
            date: Date?,
            online: Boolean? = null
        ): CharSequence {

            // Null and false for online are treated alike and fall through to the date checks.
            return if (online == true) {
                LocaleController().getStringInternal("text_online", R.string.text_online)
            } else {
                date?.let {
                    // Anything seen under a minute ago counts as online. So does a date in the
                    // future, because the difference is then negative.
                    if (System.currentTimeMillis() - it.time < 60000) {
                        LocaleController().getStringInternal("text_online", R.string.text_online)
                    } else if (System.currentTimeMillis() - it.time < 3600000) {
                        // The difference is under 3,600,000 ms here, so toInt cannot overflow.
                        // Integer division floors, for example 150,000 ms gives 2 minutes.
                        val minutes: Int = ((System.currentTimeMillis() - it.time).toInt()) / 60000
                        // The singular text has no placeholder, so minutes is only formatted into
                        // the plural form.
                        if (minutes == 1) {
                            LocaleController().getStringInternal("last_seen_one_min_ago", R.string.last_seen_one_min_ago)
                        } else {
                            String.format(
                                LocaleController().getStringInternal("last_seen_min_ago", R.string.last_seen_min_ago),
                                minutes
                            )
                        }
                    } else if (System.currentTimeMillis() - it.time < 86400000) {
                        // The difference is below 86,400,000 ms, which fits in an Int. Example:
                        // 7,500,000 ms / 3,600,000 gives 2 hours, floored.
                        val hours: Int = ((System.currentTimeMillis() - it.time).toInt()) / 3600000
                        if (hours == 1) {
                            // The one-hour template also receives the count, so it may use or
                            // ignore the placeholder.
                            String.format(
                                LocaleController().getStringInternal("last_seen_one_hour_ago", R.string.last_seen_one_hour_ago),
                                hours
                            )
                        } else {
                            String.format(
                                LocaleController().getStringInternal("last_seen_hour_ago", R.string.last_seen_hour_ago),
                                hours
                            )
                        }
                    } else if (System.currentTimeMillis() - it.time < 172800000) {
                        // Any age from 24 up to 48 hours gets the "yesterday" wording, filled with
                        // the time formatted by the formatterDay24H pattern.
                        val dateFormat = SimpleDateFormat(
                            LocaleController().getStringInternal("formatterDay24H", R.string.formatterDay24H),
                            context.resources.configuration.locale
                        )
                        String.format(
                            LocaleController().getStringInternal("last_seen_yesterday", R.string.last_seen_yesterday),
                            dateFormat.format(it)
                        )
                    } else {
                        // Older than 48 hours, the full last-seen template is filled with the
                        // formatterStats24H pattern.
                        val dateFormat = SimpleDateFormat(
                            LocaleController().getStringInternal("formatterStats24H", R.string.formatterStats24H),
                            context.resources.configuration.locale
                        )
                        String.format(
                            LocaleController().getStringInternal("last_seen", R.string.last_seen),
                            dateFormat.format(it)
                        )
                    }
                } ?: run {
                    // Reached only when date is null and online is not true.
                    LocaleController().getStringInternal("text_long_time_ago", R.string.text_long_time_ago)
                }
            }
        }

        /**
         * Turns file URI strings into image descriptors sized from EXIF data. Entries whose file
         * does not exist are dropped without notice, so the result can be shorter than photos.
         */
        fun preparePhotoMessage(
            photos: List<String>
        ): List<BaseMedia.Image> {
            val imageList: MutableList<BaseMedia.Image> = ArrayList<BaseMedia.Image>()

            for (p in photos) {
                // File(URI) accepts only an absolute, hierarchical "file:" URI without query or
                // fragment. Any other string, such as a content URI, throws out of the whole call
                // instead of being skipped.
                val photosUrl = URI(p)
                val fileImage = File(photosUrl)
                if (fileImage.exists()) {

                    val exif = ExifInterface(fileImage.absolutePath)
                    // 0 stands for "no orientation tag" and matches neither rotated case below, so
                    // dimensions stay as stored.
                    val orientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                    // A missing size tag yields -1, which is passed on unchanged as a width or
                    // height.
                    val imageWidthTag = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1)
                    val imageLengthTag = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1)

                    val imageWidth: Int
                    val imageHeight: Int
                    // EXIF sizes describe the stored pixels, so for 90° or 270° rotation they are
                    // swapped to the displayed shape. Example: stored 4000x3000 with ROTATE_90
                    // gives width 3000 and height 4000.
                    if (orientationTag == ExifInterface.ORIENTATION_ROTATE_90 ||
                        orientationTag == ExifInterface.ORIENTATION_ROTATE_270
                    ) {
                        imageWidth = imageLengthTag
                        imageHeight = imageWidthTag
                    } else {
                        imageWidth = imageWidthTag
                        imageHeight = imageLengthTag
                    }

                    // The first argument is an empty string, then the absolute path and file name.
                    // After that come null, the oriented width and height, and -1L.
                    imageList.add(
                        BaseMedia.Image(
                            "",
                            fileImage.absolutePath,
                            fileImage.name,
                            null,
                            imageWidth,
                            imageHeight,
                            -1L
                        )
                    )
                }
            }

            return imageList
        }

        /**
         * Like preparePhotoMessage but for video files, reading size, duration and rotation from
         * the container metadata. It has the same URI rule, and entries are also dropped when the
         * file is missing.
         */
        fun prepareVideoMessage(videos: List<String>): ArrayList<BaseMedia.Video> {
            val videoList: ArrayList<BaseMedia.Video> = ArrayList<BaseMedia.Video>()
            for (p in videos) {
                val photosUrl = URI(p)
                val fileVideo = File(photosUrl)

                if (fileVideo.exists()) {
                    // Each file gets its own retriever, released in finally whether extraction
                    // succeeds or fails.
                    val retr: MediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        retr.setDataSource(fileVideo.absolutePath)

                        // Missing metadata becomes "0" so the numeric conversions below still
                        // succeed.
                        val width = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                                ?: 0.toString())

                        val height = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                                ?: 0.toString())

                        // METADATA_KEY_DURATION is reported in milliseconds, which is the unit
                        // passed as the last constructor argument.
                        val duration = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: 0.toString())

                        val rotation = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: 0.toString())

                        // The swap gives displayed orientation. Example: 1920x1080 with rotation
                        // "90" gives width 1080 and height 1920; any other rotation keeps the
                        // stored order.
                        val widthInt = if (rotation.toIntOrNull() == 90 || rotation.toIntOrNull() == 270) height else width
                        val heightInt = if (rotation.toIntOrNull() == 90 || rotation.toIntOrNull() == 270) width else height

                        // A non-numeric value makes toInt or toLong throw. The empty catch then
                        // drops this video alone and the loop moves on to the next entry.
                        videoList.add(
                            BaseMedia.Video(
                                "",
                                fileVideo.absolutePath,
                                fileVideo.name,
                                null,
                                widthInt.toInt(),
                                heightInt.toInt(),
                                -1L,
                                duration.toLong()
                            )
                        )

                    } catch (ex: Exception) {
                    } finally {
                        // Releasing here frees the native retriever even after an extraction
                        // error.
                        retr.release()
                    }
                }
            }
            return videoList
        }

        /**
         * Wraps every path as a file descriptor without checking that the file exists, unlike the
         * photo and video variants. A non-file URI still throws from File(URI).
         */
        fun prepareDocumentMessage(paths: List<String>): ArrayList<BaseMedia.File> {
            val fileList: ArrayList<BaseMedia.File> = ArrayList<BaseMedia.File>()
            for (p in paths) {
                val path = URI(p)

                val file = File(path)
                fileList.add(
                    BaseMedia.File(
                        "",
                        file.absolutePath,
                        file.name,
                        null,
                        -1L
                    )
                )

            }
            return fileList
        }

        /**
         * Resolves a content URI to a "file:" URI string. It first uses the media DATA column when
         * it names an existing file, and otherwise falls back to generatePath. It returns null
         * when the query yields no cursor or no rows.
         */
        fun getAbsPathFromImageOrVideoURI(context: Context, contentUri: Uri): String? {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // The resolver may return null, for example when the provider is unavailable; that
            // case ends at the final return null.
            val cursor: Cursor? = context.contentResolver.query(contentUri, proj, null, null, null)
            cursor?.let {
                // moveToFirst is false for an empty result, and the cursor is then closed with
                // null returned.
                if (it.moveToFirst()) {
                    val column_data_idx = it.getColumnIndex(MediaStore.Images.Media.DATA)

                    if (column_data_idx != -1) {
                        // The cursor is closed before generatePath runs, which may copy the whole
                        // content, so it is not held open during the copy.
                        val result = it.getString(column_data_idx)
                        it.close()
                        return if (result?.let { File(result) }?.exists() == true) {
                            Uri.fromFile(result.let { res -> File(res) })?.toString()

                        } else {
                            // A stored path that no longer exists, or a null DATA value, falls
                            // back to generatePath.
                            generatePath(context, contentUri)
                        }

                    } else {
                        it.close()
                        // no data column in the first query, so the uri is queried once more
                        val proj = arrayOf(MediaStore.Video.Media.DATA)
                        // This local cursor shadows the outer one, which was already closed just
                        // above.
                        val cursor: Cursor? = context.contentResolver.query(contentUri, proj, null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            val column_data_idx = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                            if (column_data_idx != -1) {
                                val result = cursor.getString(column_data_idx)
                                cursor.close()
                                // Same rule as the first query: an existing file gives its file
                                // URI, anything else goes to generatePath.
                                return if (result?.let { File(result) }?.exists() == true) {
                                    Uri.fromFile(result.let { res -> File(res) })?.toString()
                                } else {
                                    generatePath(context, contentUri)
                                }

                            } else {
                                cursor.close()
                                return generatePath(context, contentUri)
                            }

                        } else {
                            // Here the cursor may be non-null yet empty, so the safe call closes
                            // it in that case too.
                            cursor?.close()
                        }
                    }
                } else {
                    it.close()
                }
            }

            // Reached when the first query gave no cursor, no rows, or a second query with no
            // rows.
            return null
        }

        /**
         * Corrects a declared message type by the path's file extension, compared
         * case-insensitively. VIDEO, DOCUMENT and IMAGE can change, and every other type passes
         * through unchanged.
         */
        fun updateMessageType(type: MessageType, path: String): MessageType {
            // substringAfterLast returns the whole path when it has no dot. So a path without an
            // extension compares the full path, which matches none of the names below.
            val extension: String = path.substringAfterLast('.')
            return when (type) {
                MessageType.VIDEO -> {
                    // Only mp4 stays a video. Example: "clip.MOV" becomes DOCUMENT.
                    if (extension.equals("mp4", true)) MessageType.VIDEO else MessageType.DOCUMENT
                }
                MessageType.DOCUMENT -> {
                    // A document whose extension is bmp, gif, jpg, jpeg or png becomes IMAGE, and
                    // mp4 becomes VIDEO. Example: "scan.PNG" becomes IMAGE.
                    if (extension.equals("bmp", true) || extension.equals("gif", true) || extension.equals(
                            "jpg",
                            true
                        )
                        || extension.equals("jpeg", true) || extension.equals("png", true)
                    ) MessageType.IMAGE
                    else if (extension.equals("mp4", true)) MessageType.VIDEO else type
                }
                MessageType.IMAGE -> {
                    // An image with any other extension, such as "pic.webp", is downgraded to
                    // DOCUMENT.
                    if (extension.equals("bmp", true) || extension.equals("gif", true) || extension.equals(
                            "jpg",
                            true
                        )
                        || extension.equals("jpeg", true) || extension.equals("png", true)
                    ) MessageType.IMAGE else MessageType.DOCUMENT
                }

                else -> {
                    type
                }

            }
        }

        // Maps the uri path onto external storage; if nothing is there, the content is copied into the media folder
        private fun generatePath(context: Context, contentUri: Uri): String? {
            // Every failure inside, including the !! checks and I/O errors during the copy, ends
            // as a null result.
            return try {
                val rootDataDir: String = Environment.getExternalStorageDirectory().toString()
                // A content URI without a path throws here and so yields null.
                val imagePath: String = contentUri.path!!
                // The first path segment is dropped before appending to the storage root. Example:
                // "/a/b/c.jpg" becomes "a/b/c.jpg", then "/b/c.jpg", giving root + "/b/c.jpg".
                val pathToMediaFile =
                    rootDataDir + imagePath.replaceFirst(File.separator, "").replaceBefore(File.separator, "")

                val resultFile = File(pathToMediaFile)
                if (resultFile.exists()) {
                    Uri.fromFile(resultFile)?.toString()
                } else {
                    // The copy goes into the folder TransferUtils returns for DOCUMENT. If it
                    // returns null, the let is skipped and the function returns null.
                    TransferUtils.createParentMediaFolderHierarchy(MessageType.DOCUMENT)?.let { parentDir ->
                        val ext = pathToMediaFile.substringAfterLast(".")
                        // Naming by current milliseconds makes two copies started in the same
                        // millisecond with the same extension share one file name.
                        val outFile = File(parentDir, "${System.currentTimeMillis()}.${ext}")
                        val inputStream = context.contentResolver.openInputStream(contentUri)
                        // Both streams are closed by use even if copyTo throws. A null input
                        // stream fails the !! and the function returns null.
                        inputStream!!.use { input -> FileOutputStream(outFile).use { output -> input.copyTo(output) } }
                        Uri.fromFile(outFile)?.toString()
                    }

                }

            } catch (e: Exception) {
                null
            }
        }

        /**
         * Starts loading the route parts for pathIds from index 0 with an empty result list. The
         * listener hears exactly one onResult after all parts, or onError at the first failing
         * part.
         */
        fun loadRoute(context: Context, pathIds: ArrayList<String>, resultListener: RouteListener) {
            loadPath(
                context = context,
                index = 0,
                pathIds = pathIds,
                resultListener = resultListener
            )
        }

        // Loads the route parts one after another and collects the decoded polylines
        private fun loadPath(
            context: Context,
            index: Int,
            pathIds: ArrayList<String>,
            resultListener: RouteListener,
            resultPath: ArrayList<List<LatLng>>? = null
        )
        {
            // One list is created on the first call and handed down each recursive call, so
            // decoded parts pile up in pathIds order.
            val resultArray = resultPath?: ArrayList<List<LatLng>>()

            // An empty pathIds reports onResult right away with an empty list, on the calling
            // thread instead of through the main handler.
            if (resultArray.size == pathIds.size) {
                resultListener.onResult(resultArray)
            } else {
                // Parts load one after another, never in parallel: the next request starts only
                // after the previous part has been decoded.
                val path = pathIds.getOrNull(index)
                path?.let { pathId ->
                    val handler = Handler(Looper.getMainLooper())
                    // The application context ties the request to the app lifetime rather than to
                    // a screen.
                    Glide.with(context.applicationContext)
                        .asFile()
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .signature(SimpleObjectKey(pathId))
                        )
                        .listener(object : RequestListener<File> {
                            // A failed download posts onError and ends the chain, so parts after
                            // this one are never requested.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<File>,
                                isFirstResource: Boolean
                            ): Boolean {
                                handler.post {
                                    resultListener.onError(e)
                                }
                                // Returning false leaves Glide to pass the outcome on to its
                                // target as usual.
                                return false
                            }

                            override fun onResourceReady(
                                file: File,
                                model: Any,
                                target: Target<File>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Reading and decoding the file run on a new thread so the work
                                // stays off the thread Glide calls back on.
                                Thread {
                                    try {
                                        val part = file.readText()
                                        // Each part's file must hold a JSON object with a string
                                        // "polyline" field, or the catch below reports an error.
                                        val polyline = JSONObject(part).getString("polyline")
                                        // PolyUtil.decode turns the encoded polyline string into
                                        // the list of points for this part.
                                        val latLng = PolyUtil.decode(polyline)
                                        // Adding here from the worker thread is serialized by the
                                        // one-at-a-time chain: only one part is ever being
                                        // decoded.
                                        resultArray.add(latLng)
                                    } catch (e: Exception) {
                                        // A malformed part reports onError on the main thread, and
                                        // return@Thread stops this part without scheduling the
                                        // next.
                                        handler.post {
                                            resultListener.onError(e)
                                        }
                                        return@Thread
                                    }

                                    handler.post {
                                        // Example: with three ids, the third decoded part makes
                                        // size 3 and onResult fires; before that, the next index
                                        // is requested.
                                        if (resultArray.size == pathIds.size) {
                                            resultListener.onResult(resultArray)
                                        } else {
                                            // The next request starts from the main thread, with
                                            // the same list and listener passed along.
                                            loadPath(
                                                context = context,
                                                index = index + 1,
                                                pathIds = pathIds,
                                                resultListener = resultListener,
                                                resultPath = resultArray
                                            )
                                        }
                                    }
                                }.start()
                                return false
                            }

                        })
                        .load(
                            GlideUrlFetcher().glideUrl("${App.getRESTHttpUrl(context)}v1/system/part_route/$pathId/")
                        )
                        .submit()
                } ?: run {
                    // Reached only when index has no id while the part count is still short of
                    // pathIds.size.
                    resultListener.onError(IllegalArgumentException())
                }
            }
        }

        /**
         * Callback pair for loadRoute; exactly one of the two methods is called per load.
         */
        interface RouteListener {
            /**
             * err is the Glide failure, which may be null, the decoding exception, or
             * IllegalArgumentException when an id is missing.
             */
            fun onError(err: Throwable?)
            /**
             * On success the list holds one decoded point list per id, in the same order as
             * pathIds.
             */
            fun onResult(result: ArrayList<List<LatLng>>?)
        }

        /**
         * Builds the same four static map URL shapes as formatMapUrl, but reads the mapskey_debug
         * resource for the key and its emptiness test. As there, account takes no part in the
         * result.
         */
        fun formapMapUrl(
            context: Context,
            account: Int,
            lat: Double,
            lon: Double,
            width: Int,
            height: Int,
            marker: Boolean,
            zoom: Int
        ): String {
            // An empty debug key resource gives URLs without a key parameter.
            return if (TextUtils.isEmpty(context.getString(R.string.mapskey_debug))) {
                if (marker) {
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d&markers=color:red%%7Csize:mid%%7C%.6f,%.6f&sensor=false",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1,
                        lat,
                        lon
                    )
                } else {
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1
                    )
                }

            } else {
                if (marker) {
                    // Identical to the release variant with a marker, apart from the key resource
                    // used.
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d&markers=color:red%%7Csize:mid%%7C%.6f,%.6f&sensor=false&key=%s",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1,
                        lat,
                        lon,
                        context.getString(R.string.mapskey_debug)
                    )
                } else {
                    String.format(
                        Locale.US,
                        "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=%d&size=%dx%d&maptype=roadmap&scale=%d&key=%s",
                        lat,
                        lon,
                        zoom,
                        width,
                        height,
                        1,
                        context.getString(R.string.mapskey_debug)
                    )
                }

            }
        }

    }

    /**
     * Picks the title for a chat row. A DIALOG shows its first participant's name, or the "you"
     * text when that participant is the current profile. MYSELF shows the notes text, and any
     * other type shows the chat's own name or "".
     */
    fun prepareChatName(chatUI: ChatUI): String {
        return when (chatUI.type) {
            ChatType.DIALOG -> {
                // A DIALOG must have at least one participant, because participants[0] throws on
                // an empty list.
                chatUI.participants[0].let { participant ->
                    participant.userUI.let { user ->
                        if (user.id == globalSetting.profileId) LocaleController().getStringInternal("text_you", R.string.text_you) else user.name
                    } ?: ""
                }
            }
            // The MYSELF type ignores the chat's stored name and always shows the localized notes
            // title.
            ChatType.MYSELF -> {
                LocaleController().getStringInternal("text_notes", R.string.text_notes)
            }
            else -> chatUI.name ?: ""
        }
    }

    /**
     * Mirrors prepareChatName for pictures: a DIALOG uses its first participant's avatar, MYSELF
     * has none, and other chats use their own avatarUrl.
     */
    fun prepareChatAvatar(chatUI: ChatUI): String? {
        return when (chatUI.type) {
            ChatType.DIALOG -> {
                // The inner return statements leave the function straight away with the first
                // participant's avatarUrl. As in prepareChatName, this needs a non-empty
                // participant list.
                return chatUI.participants.let{ participants ->
                    return participants[0].userUI.let{ user ->
                        user.avatarUrl
                    }
                }
            }
            ChatType.MYSELF -> {
                null
            }
            else -> chatUI.avatarUrl
        }
    }

    /**
     * Compares the message author id with the current profile id. globalSetting.profileId must be
     * set, since !! throws otherwise. With a null message or author, the check compares against
     * null and gives false.
     */
    fun isMyMessage(message: MessageUI?): Boolean {
        return globalSetting.profileId!! == message?.author?.id
    }

    /**
     * Builds the sentence shown for a system-event message. The event code chooses the branch, and
     * the chat type chooses the wording. Names of the current user become the "you" texts, and
     * with shortText each name over 10 characters is cut down. Codes not handled give the
     * unsupported-message text.
     */
    fun getSystemMessage(
        context: Context,
        chat: ChatUI? = null,
        message: MessageUI,
        shortText: Boolean = false
    ): String {

        // UNSUPPORTED messages are answered before any cast, so they need no system event content.
        return if (message.type == MessageType.UNSUPPORTED) {
            LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
        } else {
            // Any other message must carry MessageContent wrapping a SystemEvent, or these casts
            // throw ClassCastException.
            val systemEvent = (message.message as MessageUI.MessageContent<*>).content as MessageUI.SystemEvent
            when (systemEvent.event) {
                MessageUI.SYSTEM_CREATE_CHAT -> {
                    // The chat passed in takes precedence over the chat stored in the event. With
                    // neither, the type is null and the generic branches apply.
                    val currentChatType = chat?.type ?: systemEvent.chat?.chatType

                    // The created chat's name fills the template. Only the generic fallback swaps
                    // a null name for "".
                    systemEvent.chat?.let { createdChat ->
                        if (currentChatType == ChatType.CHANNEL) {
                            String.format(LocaleController().getStringInternal("event_create_channel", R.string.event_create_channel), createdChat.name)
                        } else if (currentChatType == ChatType.NEWS) {
                            String.format(LocaleController().getStringInternal("event_create_newschannel", R.string.event_create_newschannel), createdChat.name)
                        } else if (currentChatType == ChatType.GROUP) {
                            String.format(LocaleController().getStringInternal("event_create_group", R.string.event_create_group), createdChat.name)
                        } else if (currentChatType == ChatType.CONSULTATION) {
                            String.format(LocaleController().getStringInternal("event_create_consultation", R.string.event_create_consultation), createdChat.name)
                        } else {
                            String.format(LocaleController().getStringInternal("event_create_chat", R.string.event_create_chat), createdChat.name ?: "")
                        }
                    } ?: run {
                        // With no chat in the event, the generic template is filled with an empty
                        // name.
                        String.format(LocaleController().getStringInternal("event_create_chat", R.string.event_create_chat), "")
                    }
                }

                // Describes who added whom. Both names are resolved first, then the chat type and
                // whether the author is the current user pick one of four templates per type. An
                // event without a profile gives the unsupported text.
                MessageUI.SYSTEM_ADD_PARTICIPANT -> {
                    systemEvent.profile?.let {
                        val currentChatType = chat?.type ?: systemEvent.chat?.chatType
                        var isYou = false
                        // isYou records that the author is the current profile, so later checks do
                        // not depend on comparing display text alone.
                        val authorName = if (message.author?.id == globalSetting.profileId) {
                            isYou = true
                            LocaleController().getStringInternal("text_you", R.string.text_you)
                        } else {
                            message.author?.name ?: ""
                        }.let {
                            // Truncation applies only with shortText. Example: "abcdefghijkl", 12
                            // characters, becomes "abcdefghij...", while 10 characters or fewer
                            // stay whole.
                            if (shortText && it.length > 10) {
                                "${it.substring(0, 10)}..."
                            } else {
                                it
                            }
                        }

                        // The target uses the "text_yous" form, lowercased in the default locale,
                        // so it reads as an object inside the sentence.
                        val targetName = if (it.id == globalSetting.profileId) {
                            LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                        } else {
                            it.name ?: ""
                        }.let {
                            if (shortText && it.length > 10) {
                                "${it.substring(0, 10)}..."
                            } else {
                                it
                            }
                        }

                        // Chat types other than CHANNEL, NEWS and GROUP produce an empty string
                        // for this event.
                        when (currentChatType) {
                            ChatType.CHANNEL -> {
                                // When the current user is the author, both names are compared
                                // with the "you" forms. The _3 template covers adding oneself, and
                                // the plain template covers adding someone else.
                                if (isYou) {
                                    if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)
                                        && targetName == LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                                    ) {
                                        // These templates take the author name alone, since author
                                        // and target are the same person.
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_channel_3", R.string.event_you_add_participant_channel_3), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_channel", R.string.event_you_add_participant_channel), authorName, targetName)
                                    }
                                } else {
                                    // When another user is the author, the templates are chosen by
                                    // comparing display strings, not ids. Two different people
                                    // with equal names, or equal truncated names under shortText,
                                    // take the _2 single-name template.
                                    if (authorName == targetName) {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_channel_2", R.string.event_you_add_participant_channel_2), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_add_participant_channel", R.string.event_add_participant_channel), authorName, targetName)
                                    }
                                }
                            }

                            // Same four-way choice as CHANNEL, using the newschannel templates.
                            ChatType.NEWS -> {
                                if (isYou) {
                                    if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)
                                        && targetName == LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                                    ) {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_newschannel_3", R.string.event_you_add_participant_newschannel_3), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_newschannel", R.string.event_you_add_participant_newschannel), authorName, targetName)
                                    }
                                } else {
                                    if (authorName == targetName) {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_newschannel_2", R.string.event_you_add_participant_newschannel_2), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_add_participant_newschannel", R.string.event_add_participant_newschannel), authorName, targetName)
                                    }
                                }
                            }

                            // Same four-way choice as CHANNEL, using the group templates.
                            ChatType.GROUP -> {
                                if (isYou) {
                                    if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)
                                        && targetName == LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                                    ) {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_group_3", R.string.event_you_add_participant_group_3), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_group", R.string.event_you_add_participant_group), authorName, targetName)
                                    }
                                } else {
                                    if (authorName == targetName) {
                                        String.format(LocaleController().getStringInternal("event_you_add_participant_group_2", R.string.event_you_add_participant_group_2), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_add_participant_group", R.string.event_add_participant_group), authorName, targetName)
                                    }
                                }
                            }
                            else -> ""
                        }
                    } ?: run {
                        // An add event without a target profile cannot name anyone, so it shows
                        // the unsupported text.
                        LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                    }
                }

                // Describes a removal with the same name resolution, truncation and four-way
                // template choice as the add branch. Only the template keys differ per chat type.
                MessageUI.SYSTEM_DELETE_PARTICIPANT -> {
                    systemEvent.profile?.let {
                        val currentChatType = chat?.type ?: systemEvent.chat?.chatType

                        var isYou = false
                        val authorName = if (message.author?.id == globalSetting.profileId) {
                            isYou = true
                            LocaleController().getStringInternal("text_you", R.string.text_you)
                        } else {
                            message.author?.name ?: ""
                        }.let {
                            if (shortText && it.length > 10) {
                                "${it.substring(0, 10)}..."
                            } else {
                                it
                            }
                        }

                        val targetName = if (it.id == globalSetting.profileId) {
                            LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                        } else {
                            it.name ?: ""
                        }.let {
                            if (shortText && it.length > 10) {
                                "${it.substring(0, 10)}..."
                            } else {
                                it
                            }
                        }

                        // Again, chat types other than CHANNEL, NEWS and GROUP give an empty
                        // string.
                        when (currentChatType) {
                            ChatType.CHANNEL -> {
                                // Removing oneself while being the current user picks the
                                // single-name template, and removing another user picks the
                                // two-name one.
                                if (isYou) {
                                    if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)
                                        && targetName == LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                                    ) {
                                        String.format(LocaleController().getStringInternal("event_delete_part_channel_5", R.string.event_delete_part_channel_5), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_delete_part_channel_1", R.string.event_delete_part_channel_1), authorName, targetName)
                                    }
                                } else {
                                    // For another author, equal display names are treated as a
                                    // self-removal and take the one-argument template.
                                    if (authorName == targetName) {
                                        String.format(LocaleController().getStringInternal("event_delete_part_channel_4", R.string.event_delete_part_channel_4), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_delete_part_channel_3", R.string.event_delete_part_channel_3), authorName, targetName)
                                    }
                                }
                            }

                            ChatType.NEWS -> {
                                if (isYou) {
                                    if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)
                                        && targetName == LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                                    ) {
                                        String.format(LocaleController().getStringInternal("event_you_delete_participant_newschannel_1", R.string.event_you_delete_participant_newschannel_1), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_you_delete_participant_newschannel", R.string.event_you_delete_participant_newschannel), authorName, targetName)
                                    }
                                } else {
                                    if (authorName == targetName) {
                                        String.format(LocaleController().getStringInternal("event_somebody_deletes_you", R.string.event_somebody_deleted_you), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_somebody_deleted_somebody", R.string.event_somebody_deleted_somebody), authorName, targetName)
                                    }
                                }
                            }
                            ChatType.GROUP -> {
                                if (isYou) {
                                    if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)
                                        && targetName == LocaleController().getStringInternal("text_yous", R.string.text_yous).lowercase(Locale.getDefault())
                                    ) {
                                        String.format(LocaleController().getStringInternal("event_you_delete_participant_group_1", R.string.event_you_delete_participant_group_1), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_you_delete_participant_group", R.string.event_you_delete_participant_group), authorName, targetName)
                                    }
                                } else {
                                    if (authorName == targetName) {
                                        String.format(LocaleController().getStringInternal("event_somebody_deleted_you_from_group", R.string.event_somebody_deleted_you_from_group), authorName)
                                    } else {
                                        String.format(LocaleController().getStringInternal("event_somebody_deleted_somebody_from_group", R.string.event_somebody_deleted_somebody_from_group), authorName, targetName)
                                    }
                                }
                            }
                            else -> ""
                        }
                    } ?: run {
                        // A removal event without a profile shows the unsupported text.
                        LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                    }
                }
                // Describes a user leaving the chat. Only the author matters, and the event's
                // profile is not read.
                MessageUI.SYSTEM_EXIT_PARTICIPANT -> {
                    val currentChatType = chat?.type ?: systemEvent.chat?.chatType

                    var isYou = false
                    val authorName = if (message.author?.id == globalSetting.profileId) {
                        isYou = true
                        LocaleController().getStringInternal("text_you", R.string.text_you)
                    } else {
                        message.author?.name ?: ""
                    }.let {
                        if (shortText && it.length > 10) {
                            "${it.substring(0, 10)}..."
                        } else {
                            it
                        }
                    }

                    when (currentChatType) {
                        ChatType.CHANNEL -> {
                            // The current user leaving gets the "you" wording for the channel.
                            if (isYou) {
                                String.format(LocaleController().getStringInternal("event_you_exit_channel", R.string.event_you_exit_channel), authorName)
                            } else {
                                // An author whose display name equals the "you" text also gets the
                                // "you" wording, even when the ids differ.
                                if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)) {
                                    String.format(LocaleController().getStringInternal("event_you_exit_channel", R.string.event_you_exit_channel), authorName)
                                } else {
                                    String.format(LocaleController().getStringInternal("event_exit_channel", R.string.event_exit_channel), authorName)
                                }
                            }
                        }
                        // Same rule for news channels.
                        ChatType.NEWS -> {
                            if (isYou) {
                                String.format(LocaleController().getStringInternal("event_you_exit_newschannel", R.string.event_you_exit_newschannel), authorName)
                            } else {
                                if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)) {
                                    String.format(LocaleController().getStringInternal("event_you_exit_newschannel", R.string.event_you_exit_newschannel), authorName)
                                } else {
                                    String.format(LocaleController().getStringInternal("event_exit_newschannel", R.string.event_exit_newschannel), authorName)
                                }
                            }
                        }
                        // Same rule for groups.
                        ChatType.GROUP -> {
                            if (isYou) {
                                String.format(LocaleController().getStringInternal("event_you_exit_group", R.string.event_you_exit_group), authorName)
                            } else {
                                if (authorName == LocaleController().getStringInternal("text_you", R.string.text_you)) {
                                    String.format(LocaleController().getStringInternal("event_you_exit_group", R.string.event_you_exit_group), authorName)
                                } else {
                                    String.format(LocaleController().getStringInternal("event_exit_group", R.string.event_exit_group), authorName)
                                }
                            }
                        }
                        else -> ""
                    }
                }

                // Announces a new chat name, taken from the event's chat, with wording for GROUP,
                // for CHANNEL, or generic for every other type including null. A missing event
                // chat gives the unsupported text.
                MessageUI.SYSTEM_EDIT_CHAT_NAME -> {
                    val currentChatType = chat?.type ?: systemEvent.chat?.chatType

                    systemEvent.chat?.let{
                        when (currentChatType) {
                            ChatType.GROUP -> {
                                String.format(LocaleController().getStringInternal("event_edit_group_name", R.string.event_edit_group_name), it.name)
                            }
                            ChatType.CHANNEL -> {
                                String.format(LocaleController().getStringInternal("event_edit_channel_name", R.string.event_edit_channel_name), it.name)
                            }
                            else -> {
                                String.format(LocaleController().getStringInternal("event_edit_chat_name", R.string.event_edit_chat_name), it.name)
                            }
                        }
                    } ?: run {
                        LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                    }
                }

                // Every chat type yields the same avatar-change text; only a missing event chat
                // differs.
                MessageUI.SYSTEM_EDIT_CHAT_AVATAR -> {
                    val currentChatType = chat?.type ?: systemEvent.chat?.chatType
                    systemEvent.chat?.let{
                        when (currentChatType) {
                            ChatType.GROUP -> {
                                LocaleController().getStringInternal("event_edit_chat_avatar", R.string.event_edit_chat_avatar)
                            }
                            else -> {
                                LocaleController().getStringInternal("event_edit_chat_avatar", R.string.event_edit_chat_avatar)
                            }
                        }
                    } ?: run {
                        LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                    }
                }

                7 -> { // chat privacy changed
                    // Like the other chat events, this needs the event's chat to be present,
                    // although only the chat type decides the text.
                    val currentChatType = chat?.type ?: systemEvent.chat?.chatType

                    systemEvent.chat?.let{
                        when (currentChatType) {
                            ChatType.GROUP -> {
                                LocaleController().getStringInternal("event_group_private", R.string.event_group_private)
                            }
                            ChatType.CHANNEL -> {
                                LocaleController().getStringInternal("event_channel_private", R.string.event_channel_private)
                            }
                            ChatType.NEWS -> {
                                LocaleController().getStringInternal("event_chat_info_channel_private", R.string.event_chat_info_channel_private)
                            }
                            else -> {
                                LocaleController().getStringInternal("event_chat_private", R.string.event_chat_private)
                            }
                        }
                    } ?: run {
                        LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                    }
                }

                MessageUI.SYSTEM_EDIT_CHAT_PRIVATE -> { // same texts as event 7
                    val currentChatType = chat?.type ?: systemEvent.chat?.chatType
                    systemEvent.chat?.let{
                        when (currentChatType) {
                            ChatType.GROUP -> {
                                LocaleController().getStringInternal("event_group_private", R.string.event_group_private)
                            }
                            ChatType.CHANNEL -> {
                                LocaleController().getStringInternal("event_channel_private", R.string.event_channel_private)
                            }
                            ChatType.NEWS -> {
                               LocaleController().getStringInternal("event_chat_info_channel_private", R.string.event_chat_info_channel_private)
                            }
                            else -> {
                                LocaleController().getStringInternal("event_chat_private", R.string.event_chat_private)
                            }
                        }
                    } ?: run {
                        LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                    }
                }

                // Announces a status change with the status name and, when present, its date. The
                // date is formatted with the formatterDay24H pattern read directly from app
                // resources rather than through LocaleController.
                MessageUI.SYSTEM_CHANGE_STATUS -> {
                    systemEvent.carStatus?.let {
                        // A status without a date fills the date placeholder with "".
                        val date = it.date?.let{ date ->
                            DateFormat.format(context.applicationContext.getString(R.string.formatterDay24H), date)
                        } ?: ""
                        String.format(LocaleController().getStringInternal("txt_change_status", R.string.txt_change_status), it.name, date)
                    } ?: run {
                        // A change event without status data falls back to a fixed text with no
                        // placeholders.
                        LocaleController().getStringInternal("txt_status_is_changed", R.string.txt_status_is_changed)
                    }
                }

                // The reminder fills in the status name, or "" when the event has no status data.
                MessageUI.SYSTEM_REMIND_CHANGE_STATUS -> {
                    val carStatus = systemEvent.carStatus

                    String.format(LocaleController().getStringInternal("txt_status_remind_change_status", R.string.txt_status_remind_change_status), carStatus?.name ?: "")
                }

                // Reminder messages use one fixed text, whatever the event holds.
                MessageUI.SYSTEM_REMIND_MESSAGE -> {
                    LocaleController().getStringInternal("txt_status_remind_message", R.string.txt_status_remind_message)
                }

                else -> {
                    // Any event code not matched above shows the unsupported-message text.
                    LocaleController().getStringInternal("event_unsupported_message", R.string.event_unsupported_message)
                }
            }
        }
    }

}
