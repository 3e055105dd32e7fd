/*
 * Shows one tutorial page: a Lottie animation loaded from an asset file, plus an optional title,
 * description and close button, all taken from the arguments bundle. The factory methods write the
 * bundle, onCreate copies it into fields, and onViewCreated applies those fields to the inflated
 * layout. The pager's visibility callbacks then start the animation when the page is shown, and
 * cancel and hide it when the page leaves, so each page animates only while it is on screen.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.axor.R

import com.airbnb.lottie.LottieAnimationView
import com.sbrukhanda.fragmentviewpager.FragmentVisibilityListener

class TutorialAnimationFragment : BaseFragment(), FragmentVisibilityListener {

    companion object {
        /**
         * The short form stores only the file name, so title and description stay null and the
         * close button is hidden.
         */
        fun newInstance(fileName: String): TutorialAnimationFragment {
            return TutorialAnimationFragment().apply {
                arguments = Bundle().apply {
                    putString(FILE_NAME_KEY, fileName)
                }
            }
        }

        fun newInstance(
            fileName: String,
            title: String,
            description: String,
            isHasCloseBtn: Boolean
        ): TutorialAnimationFragment {
            return TutorialAnimationFragment().apply {
                arguments = Bundle().apply {
                    putString(FILE_NAME_KEY, fileName)
                    putString(TITLE_KEY, title)
                    putString(DESCRIPTION_KEY, description)
                    putBoolean(IS_HAS_CLOSE_BTN_KEY, isHasCloseBtn)
                }
            }
        }

        private const val FILE_NAME_KEY = "file_name_key"
        private const val TITLE_KEY = "title_key"
        private const val DESCRIPTION_KEY = "description_key"
        private const val IS_HAS_CLOSE_BTN_KEY = "is_has_close_btn_key"
    }

    private var title: String? = null
    private var description: String? = null
    private var isHasCloseBtn = false
    private var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            fileName = getString(FILE_NAME_KEY, "")
            title = getString(TITLE_KEY, null)
            description = getString(DESCRIPTION_KEY, null)
            isHasCloseBtn = getBoolean(IS_HAS_CLOSE_BTN_KEY, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tutorial_animation_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only names at the root of the assets folder are listed here, so a file in a subfolder
        // never matches. A missing name leaves the Lottie view with no animation set.
        val isAnimExists = resources.assets.list("")?.contains(fileName) ?: false
        if (isAnimExists) {
            requireView().findViewById<LottieAnimationView>(R.id.tutorialLottieAnimationView)
                .setAnimation(fileName)
        }

        // A page with a non-empty title starts its animation here without waiting for the pager's
        // visibility callback. Pages built with the one-argument factory wait for that callback.
        title?.run { if (isNotEmpty()) onFragmentVisible() }
        // Title and description views are switched to VISIBLE only for non-empty text. For null or
        // empty values they keep whatever visibility the layout gives them.
        requireView().findViewById<TextView>(R.id.pageTitleTxt)
            ?.takeIf { title != null && title?.isNotEmpty() ?: false }
            ?.run {
                visibility = VISIBLE
                text = title
            }

        requireView().findViewById<TextView>(R.id.pageDescriptionTxt)
            ?.takeIf { description != null && description?.isNotEmpty() ?: false }
            ?.run {
                visibility = VISIBLE
                text = description
            }

        requireView().findViewById<ImageView>(R.id.closeImg)
            ?.visibility = if (!isHasCloseBtn) GONE else VISIBLE
        // Closing hands off to the host activity's back handling.
        requireView().findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun inject() {
        // stub
    }

    override fun onFragmentVisible() {
        requireView().findViewById<LottieAnimationView>(R.id.tutorialLottieAnimationView).run {
            // The isAnimating check stops a repeated visible callback from restarting an animation
            // that is already running.
            if (!isAnimating)
                requireView().findViewById<LottieAnimationView>(R.id.tutorialLottieAnimationView)
                    .playAnimation()
            visibility = VISIBLE
        }
    }

    override fun onFragmentInvisible() {
        requireView().findViewById<LottieAnimationView>(R.id.tutorialLottieAnimationView).run {
            cancelAnimation()
            // INVISIBLE rather than GONE keeps the view's space in the layout, so the page does
            // not shift when it becomes visible again.
            visibility = INVISIBLE
        }
    }

}
