/*
 * Singleton Dagger component built from ApplicationModule and NetworkModule. Its provision methods
 * expose the context, preferences manager and API service to dependent components such as the
 * screen and service components.
 */
package app.axor.di.components

import android.content.Context

import app.axor.di.modules.ApplicationModule
import app.axor.di.modules.NetworkModule
import app.axor.managers.SharedPreferencesManager
import app.axor.model.network.ApiRequestService

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class, NetworkModule::class])
interface ApplicationComponent {

    fun context(): Context

    fun sharedPreferencesManager(): SharedPreferencesManager

    fun apiRequestService(): ApiRequestService
}
