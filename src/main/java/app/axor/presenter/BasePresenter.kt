/*
 * Holds the attached view, which is null when detached; subclasses define cancel and teardown.
 */
package app.axor.presenter

abstract class BasePresenter<T> {
    @JvmField var view: T? = null

    fun getView(): T? = view
    fun setView(view: T?) { this.view = view }

    abstract fun cancel()
    abstract fun destroy()
}
