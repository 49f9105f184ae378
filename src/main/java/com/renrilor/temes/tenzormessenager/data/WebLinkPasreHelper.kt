/*
 * Fetches a web page with Jsoup and turns its meta and link tags into a WebLinkMeta for a link
 * preview. parseWebLink does the fetch and every lookup in one blocking call, trying several tags
 * per field in a fixed fallback order. resolveURL makes relative image and icon hrefs absolute
 * against the requested link.
 */
package com.renrilor.temes.tenzormessenager.data

import android.webkit.URLUtil
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import org.jsoup.Jsoup

// Parses a web page's meta tags into link preview data.
class WebLinkPasreHelper {

    /**
     * url is always the link passed in, never the page's og:url.
     */
    data class WebLinkMeta(
        val url: String,
        val name: String?,
        val title: String?,
        val description: String?,
        val type: String?,
        val imageUrl: String?,
        val faviconUrl: String?
    )

@Throws(IOException::class)
fun parseWebLink(link: String): WebLinkMeta {
    /**
     * Throws IOException on network failure or when the 5000 ms timeout runs out.
     */
    val doc = Jsoup.connect(link).timeout(5000).get()
    val metaTags = doc.getElementsByTag("meta")

    // Jsoup gives an empty string, never null, for a missing tag, so empty counts as missing.
    var title: String? = doc.select("meta[property=og:title]").attr("content")
    if (title.isNullOrEmpty())
        title = doc.title()
    if (title != null && title.length == 0)
        title = null
    /**
     * Unlike title, description stays an empty string, not null, when all three lookups miss.
     */
    var description: String? = doc.select("meta[name=description]").attr("content")
    if (description.isNullOrEmpty())
        description = doc.select("meta[name=Description]").attr("content")
    if (description.isNullOrEmpty())
        description = doc.select("meta[property=og:description]").attr("content")
    var type: String? = null
    val medium = doc.select("meta[name=medium]")
    /**
     * A name=medium tag wins over og:type, and its value image becomes photo; for example, video
     * passes through unchanged.
     */
    if (medium.size > 0) {
        type = medium.attr("content")
        type = if (type == "image") "photo" else type
    } else {
        type = doc.select("meta[property=og:type]").attr("content")
    }

    var imageURL: String? = null
    var favIcon: String? = null

    val imageElements = doc.select("meta[property=og:image]")
    if (imageElements.size > 0) {
        val imageElement = imageElements.attr("content")
        imageURL = if (imageElement.length == 0) null else resolveURL(link, imageElement)
    }
    /**
     * Image fallback order is og:image, then rel=image_src, then apple-touch-icon, then icon, so a
     * page with only a favicon shows that icon as its image.
     */
    if (imageURL == null) {
        val linkElement = doc.select("link[rel=image_src]").attr("href")
        if (linkElement != null && linkElement.length != 0) {
            imageURL = resolveURL(link, linkElement)
        } else {
            favIcon = doc.select("link[rel=apple-touch-icon]").attr("href")
            if (favIcon != null && favIcon.length != 0) {
                imageURL = resolveURL(link, favIcon)
            } else {
                favIcon = doc.select("link[rel=icon]").attr("href")
                if (favIcon != null && favIcon.length != 0) {
                    imageURL = resolveURL(link, favIcon)
                }
            }
        }
    }

    /**
     * Looked up again apart from the image chain: apple-touch-icon first, then icon, else null.
     */
    favIcon = doc.select("link[rel=apple-touch-icon]").attr("href")
    if (favIcon != null && favIcon.length != 0) {
        favIcon = resolveURL(link, favIcon)
    } else {
        favIcon = doc.select("link[rel=icon]").attr("href")
        if (favIcon != null && favIcon.length != 0) {
            favIcon = resolveURL(link, favIcon)
        } else {
            favIcon = null
        }
    }

    var url: String? = null
    var name: String? = null

    /**
     * When several tags match, the last one in document order wins.
     */
    for (tag in metaTags) {
        if (tag.hasAttr("property")) {
            val property = tag.attr("property").toString().trim()
            if (property == "og:url")
                url = tag.attr("content").toString()
            if (property == "og:site_name" || property.endsWith("app_name"))
                name = tag.attr("content").toString()
        }
    }

    if (url != null && url.length != 0) {
        try {
            URI(url).getHost()
        } catch (e: URISyntaxException) {
        }
    }

    return WebLinkMeta(link, name, title, description, type, imageURL, favIcon)
}

private fun resolveURL(url: String, part: String): String {

    if (!URLUtil.isValidUrl(part)) {
        var baseUri: URI? = null

        try {
            baseUri = URI(url)
        } catch (e: URISyntaxException) {
        }

        return baseUri?.let { URL(it.toURL(), part) }.toString()
    }

    return part
}}
