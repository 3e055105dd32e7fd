/*
 * Shows the terms from a bundled HTML asset in the user's language and reports acceptance back to
 * the caller. onCreate reads the launch extras first, then sets up the web view and the buttons.
 */
package app.axor.view.activities

import android.app.Activity
import android.os.Bundle
import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.Languages
import app.axor.enums.ProfileType
import kotlinx.android.synthetic.main.activity_terms.*

class TermsActivity : BaseActivity() {

    companion object {
        const val PROFILE_TYPE_KEY = "profile_type_key"
        const val NEED_START_SIGN_UP_KEY = "need_start_sign_up_key"

        const val REQUEST_CODE = 1
    }

    private var profileType = ProfileType.NONE
    private var isNeedStartSignUp: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        // The non-null cast throws if PROFILE_TYPE_KEY is absent, so the launcher must supply a
        // ProfileType.
        profileType = intent?.getSerializableExtra(PROFILE_TYPE_KEY) as ProfileType
        isNeedStartSignUp = intent?.getBooleanExtra(NEED_START_SIGN_UP_KEY, false) ?: false
        setupWebView()
        setupListeners()
    }

    private fun setupWebView() {
        // Russian selects terms_ru.html, and every other language falls back to terms_ua.html.
        val fileName = "terms_" + (if (sharedPreferencesManager.language == Languages.RUS) "ru" else "ua") + ".html"
        // The asset root is listed first, so a missing file leaves the web view blank.
        resources.assets.list("")?.takeIf { it.contains(fileName) }?.let { files ->
            termsWebView.loadUrl("file:///android_asset/$fileName")
        }
    }

    private fun setupListeners() {
        // Only accepting sets RESULT_OK; going back finishes without a result, which the caller
        // receives as cancelled.
        backImg.setOnClickListener { finish() }
        acceptActionTxt.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }
}
