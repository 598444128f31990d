package com.briteren

import io.paperdb.Paper

/**
 * What the call library keeps on disk (Paper): the channel of each call transaction and the mirror
 * setting of each video renderer.
 */
object CommonData {
    private const val CHANNEL_IDS = "briteren_channel_ids"

    fun setChannelIds(transactionId: String?, channelId: Long) {
        // Reads the whole map, adds or replaces this transaction's channel, and writes the map
        // back. A null transactionId is a key of its own.
        val channelIds = Paper.book().read(CHANNEL_IDS, HashMap<String?, Long>())!!
        channelIds[transactionId] = channelId
        Paper.book().write(CHANNEL_IDS, channelIds)
    }

    /** Whether the renderer stored under [key] is mirrored; not mirrored unless set. */
    fun getMirroeStatus(key: String): Boolean = Paper.book().read(key, false) ?: false
}
