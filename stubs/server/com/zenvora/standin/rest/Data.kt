package com.zenvora.standin.rest

import org.json.JSONArray
import org.json.JSONObject

/** The data files the stand-in ships (stubs/server/com/zenvora/standin/rest/data/NAME.json). */
object Data {
    private fun text(name: String): String {
        val stream = Data::class.java.getResourceAsStream("data/$name.json")
            ?: throw IllegalStateException("no data file $name.json")
        return stream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    fun obj(name: String): JSONObject = JSONObject(text(name))

    fun array(name: String): JSONArray = JSONArray(text(name))

    /** The objects of a data file holding an array, as a list (fresh copies on each read). */
    fun list(name: String): MutableList<JSONObject> = array(name).let { a -> MutableList(a.length()) { a.getJSONObject(it) } }

    /** A feed item's page by publish time: before [timestamp] (direction earlier) or after it (newer); all without one. */
    fun publishedWithin(item: JSONObject, timestamp: Long?, direction: String): Boolean {
        val time = item.getLong("publishTime")
        return when {
            timestamp == null -> true
            direction == "earlier" -> time < timestamp
            else -> time > timestamp
        }
    }
}
