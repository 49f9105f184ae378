/*
 * Tests WebLinkPasreHelper's parsing of a page served by a local MockWebServer. The page has a
 * plain title, an OpenGraph description and a relative icon link.
 */
package com.renrilor.temes.tenzormessenager.data

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebLinkPasreHelperTest {

    @Test
    fun aPageWithoutOpenGraphTitleOrPlainDescriptionFallsBackAndResolvesItsIconAgainstAPathlessLink() {
        val page = MockWebServer().apply {
            // There is no og:title and no plain description meta tag, so the title comes from the
            // title element and the description from og:description.
            enqueue(MockResponse().setHeader("Content-Type", "text/html").setBody("""<html><head><title>Yard map</title>
                <meta property="og:description" content="Gate 7 is free"><link rel="icon" href="icon.png"></head></html>"""))
            start()
        }
        try {
            // The link has no path and no trailing slash.
            val link = "http://127.0.0.1:${page.port}"
            val meta = WebLinkPasreHelper().parseWebLink(link)
            assertEquals("Yard map", meta.title)
            assertEquals("Gate 7 is free", meta.description)
            // "icon.png" is resolved against the link's root, giving link + "/icon.png".
            assertEquals("$link/icon.png", meta.imageUrl)
        } finally {
            // In finally, so the server stops even when an assertion fails.
            page.shutdown()
        }
    }
}
