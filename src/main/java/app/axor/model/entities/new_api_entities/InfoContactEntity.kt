/*
 * One contact entry that pairs a CONTACT_TYPE with label, value and icon strings; every field is
 * mutable and non-null.
 */
package app.axor.model.entities.new_api_entities

class InfoContactEntity(var type: CONTACT_TYPE,
                        var label: String,
                        var value: String,
                        var icon: String) {

    enum class CONTACT_TYPE {
        HOT_LINE_LABEL,
        HOT_LINE,
        MOBILE_PHONE,
        EMAIL,
        VIBER
    }
}
