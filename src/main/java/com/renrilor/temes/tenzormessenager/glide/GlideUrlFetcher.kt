/*
 * Builds Glide request URLs for remote images. One variant sends the stored access token as a
 * bearer header, one appends a prefix to the static URL, and the others derive hashed file,
 * product and achievement paths under the package base URL. Settings are injected in init, so
 * App.applicationComponent must be set before construction or the !! throws.
 */
package com.renrilor.temes.tenzormessenager.glide

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.Transaction
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.math.BigInteger
import java.security.MessageDigest
import javax.inject.Inject
import kotlin.math.abs

class GlideUrlFetcher {
    @Inject lateinit var globalSetting: GlobalSetting

    init {
        App.applicationComponent!!.inject(this)
    }

    fun glideUrl(url: String): GlideUrl {
        // The token is read when this method runs, so a later token change needs a new GlideUrl.
        val headers = LazyHeaders.Builder()
                .addHeader(
                        "Authorization",
                        "Bearer ${globalSetting.accessToken}"
                )
        return GlideUrl(url, headers.build())
    }

    /**
     * No header is added, and prefix is appended with no separator.
     */
    fun buildCarStatusUrl(prefix: String): GlideUrl {
        val headers = LazyHeaders.Builder()
        return GlideUrl(
                "${globalSetting.staticUrl}$prefix",
                headers.build()
        )
    }

    fun buildFileUrl(id: Int): GlideUrl {
        val (part1, part2) = generateHash(id)

        return GlideUrl(
                "${globalSetting.basePackageUrl}/file/$part1/$part2.png",
                LazyHeaders.Builder().build()
        )
    }

    fun buildProductUrl(id: Int): GlideUrl {
        val (part1, part2) = generateHash(id)

        return GlideUrl(
                "${globalSetting.basePackageUrl}/product/$part1/$part2.png",
                LazyHeaders.Builder().build()
        )
    }

    /**
     * PRODUCT reuses the product folder, and every other type maps to the achievement folder.
     */
    fun buildAchievementUrl(id: Int, type: Transaction.TransactionType): GlideUrl =
            if (type == Transaction.TransactionType.PRODUCT) {
                buildProductUrl(id)
            } else {
                val (part1, part2) = generateHash(id)

                GlideUrl(
                        "${globalSetting.basePackageUrl}/achievement/$part1/$part2.png",
                        LazyHeaders.Builder().build()
                )
            }

    private fun generateHash(id: Int): Pair<String, String> {
        val md = MessageDigest.getInstance("SHA-256")
        // abs makes ids 5 and -5 hash alike, while Int.MIN_VALUE keeps its minus sign.
        md.update("$SECRET_UPLOAD_KEY${abs(id)}".toByteArray())
        val digest = md.digest()
        // result should look like `%064x`
        val hashString = "%064x".format(BigInteger(1, digest))
        // The range 0 until 3 takes three hex characters, so hash "ab3f…" gives folder "ab3" and
        // the full 64-character hash as the file name.
        val part1 = hashString.substring(0 until 2 + 1)
        return Pair(part1, hashString)
    }

    companion object {
        const val SECRET_UPLOAD_KEY =
                "YOUR_SECRET_UPLOAD_KEY"

        fun generateProductCachekey(id: Int) = "${id}_product"
    }
}
