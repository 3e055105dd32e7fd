/*
 * Filter screen contract: each filter operation returns the updated, possibly null, filter list
 * and has its own loading pair.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.FilterEntity

interface FiltersView : BaseView {
   /**
    * Expression bodies that return Unit make every callback an optional override.
    */
   fun showFilters(body: ArrayList<FilterEntity>?): Unit = Unit
   fun onAddFilterSuccess(body: ArrayList<FilterEntity>?): Unit = Unit
   fun onRemoveFilterSuccess(body: ArrayList<FilterEntity>?): Unit = Unit
   fun onCleanFiltersSuccess(body: ArrayList<FilterEntity>?): Unit = Unit
   fun showAddFilterLoading(): Unit = Unit
   fun hideAddFilterLoading ():Unit  = Unit
   fun showRemoveFilterLoading(): Unit = Unit
   fun hideRemoveFilterLoading ():Unit  = Unit
   fun showClearFiltersLoading(): Unit = Unit
   fun hideClearFiltersLoading ():Unit  = Unit

}
