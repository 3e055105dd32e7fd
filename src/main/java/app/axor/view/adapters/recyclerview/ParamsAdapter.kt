/*
 * Lists product parameters, each row showing the parameter's name and current value. Tapping the
 * value opens a popup menu of the parameter's variants, and the chosen variant name is written
 * back into the entity's value. The same ProductParamEntity objects are changed in place, so the
 * owner sees each selection through its own params list. Taps on the info icon are passed to the
 * listener by position.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ProductParamClickListener
import app.axor.model.entities.new_api_entities.ProductParamEntity

import javax.inject.Inject

import kotlinx.android.synthetic.main.product_parameter_item.view.*

class ParamsAdapter @Inject constructor() : RecyclerView.Adapter<ParamsAdapter.ParamsViewHolder>() {

    var params: ArrayList<ProductParamEntity>? = null
    var listener: ProductParamClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParamsViewHolder {

        return ParamsViewHolder(LayoutInflater.from(parent.context)
            .inflate(
                R.layout.product_parameter_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return params?.size ?: 0
    }

    override fun onBindViewHolder(holder: ParamsViewHolder, position: Int) {

        // getOrNull keeps a position outside the list from throwing. In that case bindView
        // receives null and the texts stay blank.
        val param = params?.getOrNull(position)

        holder.bindView(param, listener, position, this)
    }

    class ParamsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(param: ProductParamEntity?,
                     listener: ProductParamClickListener?,
                     position: Int,
                     paramsAdapter: ParamsAdapter
        ) {

            with(itemView) {

                parameterNameTxt?.text = param?.name

                // A parameter without a value defaults to its first variant's name. The default
                // stays, because binding changes the entity itself.
                if (param?.value == null && param != null) {
                    param.value = param.variants?.getOrNull(0)?.name
                }

                selectedParamTxt?.text = param?.value
                selectedParamTxt?.setOnClickListener {

                    // No menu opens when the parameter has no variants.
                    if (param?.variants.isNullOrEmpty())
                        return@setOnClickListener

                    val variants = param?.variants ?: return@setOnClickListener

                    val popup = PopupMenu(it.context, it)
                    for (variant in variants) {
                        popup.menu.add(variant.name)
                    }
                    // The tapped menu title is matched back to a variant by name, and that name
                    // becomes the value.
                    popup.setOnMenuItemClickListener {menuItem ->

                        for (variant in variants) {
                            if (variant.name == menuItem.title) {
                                param.value = variant.name
                            }
                        }

                        // Rebinding this row makes selectedParamTxt show the newly chosen value.
                        paramsAdapter.notifyItemChanged(position)

                        true
                    }

                    popup.show()
                }

                // The info icon is shown only when the parameter has info text.
                infoImg?.visibility = if (param?.info.isNullOrEmpty()) View.GONE else View.VISIBLE

                infoImg?.setOnClickListener {
                    listener?.onInfoClick(position)
                }
            }
        }
    }
}
