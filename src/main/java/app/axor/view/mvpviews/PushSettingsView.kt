/*
 * Callback contract delivering an obtained push configuration entity to the view.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.PushesConfigEntity

interface PushSettingsView : BaseView {
    fun onPushConfigObtained(pushesConfigEntity: PushesConfigEntity)
}
