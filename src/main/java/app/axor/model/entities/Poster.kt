/*
 * Pairs an image URL with its description, both non-null strings.
 */
package app.axor.model.entities

data class Poster(
    val url: String,
    val description: String,
)
