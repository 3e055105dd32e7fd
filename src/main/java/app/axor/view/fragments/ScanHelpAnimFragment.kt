/*
 * Shows a help screen with a back button and plays a Lottie animation from a JSON file in the app
 * assets. The animation is loaded only when that file is at the asset root; otherwise the view
 * stays without an animation.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.axor.R

import com.airbnb.lottie.LottieAnimationView

class ScanHelpAnimFragment : BaseFragment() {

    private val FILE_NAME = "data_scan_help.json"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_scan_help_anim, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener { activity?.onBackPressed() }
        // list("") lists the top level of the assets folder, so the file must sit there and not in
        // a subfolder.
        val assetList = resources.assets.list("")
        if (assetList != null && assetList.contains(FILE_NAME)) {
            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView).setAnimation(FILE_NAME)
            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView).playAnimation()
        }
    }

    /**
     * Left empty because this screen has no injected dependencies.
     */
    override fun inject() {
    }
}
