/*
 * Fills a shared list of emoji asset paths paired with numeric ids and asks Glide to download each
 * one into its cache. Constructing an instance appends 45 entries to the companion list, and
 * putEmojiToGlideCache then walks that list, wrapping each pair in an EmojiResult and submitting a
 * download-only request. Because the list lives in the companion object, every instance sees the
 * same entries, and each new instance appends all 45 again. The list therefore grows by 45 per
 * construction, and later calls submit each entry once per copy.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.Context

import com.renrilor.temes.tenzormessenager.glide.emojiloader.EmojiResult
import com.bumptech.glide.Glide

class EmojiCacheUtil{

    companion object{
        /**
         * Empty until the first EmojiCacheUtil is created, since only init adds to it; it is a
         * mutable ArrayList with no synchronization.
         */
        val emojiList:ArrayList<Pair<String,Int>> = ArrayList()
    }

    /**
     * Prefix for asset-relative paths, so 5326 becomes "emoji/5326.png".
     */
    private val ASSET_PATH= "emoji/"

    /**
     * In each pair the first value is the path built from the same number that is stored as the
     * second value.
     */
    init {
        emojiList.add(Pair("$ASSET_PATH"+"5326"+".png",5326))
        emojiList.add(Pair("$ASSET_PATH"+"6991"+".png",6991))
        emojiList.add(Pair("$ASSET_PATH"+"6997"+".png",6997))
        emojiList.add(Pair("$ASSET_PATH"+"6989"+".png",6989))
        emojiList.add(Pair("$ASSET_PATH"+"6990"+".png",6990))
        emojiList.add(Pair("$ASSET_PATH"+"6992"+".png",6992))
        emojiList.add(Pair("$ASSET_PATH"+"6994"+".png",6994))
        emojiList.add(Pair("$ASSET_PATH"+"6993"+".png",6993))
        emojiList.add(Pair("$ASSET_PATH"+"6996"+".png",6996))
        emojiList.add(Pair("$ASSET_PATH"+"2893"+".png",2893))
        emojiList.add(Pair("$ASSET_PATH"+"6995"+".png",6995))
        emojiList.add(Pair("$ASSET_PATH"+"2890"+".png",2890))
        emojiList.add(Pair("$ASSET_PATH"+"5321"+".png",5321))
        emojiList.add(Pair("$ASSET_PATH"+"2880"+".png",2880))
        emojiList.add(Pair("$ASSET_PATH"+"2888"+".png",2888))
        emojiList.add(Pair("$ASSET_PATH"+"2899"+".png",2899))
        emojiList.add(Pair("$ASSET_PATH"+"2894"+".png",2894))
        emojiList.add(Pair("$ASSET_PATH"+"2901"+".png",2901))
        emojiList.add(Pair("$ASSET_PATH"+"2879"+".png",2879))
        emojiList.add(Pair("$ASSET_PATH"+"5317"+".png",5317))
        emojiList.add(Pair("$ASSET_PATH"+"5319"+".png",5319))
        emojiList.add(Pair("$ASSET_PATH"+"2891"+".png",2891))
        emojiList.add(Pair("$ASSET_PATH"+"5320"+".png",5320))
        emojiList.add(Pair("$ASSET_PATH"+"2881"+".png",2881))
        emojiList.add(Pair("$ASSET_PATH"+"2895"+".png",2895))
        emojiList.add(Pair("$ASSET_PATH"+"2882"+".png",2882))
        emojiList.add(Pair("$ASSET_PATH"+"2885"+".png",2885))
        emojiList.add(Pair("$ASSET_PATH"+"2897"+".png",2897))
        emojiList.add(Pair("$ASSET_PATH"+"2892"+".png",2892))
        emojiList.add(Pair("$ASSET_PATH"+"6998"+".png",6998))
        emojiList.add(Pair("$ASSET_PATH"+"5314"+".png",5314))
        emojiList.add(Pair("$ASSET_PATH"+"5315"+".png",5315))
        emojiList.add(Pair("$ASSET_PATH"+"5316"+".png",5316))
        emojiList.add(Pair("$ASSET_PATH"+"2896"+".png",2896))
        emojiList.add(Pair("$ASSET_PATH"+"2900"+".png",2900))
        emojiList.add(Pair("$ASSET_PATH"+"5322"+".png",5322))
        emojiList.add(Pair("$ASSET_PATH"+"2877"+".png",2877))
        emojiList.add(Pair("$ASSET_PATH"+"5325"+".png",5325))
        emojiList.add(Pair("$ASSET_PATH"+"2883"+".png",2883))
        emojiList.add(Pair("$ASSET_PATH"+"5318"+".png",5318))
        emojiList.add(Pair("$ASSET_PATH"+"2886"+".png",2886))
        emojiList.add(Pair("$ASSET_PATH"+"2884"+".png",2884))
        emojiList.add(Pair("$ASSET_PATH"+"2887"+".png",2887))
        emojiList.add(Pair("$ASSET_PATH"+"2878"+".png",2878))
        emojiList.add(Pair("$ASSET_PATH"+"2889"+".png",2889))
    }

    fun putEmojiToGlideCache(context: Context){

        // Iterates whatever the shared list holds at call time; because this is an instance
        // method, init has already run at least once.
        for(key in emojiList){
            // submit() starts the request without blocking and the returned future is dropped, so
            // the loop never waits for downloads or sees their failures.
            Glide.with(context).downloadOnly().load(EmojiResult(key.first, key.second)).submit()
        }
    }
}
