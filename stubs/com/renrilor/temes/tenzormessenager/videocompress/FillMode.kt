// Stand-in for the video transcoder's FillMode (videocompress, not served anywhere): the mode the app asks for.
package com.renrilor.temes.tenzormessenager.videocompress

enum class FillMode { PRESERVE_ASPECT_FIT }
