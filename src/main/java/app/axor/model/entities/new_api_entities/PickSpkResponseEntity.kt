/*
 * Wraps the list of an spk reply; the element type is chosen by the calling endpoint.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PickSpkResponseEntity<T>(
    @SerializedName("list") val list: ArrayList<T>?
)
