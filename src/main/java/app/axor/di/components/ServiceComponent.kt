/*
 * Dagger component that injects the FCM service's fields from the application component, sharing
 * the screen scope annotation.
 */
package app.axor.di.components

import app.axor.services.AxorFCMService
import app.axor.utils.ScreenScope

import dagger.Component

@ScreenScope
@Component(
        dependencies = [
            (ApplicationComponent::class)
        ]
)
interface ServiceComponent {
    fun inject(axorFCMService: AxorFCMService)
}
