/*
 * Presents three role cards (client, installer, dealer) as a single-choice picker and forwards the
 * chosen role to TutorialActivity. selectedIndex holds the current choice and starts at -1,
 * meaning nothing is picked. Each card's click calls setSelected, which repaints all three cards
 * and then records the index. The next button reads selectedIndex and starts TutorialActivity with
 * the matching ProfileType under PROFILE_TYPE_KEY, or shows a toast when no role is picked.
 * onCreate loads the drawables and colours before the first setSelected call, which depends on
 * them.
 */
package app.axor.view.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.axor.R
import app.axor.enums.ProfileType

class SignUpChoiceActivity : BaseActivity() {

    /**
     * The filled background marks the selected card and the border background marks the others.
     * Both stay null until onCreate loads them.
     */
    private var fillBg: Drawable? = null
    private var borderBg: Drawable? = null
    /**
     * Nullable so that setSelected can tell the colours are not loaded yet and do nothing.
     */
    private var colorWhite: Int? = null
    private var colorTextGray: Int? = null
    /**
     * The index values only need to differ from each other and from -1. They are matched both in
     * setSelected and in the next click handler.
     */
    private val INSTALLER_INDEX = 1
    private var CLIENT_INDEX = 0
    private val DEALER_INDEX = 2
    /**
     * -1 matches none of the indices, so no role counts as chosen until a card is tapped.
     */
    private var selectedIndex = -1

    override fun inject() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_choice)
        fillBg = ContextCompat.getDrawable(this, R.drawable.btn_fill_gray)
        borderBg = ContextCompat.getDrawable(this, R.drawable.border_gray_2dp)
        colorWhite = ContextCompat.getColor(this, R.color.white)
        colorTextGray = ContextCompat.getColor(this, R.color.text_color_gray_dark)
        // With selectedIndex still -1, this call takes the else branch and draws all three cards
        // unselected.
        setSelected(selectedIndex)
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<RelativeLayout>(R.id.clientCheckContainer)
            .setOnClickListener { setSelected(CLIENT_INDEX) }
        findViewById<RelativeLayout>(R.id.installerCheckContainer)
            .setOnClickListener { setSelected(INSTALLER_INDEX) }
        findViewById<RelativeLayout>(R.id.dealerCheckContainer)
            .setOnClickListener { setSelected(DEALER_INDEX) }
        findViewById<TextView>(R.id.nextTxt).setOnClickListener {
            val intent = Intent(this, TutorialActivity::class.java)
            // Each role branch puts its own ProfileType on the same intent and starts
            // TutorialActivity. This activity is not finished, so it stays underneath.
            when (selectedIndex) {
                CLIENT_INDEX -> {
                    intent.putExtra("PROFILE_TYPE_KEY", ProfileType.CLIENT)
                    startActivity(intent)
                }
                INSTALLER_INDEX -> {
                    intent.putExtra("PROFILE_TYPE_KEY", ProfileType.INSTALLER)
                    startActivity(intent)

                }
                DEALER_INDEX -> {
                    intent.putExtra("PROFILE_TYPE_KEY", ProfileType.DEALER)
                    startActivity(intent)
                }
                else -> showLongToast(getString(R.string.select_role))
            }
        }
    }

    /**
     * Every branch sets all nine views, not just the tapped card, so the previously selected card
     * is always reset. The new position is stored only after repainting.
     */
    private fun setSelected(position: Int) {
        // Returns without touching selectedIndex when the colours are missing, since the !! calls
        // below would otherwise throw.
        if (colorWhite == null || colorTextGray == null) return
        when (position) {
            CLIENT_INDEX -> {
                findViewById<RelativeLayout>(R.id.clientCheckContainer).background = fillBg
                findViewById<ImageView>(R.id.clientCheckImg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.clientTxt).setTextColor(colorWhite!!)
                findViewById<RelativeLayout>(R.id.installerCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.installerCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.installerTxt).setTextColor(colorTextGray!!)
                findViewById<RelativeLayout>(R.id.dealerCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.dealerCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.dealerTxt).setTextColor(colorTextGray!!)

            }
            INSTALLER_INDEX -> {
                findViewById<RelativeLayout>(R.id.clientCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.clientCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.clientTxt).setTextColor(colorTextGray!!)
                findViewById<RelativeLayout>(R.id.installerCheckContainer).background = fillBg
                findViewById<ImageView>(R.id.installerCheckImg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.installerTxt).setTextColor(colorWhite!!)
                findViewById<RelativeLayout>(R.id.dealerCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.dealerCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.dealerTxt).setTextColor(colorTextGray!!)
            }
            DEALER_INDEX -> {
                findViewById<RelativeLayout>(R.id.clientCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.clientCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.clientTxt).setTextColor(colorTextGray!!)
                findViewById<RelativeLayout>(R.id.installerCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.installerCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.installerTxt).setTextColor(colorTextGray!!)
                findViewById<RelativeLayout>(R.id.dealerCheckContainer).background = fillBg
                findViewById<ImageView>(R.id.dealerCheckImg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dealerTxt).setTextColor(colorWhite!!)
            }
            else -> {
                // Any other position, including -1, clears all three cards but is still stored.
                // For example, setSelected(-1) leaves selectedIndex at -1, so tapping next shows
                // the select-role toast.
                findViewById<RelativeLayout>(R.id.clientCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.clientCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.clientTxt).setTextColor(colorTextGray!!)
                findViewById<RelativeLayout>(R.id.installerCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.installerCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.installerTxt).setTextColor(colorTextGray!!)
                findViewById<RelativeLayout>(R.id.dealerCheckContainer).background = borderBg
                findViewById<ImageView>(R.id.dealerCheckImg).visibility = View.GONE
                findViewById<TextView>(R.id.dealerTxt).setTextColor(colorTextGray!!)
            }
        }
        selectedIndex = position
    }
}
