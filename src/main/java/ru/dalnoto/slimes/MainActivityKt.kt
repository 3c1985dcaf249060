package ru.dalnoto.slimes

import org.json.JSONArray
import org.json.JSONObject

/**
 * Enables for (obj in array); a non-object element throws ClassCastException.
 */
operator fun JSONArray.iterator(): Iterator<JSONObject>
        = (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()
