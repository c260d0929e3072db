package yo.lib.mp.model.landscape

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** A landscape description as the app ships it: lenient JSON text, read as it stands. */
class NativeLandscapeDescription(private val text: String) {
    fun createInfo(): LandscapeInfo {
        val json: JsonObject = Json { isLenient = true }.parseToJsonElement(text).jsonObject
        val actions = (json["actions"] as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()
        return LandscapeInfo(json.getValue("id").jsonPrimitive.content, json.getValue("name").jsonPrimitive.content, actions)
    }
}
