/*
 * Keeps two shared collections of integer ids for image assets and pushes the listed assets into
 * Glide's cache ahead of use. Constructing an instance fills the companion list with pairs of an
 * asset path and its id, and fills the companion set with a subset of those ids.
 * putPunktsToGlideCache then walks the list and submits one download-only request per pair. The
 * collections live in the companion object but are filled by the instance initializer, so they
 * stay empty until the first construction, and every later construction appends all pairs again.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.Context
import com.renrilor.temes.tenzormessenager.glide.emojiloader.EmojiResult
import com.bumptech.glide.Glide

class PunktCacheUtil {

    /**
     * Prefix for every asset path; each list entry is this prefix followed by the id and ".png".
     */
    private val ASSET_PATH = "punkts\u002F"

    /**
     * Runs on each construction: 48 pairs go into punktLst in the order written, then 26 ids go
     * into punktSet. Every id added to the set also appears in the list, so the list holds 22 ids
     * that the set leaves out. A repeated construction duplicates list entries, while the set
     * ignores ids it already holds.
     */
    init {
        // One variable is reassigned before each add, so the id inside the path string and the
        // pair's second value always match.
        var id: Int = 6712
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6713
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6705
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6706
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6715
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6714
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6724
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6727
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6711
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7620
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6721
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6722
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6728
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6729
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6730
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7621
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6716
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7624
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7623
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6723
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6703
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6704
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6707
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6708
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6717
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6718
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6719
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6720
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6725
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6702
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7614
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7615
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6726
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6709
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6710
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7617
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7616
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7618
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6693
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6694
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6695
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6696
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6697
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6698
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6699
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6700
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 6701
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))
        id = 7237
        punktLst.add(Pair("$ASSET_PATH${id}" + ".png", id))


        // The set is filled in ascending order, unlike the list, but HashSet keeps no order; only
        // membership of an id matters here.
        id = 6702
        punktSet.add(id)
        id = 6703
        punktSet.add(id)
        id = 6704
        punktSet.add(id)
        id = 6705
        punktSet.add(id)
        id = 6706
        punktSet.add(id)
        id = 6707
        punktSet.add(id)
        id = 6708
        punktSet.add(id)
        id = 6712
        punktSet.add(id)
        id = 6713
        punktSet.add(id)
        id = 6715
        punktSet.add(id)
        id = 6716
        punktSet.add(id)
        id = 6717
        punktSet.add(id)
        id = 6718
        punktSet.add(id)
        id = 6719
        punktSet.add(id)
        id = 6720
        punktSet.add(id)
        id = 6723
        punktSet.add(id)
        id = 6724
        punktSet.add(id)
        id = 6725
        punktSet.add(id)
        id = 6726
        punktSet.add(id)
        id = 6729
        punktSet.add(id)
        id = 6730
        punktSet.add(id)
        id = 7614
        punktSet.add(id)
        id = 7615
        punktSet.add(id)
        id = 7621
        punktSet.add(id)
        id = 7623
        punktSet.add(id)
        id = 7624
        punktSet.add(id)
    }

    /**
     * Shared by every instance and reachable without one, but only the init block fills them.
     */
    companion object {
        /**
         * Pairs of asset path and id; this order is the order in which putPunktsToGlideCache
         * submits its requests.
         */
        val punktLst: ArrayList<Pair<String, Int>> = ArrayList()
        val punktSet: HashSet<Int> = HashSet()
    }

    /**
     * Needs at least one prior construction, otherwise the list is empty and nothing is requested.
     * downloadOnly fetches the source data into Glide's disk cache without decoding it for
     * display. submit starts the request asynchronously, and the returned futures are dropped, so
     * the call returns at once and failures are not observed here.
     */
    fun putPunktsToGlideCache(context: Context) {
        for (pair in punktLst) {
            Glide.with(context)
                .downloadOnly()
                .load(EmojiResult(pair.first, pair.second))
                .submit()
        }
    }
}
