/*
 * Account roles, with NONE as the default when nothing is stored.
 */
package app.axor.enums

enum class ProfileType {
    NONE, INSTALLER, DEALER, CLIENT
}
