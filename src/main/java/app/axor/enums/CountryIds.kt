/*
 * Maps each country constant to the string identifier held in value.
 */
package app.axor.enums

enum class CountryIds(val value: String) {
    UKRAINE("1"),
    RUSSIA("28"),
    BELARUS("4581"),
    KAZAKHSTAN("4819")
}
