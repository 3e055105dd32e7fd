/*
 * Plays one video, taken from a URL in the fragment arguments, with playback controls and a back
 * button. The companion factory packs a chat id, the URL and a status flag into a Bundle, and
 * onCreate reads them back into fields. onViewCreated starts playback through setupDefaultValues
 * and then wires the back button. The back button leaves the screen only while a connection is
 * detected; otherwise it shows a toast and stays. inject() builds the screen component that fills
 * the two injected managers.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.MainActivity

import javax.inject.Inject

class OpenMediaFragment @Inject constructor() : BaseFragment() {

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var connectionDetector: ConnectionDetector

    private var chatId: String? = null

    private var mediaUrl: String? = null

    private var completeStatus: Boolean? = null

    private lateinit var mediaController: MediaController

    companion object {
        /**
         * The `!!` on completeStatus throws when null is passed, so callers must give a value even
         * though the parameter allows null. These keys must match the ones read in onCreate.
         */
        fun chatId(id: String?, url: String, completeStatus: Boolean?): OpenMediaFragment {
            val bundle = Bundle()
            val openMediaFragment = OpenMediaFragment()
            bundle.putBoolean("completeStatus", completeStatus!!)
            bundle.putString("id", id)
            bundle.putString("mediaUrl", url)
            openMediaFragment.arguments = bundle
            return openMediaFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatId = arguments?.getString("id")
        mediaUrl = arguments?.getString("mediaUrl")
        // getBoolean returns false for a missing key, so completeStatus ends up null only when
        // arguments itself is null.
        completeStatus = arguments?.getBoolean("completeStatus")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.open_media_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDefaultValues()

        requireView().findViewById<ImageView>(R.id.navigationBack).setOnClickListener {
            activity?.let {
                if (it is MainActivity) {
                    // Playback is stopped and the video hidden before onBackPressed, so the video
                    // ends before the screen is left. With no connection nothing is stopped and
                    // the user stays on the screen.
                    if (connectionDetector.isConnectionToInternet()) {
                        if (requireView().findViewById<VideoView>(R.id.openedVideoMedia).isPlaying) {
                            requireView().findViewById<VideoView>(R.id.openedVideoMedia)
                                .stopPlayback()
                            requireView().findViewById<VideoView>(R.id.openedVideoMedia).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<VideoView>(R.id.openedVideoMedia).visibility =
                                View.GONE
                        }
                        it.onBackPressed()
                    } else {
                        Toast.makeText(
                            it,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    private fun setupDefaultValues() {
        // The controller is anchored to the VideoView so its controls are placed relative to the
        // video.
        mediaController = MediaController(activity)
        mediaController.setAnchorView(requireView().findViewById<VideoView>(R.id.openedVideoMedia))
        requireView().findViewById<VideoView>(R.id.openedVideoMedia).visibility = View.VISIBLE
        requireView().findViewById<VideoView>(R.id.openedVideoMedia).setVideoPath(mediaUrl)
        requireView().findViewById<VideoView>(R.id.openedVideoMedia).setMediaController(mediaController)
        // setVideoPath prepares the media asynchronously, so start() is held until preparation
        // ends and the prepared listener set just after it still fires.
        requireView().findViewById<VideoView>(R.id.openedVideoMedia).start()
        // Hide the loading indicator once the video is ready to play
        requireView().findViewById<VideoView>(R.id.openedVideoMedia)
            .setOnPreparedListener { _ ->
                requireView().findViewById<ProgressBar>(R.id.preparingVideoProgressBar).visibility =
                    View.GONE
            }

    }

    /**
     * Both managers are lateinit, so reading either one before this injection runs throws.
     */
    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback when the view is torn down, which also covers exits that skip the back
        // button.
        requireView().findViewById<VideoView>(R.id.openedVideoMedia).stopPlayback()
        requireView().findViewById<VideoView>(R.id.openedVideoMedia).visibility = View.GONE
    }
}
