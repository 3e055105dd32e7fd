/*
 * Base for fragments that runs each subclass's inject() at the start of onCreateView, before any
 * view is built. It also exposes the application's dependency component through the host activity
 * and offers a toast helper that does nothing for empty messages or a detached fragment.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.axor.application.AxorApplication
import app.axor.di.components.ApplicationComponent

abstract class BaseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inject()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    abstract fun inject()

    fun getApplicationComponent(): ApplicationComponent? {
        // Null when the fragment has no activity.
        return (activity?.application as AxorApplication?)?.getApplicationComponent()
    }

    val applicationComponent: ApplicationComponent?
        @JvmName("applicationComponent") get() = getApplicationComponent()

    fun showLongToast(message: String?) {
        if (!message.isNullOrEmpty() && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
