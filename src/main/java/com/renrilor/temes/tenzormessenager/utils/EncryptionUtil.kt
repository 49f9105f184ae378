/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and returns 64 lowercase hex characters.
 */
package com.renrilor.temes.tenzormessenager.utils

import java.nio.charset.Charset
import java.security.MessageDigest

object EncryptionUtil{

    fun sha256(base : String): String{
        try{

            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(base.toByteArray(Charset.forName("UTF-8")))
            val hexString = StringBuffer()

            hash.forEach {
                // Masking turns signed byte -1 into 255 ("ff"), and values below 16 such as 10 get
                // a leading zero ("0a").
                val hex = Integer.toHexString(0xff and it.toInt())
                if(hex.length == 1){
                    hexString.append('0')
                }
                hexString.append(hex)
            }

            return hexString.toString()
        }catch (ex : Exception){
            throw RuntimeException(ex)
        }

    }
}
