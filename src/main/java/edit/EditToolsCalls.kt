package edit

import com.google.gson.JsonElement

// The builder calls made on an EditTools list (the edit page's "tools used" and its segments),
// handed on to Gson's JsonArray.

fun EditTools.addNumber(value: Number?): EditTools {
    add(value)
    return this
}

fun EditTools.addString(value: String?): EditTools {
    add(value)
    return this
}

fun EditTools.addElement(value: JsonElement?): EditTools {
    add(value)
    return this
}
