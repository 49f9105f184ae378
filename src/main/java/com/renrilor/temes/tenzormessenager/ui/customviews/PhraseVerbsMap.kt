package com.renrilor.temes.tenzormessenager.ui.customviews

/**
 * English phrasal verbs: each verb maps to the particles that can follow it, possibly a few words
 * later ("pick it up"). ImageEditTextNew links such a particle to its verb.
 */
class PhraseVerbsMap : HashMap<String, HashSet<String>>() {
    init {
        listOf(
            "bring up back in out about", "break down up in out off", "call back off up",
            "carry on out", "check in out", "come in on back up out over across", "drop off by in",
            "fill in out up", "find out", "get up on off in out back over away along through",
            "give up back in away out", "go on out back away off over through up down",
            "hold on up back", "keep on up away off", "let down in out",
            "look up after for out over into", "make up out", "pick up out on",
            "pull over up out off", "put on off up down out away back", "run out into away over off",
            "set up off out down", "show up off", "switch on off", "take off on up out over back away",
            "throw away out up", "turn on off up down over around back", "write down"
        ).forEach {
            val words = it.split(" ")
            put(words[0], HashSet(words.drop(1)))
        }
    }
}
