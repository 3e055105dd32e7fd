/*
 * Holds a nullable name, and NewMessageDataEntity keeps a list of these as its QR codes.
 */
package app.axor.model.entities

class ScanQR (
    val name: String?
)
