/*
 * Exposes the application instance passed to the constructor as the singleton Context that other
 * Dagger providers receive.
 */
package app.axor.di.modules

import android.content.Context
import app.axor.application.AxorApplication
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ApplicationModule(val context: AxorApplication) {

    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return context
    }
}
