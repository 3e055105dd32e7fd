/*
 * Gives a list of category items its own ArrayList class name, so the list type can be named
 * without generics.
 */
package app.axor.model.entities.new_api_entities

import java.util.ArrayList

class Categories : ArrayList<CategoriesItem>(){
    /**
     * Each override below only forwards to ArrayList, so lookup, size and removal behave exactly
     * as they do in ArrayList.
     */
    override fun contains(element: CategoriesItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: CategoriesItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CategoriesItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: CategoriesItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): CategoriesItem {
        return super.removeAt(index)
    }
}
