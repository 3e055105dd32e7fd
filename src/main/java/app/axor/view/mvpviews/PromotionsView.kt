/*
 * View contract that hands a list of promotion entities to its implementer.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.PromotionsExampleEntity

import java.util.ArrayList

interface PromotionsView : BaseView {
    fun showPromotions(promotions: ArrayList<PromotionsExampleEntity>?)
}
