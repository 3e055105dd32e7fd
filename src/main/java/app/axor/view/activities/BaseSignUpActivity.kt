/*
 * Base for the sign-up activities: it inflates the sign-up layout, sets up the toolbar, connects
 * the presenter and shows the subclass's first fragment. Subclasses provide curFragment and
 * toolbarTitle and must inject checkSignUpDataPresenter in inject(), because super.onCreate calls
 * it before setupDefaultValues uses it. Fragments fill signUpEntity, and when the presenter
 * reports valid data the entity is sent to the SMS confirmation screen. A back-stack listener
 * keeps curFragment pointing at the container's fragment and finishes the activity once the stack
 * is empty.
 */
package app.axor.view.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.axor.R
import app.axor.model.entities.SignUpEntity
import app.axor.presenter.CheckSignUpDataPresenter
import app.axor.utils.view.ViewUtils
import app.axor.view.fragments.BaseFragment
import app.axor.view.mvpviews.CheckSignUpDataView

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_sign_up.*

import javax.inject.Inject

abstract class BaseSignUpActivity: BaseActivity(), CheckSignUpDataView {

    /**
     * Must be ready before onCreate; showFragment and the back-stack listener reassign it.
     */
    abstract var curFragment: BaseFragment
    abstract val toolbarTitle: String
    val signUpEntity = SignUpEntity()

    @Inject
    lateinit var checkSignUpDataPresenter: CheckSignUpDataPresenter

    private var drawableBorderGrayLight: Drawable? = null
    private var drawableBorderGray: Drawable? = null
    private var colorGrayNav: Int? = null
    private var colorGrayLightNav: Int? = null

    /**
     * Created in setupDefaultValues, so showLoading or hideLoading before onCreate throws.
     */
    private lateinit var progressDialog: MaterialDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        setupToolbar()
        setupDefaultValues()
    }

    private fun setupDefaultValues() {
        // Set first so presenter callbacks reach this activity.
        checkSignUpDataPresenter.setView(this)
        progressDialog = ViewUtils.generateProgressDialog(this)
        drawableBorderGray = ContextCompat.getDrawable(this, R.drawable.border_gray_nav)
        drawableBorderGrayLight = ContextCompat.getDrawable(this, R.drawable.border_gray_light_nav)
        colorGrayNav = ContextCompat.getColor(this, R.color.border_gray)
        colorGrayLightNav = ContextCompat.getColor(this, R.color.border_gray_light_nav)
        setupDefaultFragment()
    }

    private fun setupDefaultFragment() {
        val tag = curFragment.javaClass.simpleName
        // The first fragment goes on the back stack, so the count is 1; popping it brings the
        // count to 0 and the listener below finishes the activity.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.sign_in_fragment_container, curFragment, tag)
                .addToBackStack(tag)
                .commit()

        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    // findFragmentById returns the fragment most recently added to the container.
                    curFragment = supportFragmentManager.findFragmentById(R.id.sign_in_fragment_container) as BaseFragment
                    // The up arrow stays off after setupToolbar and turns on only after the first
                    // back-stack change.
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                } else {
                    finish()
                }
            }
        })
    }

    private fun setupToolbar() {
        // The built-in title is blanked; the text is shown in the separate toolbar_title view.
        toolbar.title = ""
        toolbar_title.text = toolbarTitle
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow_gray))
    }

    fun showFragment(fragment: BaseFragment?) {
        if (fragment == null) return
        val tag = fragment.javaClass.simpleName
        // Only the first visit to a fragment class adds a back-stack entry. For example, with A
        // shown, showing B adds B (2 entries), then showing A again finds A's tag and only shows A
        // and hides B.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.sign_in_fragment_container, fragment, tag)
                    .hide(curFragment)
                    .addToBackStack(tag)
                    .commit()
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .show(fragment)
                    .hide(curFragment)
                    .commit()
        }
        curFragment = fragment
    }

    override fun onRegDataValid() {
        val intent = Intent(this, SignUpSmsConfirmActivity::class.java)
        // Passes the entity filled by the sign-up fragments under the "signUpKey" extra.
        intent.putExtra("signUpKey", signUpEntity)
        startActivity(intent)
    }

    override fun onRegDataInvalid(message: String?) {
        // A null or empty message falls back to the unknown_error string.
        if (message.isNullOrEmpty())
            showLongToast(getString(R.string.unknown_error))
        else showLongToast(message)
    }

    override fun showLoading() {
        // Skips showing the dialog while the activity is finishing.
        if (!progressDialog.isShowing && !isFinishing)
            progressDialog.show()
    }

    override fun hideLoading() {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
    }

    override fun onConnectionError() {
        showLongToast(getString(R.string.no_internet_connection))
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Pops the top entry; if it was the last one, the back-stack listener finishes the
            // activity.
            android.R.id.home -> supportFragmentManager.popBackStack()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy.
        checkSignUpDataPresenter.destroy()
    }

    override fun handleConnectionLayouts() {}

}
