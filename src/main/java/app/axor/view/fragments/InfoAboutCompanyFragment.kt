/*
 * Shows a company info screen built from an InfoEntity passed in the fragment arguments.
 * newInstance stores the entity in a Bundle under EXTRA_INFO, and onViewCreated reads it back once
 * the layout inflated in onCreateView exists. From there it loads four images from the entity
 * through Glide, rounds their corners with ViewUtils.setCornerRadius, wires each image to open a
 * link, and renders the entity's about HTML with tappable links. inject builds the Dagger screen
 * component from applicationComponent.
 */
package app.axor.view.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.utils.view.ViewUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class InfoAboutCompanyFragment : BaseFragment() {

    /**
     * Null until onViewCreated fills it from the arguments. Every later read goes through safe
     * calls, so a missing info or images level yields null instead of throwing.
     */
    private var infoEntity: InfoEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_info_about_company, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads back the value that newInstance stored under the same EXTRA_INFO key.
        infoEntity = arguments?.getSerializable(EXTRA_INFO) as InfoEntity?

        // Loads as a Bitmap into a custom target instead of straight into the ImageView. This lets
        // the decoded bitmap pass through setCornerRadius with a 4f radius before it reaches the
        // view.
        Glide.with(this).asBitmap().load(infoEntity?.info?.images?.fb)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ViewUtils.setCornerRadius(4f, requireView().findViewById(R.id.infoFbImg), resource)
                }
            })

        Glide.with(this).asBitmap().load(infoEntity?.info?.images?.inst)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ViewUtils.setCornerRadius(4f, requireView().findViewById(R.id.infoInstagramImg), resource)
                }
            })

        Glide.with(this).asBitmap().load(infoEntity?.info?.images?.youtube_png)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ViewUtils.setCornerRadius(4f, requireView().findViewById(R.id.infoYouTubeImg), resource)
                }
            })

        Glide.with(this).asBitmap().load(infoEntity?.info?.images?.twitter)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ViewUtils.setCornerRadius(4f, requireView().findViewById(R.id.infoTwitterImg), resource)
                }

            })

        // The image shown comes from the entity, but the link opened comes from a fixed string
        // resource, so changing one does not change the other.
        requireView().findViewById<ImageView>(R.id.infoFbImg).setOnClickListener {
            showUrl(getString(R.string.info_axor_facebook_url))
        }
        requireView().findViewById<ImageView>(R.id.infoInstagramImg).setOnClickListener {
            showUrl(getString(R.string.info_axor_instagram_url))
        }
        requireView().findViewById<ImageView>(R.id.infoYouTubeImg).setOnClickListener {
            showUrl(getString(R.string.info_axor_youtube_url))
        }
        requireView().findViewById<ImageView>(R.id.infoTwitterImg).setOnClickListener {
            showUrl(getString(R.string.info_axor_twitter_url))
        }

        // Parsed twice: the first pass unescapes entities, the second renders the markup
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // If about or any link before it is null, toString produces the text "null", and that
            // text is parsed and shown.
            requireView().findViewById<TextView>(R.id.infoAboutCompanyTxt).text =
                Html.fromHtml(Html.fromHtml(infoEntity?.info?.about.toString(), 0).toString(), 0)
        } else {
            requireView().findViewById<TextView>(R.id.infoAboutCompanyTxt).text =
                Html.fromHtml(Html.fromHtml(infoEntity?.info?.about.toString()).toString())
        }
        // Without this movement method, links created from the HTML would render but not respond
        // to taps.
        requireView().findViewById<TextView>(R.id.infoAboutCompanyTxt).movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Opens the URL with an ACTION_VIEW intent. The activity?.run guard makes the call do nothing
     * when the fragment has no activity.
     */
    private fun showUrl(url: String) {
        activity?.run {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Builds the screen component on top of the shared applicationComponent and injects this
     * fragment's dependencies.
     */
    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    companion object {

        val EXTRA_INFO = "info"

        /**
         * The entity may be null; it is stored as a Serializable, which is why onViewCreated reads
         * it back with getSerializable.
         */
        fun newInstance(infoEntity: InfoEntity?): InfoAboutCompanyFragment {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_INFO, infoEntity)
            val fragment = InfoAboutCompanyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
