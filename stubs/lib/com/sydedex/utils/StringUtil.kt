// Stand-in for the chat SDK's com.sydedex.utils.StringUtil: string helpers.
package com.sydedex.utils

object StringUtil {
    /** "ana lopez" -> "Ana Lopez". */
    @JvmStatic
    fun toCamelCase(text: String?): String =
        text.orEmpty().split(" ").joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.uppercase() } }
}
