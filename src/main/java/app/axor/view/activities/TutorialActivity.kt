/*
 * Shows a paged tutorial whose content depends on the ProfileType passed in the launching intent,
 * then opens the matching sign-up screen. onCreate reads that type first, and initTexts then uses
 * it to load the matching title and description string arrays. initViewPager wires the pager, the
 * tab indicator and a page listener. Every page change goes through changeText, which swaps and
 * animates the texts and shows the continue button only on the last page. The order is required:
 * initTexts must run before initViewPager, because initViewPager calls changeText(0) at once and
 * that reads the lateinit arrays.
 */
package app.axor.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.utils.dpToPixel
import app.axor.view.adapters.viewpager.TutorialPagerAdapter

import kotlinx.android.synthetic.main.activity_tutorial.*

class TutorialActivity : BaseActivity() {

    // Stays NONE until onCreate replaces it with the value from the intent extra.
    private var profileType = ProfileType.NONE
    private var adapter : TutorialPagerAdapter? = null
    private lateinit var titles : Array<String>
    private lateinit var descriptions : Array<String>

    companion object {
        // Key under which callers must put a serializable ProfileType when starting this activity.
        const val profileTypeKey = "PROFILE_TYPE_KEY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)

        profileType = intent?.getSerializableExtra(profileTypeKey) as ProfileType
        // The when has no NONE branch, so a NONE profile makes the tap start nothing.
        continueTxt.setOnClickListener {
            when(profileType){
                ProfileType.CLIENT -> startActivity(Intent(this@TutorialActivity, SignUpClientActivity::class.java))
                ProfileType.DEALER -> startActivity(Intent(this@TutorialActivity, SignUpDealerActivity::class.java))
                ProfileType.INSTALLER -> startActivity(Intent(this@TutorialActivity, SignUpInstallerActivity::class.java))
                else -> {}
            }
        }
        initTexts()
        initViewPager()
    }

    private fun initTexts(){
        val titlesRes : Int
        val descRes : Int
        when (profileType){
            ProfileType.DEALER -> {
                titlesRes = R.array.tutorial_dealer_titles
                descRes = R.array.tutorial_dealer_description
            }
            ProfileType.CLIENT -> {
                titlesRes = R.array.tutorial_client_titles
                descRes = R.array.tutorial_client_description
            }
            ProfileType.INSTALLER -> {
                titlesRes = R.array.tutorial_installer_titles
                descRes = R.array.tutorial_installer_description
            }
            else -> {
                titlesRes = 0
                descRes = 0
            }
        }
        titles = resources.getStringArray(titlesRes)
        descriptions = resources.getStringArray(descRes)

    }

    private fun initViewPager(){
        // This runs before the adapter is assigned, so adapter is still null and the continue
        // button starts hidden on the first page.
        changeText(0)

        adapter = TutorialPagerAdapter(profileType, supportFragmentManager)
        tutorialPager.adapter = adapter
        // Keeps up to two pages on each side of the current one alive, so nearby pages are not
        // rebuilt when swiping.
        tutorialPager.offscreenPageLimit = 2
        // Makes the tabs follow the pager's pages and selection.
        tutorialTabLayout.setupWithViewPager(tutorialPager)

        tutorialPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                changeText(position)
            }
        })

    }

    private fun changeText(position : Int){
        pageTitleTxt.alpha = 0.0f
        pageTitleTxt.translationY = dpToPixel(this, 100f)
        // If the arrays have fewer entries than the pager has pages, the previous text stays but
        // is still animated in again.
        if (titles.size > position)
            pageTitleTxt.text = titles[position]
        pageDescriptionTxt.alpha = 0.0f
        pageDescriptionTxt.translationY = dpToPixel(this, 100f)
        if (descriptions.size > position)
            pageDescriptionTxt.text = descriptions[position]

        pageTitleTxt.animate().alpha(1f).translationY(0f).setDuration(300).start()
        pageDescriptionTxt.animate().alpha(1f).translationY(0f).setDuration(300).start()

        if (adapter != null){
            // Matches only the last page; for example, with 3 pages the button appears at position
            // 2.
            if (position == adapter!!.count - 1){
                // Alpha is set to zero before the view becomes visible, so it fades in instead of
                // popping.
                continueContainer.alpha = 0.0f
                continueContainer.visibility = View.VISIBLE
                continueContainer.animate().alpha(1f).setDuration(300).start()
            } else {
                continueContainer.visibility = View.GONE
            }
        } else {
            continueContainer.visibility = View.GONE
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    // Tells the pager it is visible each time fragments resume; onPause sends the matching
    // invisible call.
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (tutorialPager != null) {
            tutorialPager.notifyPagerVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        if (tutorialPager != null) {
            tutorialPager.notifyPagerInvisible()
        }
    }
}
