/*
 * Holds the attached view, which is null when detached; subclasses define cancel and teardown.
 */
package app.axor.presenter

abstract class BasePresenter<T> {
    var view: T? = null

    abstract fun cancel()
    abstract fun destroy()
}
