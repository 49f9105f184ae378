/*
 * Glide cache key built solely from the object's toString; reset discards earlier digest input.
 */
package com.renrilor.temes.tenzormessenager.glide

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class SimpleObjectKey(val objectKey: Any) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.reset()
        messageDigest.update(objectKey.toString().toByteArray(Key.CHARSET))
    }
}
