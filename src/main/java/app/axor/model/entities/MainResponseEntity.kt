/*
 * Generic envelope that pairs an integer status with a typed result payload.
 */
package app.axor.model.entities

class MainResponseEntity<T>(
    val status: Int,
    val result: T
)
