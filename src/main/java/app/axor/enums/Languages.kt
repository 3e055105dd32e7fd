/*
 * Language choices, which SharedPreferencesManager saves and restores by ordinal position.
 */
package app.axor.enums

enum class Languages {
    UKR,
    RUS
}
