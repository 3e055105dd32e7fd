/*
 * The launcher: it has no layout and only routes. A stored session token opens MainActivity,
 * otherwise AuthActivity opens; the splash then finishes so Back does not return to it.
 */
package app.axor.view.activities

import android.content.Intent
import android.os.Bundle
import app.axor.di.components.DaggerScreenComponent

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (sharedPreferencesManager.getSessionToken().isNullOrEmpty()) {
            startActivity(Intent(this, AuthActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }
}
