/*
 * Plain value pairing a path string with a type string, both non-null.
 */
package app.axor.model.entities.new_api_entities

data class File(
        val path: String,
        val type : String
)
