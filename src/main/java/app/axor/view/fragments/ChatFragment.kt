/*
 * Shows one chat thread page by page and lets the user compose a reply from text, scanned QR codes
 * and picked photos or videos. Arguments from chatId fill the chat fields in onCreate, and
 * onViewCreated builds the adapters, wires clicks and the scroll listener, and asks ChatPresenter
 * for the first page. The presenter answers through the ChatView callbacks: writeAllMessages
 * appends older pages, and addNewMessageToChat puts a sent message at the bottom and clears the
 * draft. chatMessages, scannedQrCodes and downloadedMedia are the lists the adapters display, so
 * every change to them is followed by a notify call and a refresh of the panels shown or hidden.
 */
package app.axor.view.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.DownloadedMediaClickListener
import app.axor.interfaces.OpenMediaInChat
import app.axor.interfaces.QRCodeClickListener
import app.axor.interfaces.ScanCallBack
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.ScanQR
import app.axor.model.entities.new_api_entities.ChatMessageItem
import app.axor.presenter.ChatPresenter
import app.axor.presenter.ScanPresenter
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.AddQrCodeAdapter
import app.axor.view.adapters.recyclerview.ChatMainAdapter
import app.axor.view.adapters.recyclerview.DownloadedPicturesAdapter
import app.axor.view.mvpviews.ChatView
import app.axor.view.mvpviews.ScanView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.stfalcon.imageviewer.StfalconImageViewer

import java.util.Locale

import javax.inject.Inject

import net.alhazmy13.mediapicker.Image.ImagePicker
import net.alhazmy13.mediapicker.Video.VideoPicker

/**
 * Acts as its own click listener and as both the chat and scan view, so ChatPresenter and scan
 * results call straight back into this instance.
 */
class ChatFragment : BaseFragment(), View.OnClickListener, ChatView,
    ScanView {

    /**
     * Built by generateErrorDialog and shown only by onScanDenied; it stays null until the first
     * denied scan.
     */
    private var errorDialog: MaterialDialog? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var downloadMediaAdapter: DownloadedPicturesAdapter? = null
    /**
     * Stays null when the arguments carry no id, and is then passed as null to the presenter and
     * as the text "null" when sending.
     */
    private var chatId: String? = null
    /**
     * True marks a closed chat with no reply input; null leaves the layout's default visibility in
     * handleStatus.
     */
    private var completeStatus: Boolean? = null

    @Inject
    lateinit var scanPresenter: ScanPresenter

    @Inject
    lateinit var chatPresenter: ChatPresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var connectionDetector: ConnectionDetector

    private var messageSubject: String? = null
    private lateinit var scannedQrCodesAdapter: AddQrCodeAdapter
    /**
     * Prefix put between the typed text and the comma-joined QR code names in an outgoing message.
     */
    private var qrCodes: String = "QR_CODES="
    /**
     * Draft attachments; the QR and media adapters hold these same list objects, so changing a
     * list here changes what they show.
     */
    private var scannedQrCodes = ArrayList<ScanQR>()
    private var downloadedMedia = ArrayList<String>()
    /**
     * Ordered newest first: index 0 is the latest message and later pages of older messages are
     * appended at the end.
     */
    private var chatMessages = ArrayList<ChatMessageItem>()
    /**
     * Page number sent to getChatDetails; it starts at 1 and the scroll listener raises it by one
     * before each extra request.
     */
    private var currentPage: Int = 1
    /**
     * Set once a page returns fewer than PAGE_SIZE messages; after that, scrolling asks for no
     * more pages.
     */
    private var isAllLoaded: Boolean = false
    /**
     * Starts true so the scroll listener can't request a second page before the first page has
     * arrived; writeAllMessages clears it.
     */
    private var isLoadingNow: Boolean = true
    private lateinit var chatMainAdapter: ChatMainAdapter
    private lateinit var progressDialog: MaterialDialog
    /**
     * Both the expected page length and the distance from the end at which the next page is
     * fetched.
     */
    private val PAGE_SIZE = 10

    companion object {
        /**
         * Builds the fragment with its arguments in a Bundle so they are restored with the
         * fragment. status must not be null, since the !! throws a NullPointerException before any
         * argument is stored.
         */
        fun chatId(id: String?, status: Boolean?, messageSubject: String?): ChatFragment {
            val bundle = Bundle()
            val fragment = ChatFragment()
            bundle.putString("messageSubject", messageSubject)
            bundle.putString("id", id)
            bundle.putBoolean("completeStatus", status!!)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The status and subject are read only when an id is present; without an id all three
            // fields stay null.
            when (it.getString("id")) {
                null -> {
                }
                else -> {
                    chatId = it.getString("id")
                    completeStatus = it.getBoolean("completeStatus")
                    messageSubject = it.getString("messageSubject")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The stored current chat id is overwritten with this chat's id only when one is already
        // stored; when nothing is stored it stays null.
        if (sharedPreferencesManager.getCurrentChatId() != null) {
            sharedPreferencesManager.setCurrentChatId(chatId)
        }
        // The presenter gets its view before the layout exists, but its first request is only made
        // in onViewCreated, after the views it updates are inflated.
        chatPresenter.setView(this)
        scanPresenter.setView(this)
        return inflater.inflate(R.layout.chat_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters must exist before the recycler views are set up, because the setup methods
        // attach them and register their listeners.
        setupDefaultValues()
        setupChatRecyclerView()
        setupClicks()
        setupQrRecyclerView()
        setupMediaRecyclerView()
        // Runs after the click setup, so a closed chat ends with its input hidden even though
        // listeners are attached.
        handleStatus()
        requireView().findViewById<TextInputEditText>(R.id.inputNewMessage)
            .addTextChangedListener(inputTextWatcher)

        // Requests page 1; the reply comes back through writeAllMessages. A view recreated on
        // return from another screen shows the messages already held instead.
        if (chatMessages.isEmpty()) chatPresenter.getChatDetails(chatId, currentPage)
        requireView().findViewById<RecyclerView>(R.id.chat).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // With the reversed layout, higher positions are older messages toward the top.
            // Example: 20 items and the last fully visible position 12 gives 20 − 12 = 8, below
            // 10, so page 2 is requested. The count must be above 1, which keeps an empty or
            // single-message chat from paging.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val chat: RecyclerView = requireView().findViewById(R.id.chat)
                val layoutManager = chat.layoutManager as LinearLayoutManager?
                if (chatMainAdapter.getItemCount() > 1
                    && chatMainAdapter.getItemCount() - (layoutManager?.findLastCompletelyVisibleItemPosition()
                        ?: 0) < PAGE_SIZE
                    && !isLoadingNow && !isAllLoaded
                ) {
                    // The flag is set and the page raised before the request, so further scroll
                    // events during the call don't ask for the same page again.
                    isLoadingNow = true
                    currentPage++
                    loadMoreMessages()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Any drag or fling hides the attachment panel and send button; the input's focus,
                // clicks or text changes bring them back.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    requireView().findViewById<LinearLayout>(R.id.insertData).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Shows either the reply controls or the closed-answer banner, depending on completeStatus.
     */
    private fun handleStatus() {

        if (this.completeStatus != null) {
            // Already checked non-null above, so the !! cannot throw here.
            if (completeStatus!!) {
                requireView().findViewById<TextInputEditText>(R.id.inputNewMessage).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.insertData).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.answerClosed).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextInputEditText>(R.id.inputNewMessage).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.insertData).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.answerClosed).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Called first in onViewCreated because the adapters and progressDialog it creates are
     * lateinit and used by every later setup step.
     */
    private fun setupDefaultValues() {
        requireView().findViewById<TextView>(R.id.titleTxt).text = messageSubject
        progressDialog = ViewUtils.generateProgressDialog(requireActivity())
        // The adapter wraps chatMessages itself, so writeAllMessages and addNewMessageToChat only
        // need to change the list and notify.
        chatMainAdapter = ChatMainAdapter(chatMessages)
        downloadMediaAdapter = DownloadedPicturesAdapter(downloadedMedia)
        scannedQrCodesAdapter = AddQrCodeAdapter(scannedQrCodes, NewMessageFragment.CREATING_QR)
    }

    private fun setupQrRecyclerView() {
        val manager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.listOfQrCodesInChat).context)
        requireView().findViewById<RecyclerView>(R.id.listOfQrCodesInChat).adapter = scannedQrCodesAdapter
        requireView().findViewById<RecyclerView>(R.id.listOfQrCodesInChat).layoutManager = manager

        // The adapter's delete action is passed back here by position, so the list and the panel
        // visibility are kept in step in deleteQRCode.
        scannedQrCodesAdapter.listener = (object : QRCodeClickListener {
            override fun deleteCode(position: Int) {
                deleteQRCode(position)
            }
        })
    }

    /**
     * Lays out the picked photos and videos in a horizontal strip; tapping an item removes it from
     * the draft.
     */
    private fun setupMediaRecyclerView() {
        val manager = LinearLayoutManager(
            requireView().findViewById<RecyclerView>(R.id.listOfPicturesInChat).context,
            RecyclerView.HORIZONTAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.listOfPicturesInChat).adapter = downloadMediaAdapter
        requireView().findViewById<RecyclerView>(R.id.listOfPicturesInChat).layoutManager = manager

        downloadMediaAdapter?.listener = (object : DownloadedMediaClickListener {
            override fun onItemClick(position: Int) {
                deleteMediaItem(position)
            }
        })
    }

    /**
     * Only redraws the two attachment lists; their panels are switched by onResume through
     * checkSizeOfMediaList and checkSizeOfQrList.
     */
    private fun checkChanges() {
        downloadMediaAdapter?.notifyDataSetChanged()
        scannedQrCodesAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the outgoing text from the input field and the scanned codes; the media paths travel
     * separately as downloadedMedia.
     */
    private fun sendNewMessage() {
        var message: String = requireView().findViewById<TextInputEditText>(R.id.inputNewMessage)
            .text.toString()

        // QR codes are joined onto the text. Example: text "hi" with codes named A and B gives
        // "hiQR_CODES=A,B"; with no codes the text is sent unchanged.
        if (scannedQrCodes.size != 0) {
            message += qrCodes
            scannedQrCodes.forEachIndexed { index, q ->
                message += q.name
                // A comma is left out after the last code, so the list has no trailing separator.
                if (index != scannedQrCodes.size - 1) message += ","
            }
        }
        // The chat id goes through a string template, so a null id is sent as "null".
        chatPresenter.sendNewMessage(message, "${chatId}", downloadedMedia)
    }

    /**
     * Lets the user pick the media type: the positive button opens the photo picker and the
     * negative button the video picker.
     */
    private fun chooseMedia() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.add_media))
            .setPositiveButton(
                getString(R.string.photos),
                fun(dialogInterface: DialogInterface, i: Int) {
                    addPhotos()
                })
            .setNegativeButton(
                getString(R.string.videos),
                fun(dialogInterface: DialogInterface, i: Int) {
                    addVideos()
                })
            .setCancelable(true)
            .show()
    }

    /**
     * Starts the image picker from the activity; the chosen paths come back through
     * onActivityResult under EXTRA_IMAGE_PATH.
     */
    private fun addPhotos() {
        ImagePicker.Builder(requireActivity())
            .mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
            .allowMultipleImages(true)
            .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
            .directory(ImagePicker.Directory.DEFAULT)
            .extension(ImagePicker.Extension.PNG)
            .allowOnlineImages(true)
            .scale(600, 600)
            .allowMultipleImages(true)
            .enableDebuggingMode(true)
            .build()
    }

    /**
     * Starts the video picker; the chosen paths come back through onActivityResult under
     * EXTRA_VIDEO_PATH.
     */
    private fun addVideos() {
        VideoPicker.Builder(activity)
            .mode(VideoPicker.Mode.CAMERA_AND_GALLERY)
            .directory(VideoPicker.Directory.DEFAULT)
            .extension(VideoPicker.Extension.MP4)
            .enableDebuggingMode(true)
            .build()
    }

    /**
     * Scanning works only when hosted by MainActivity with an internet connection; otherwise
     * nothing happens or a toast is shown.
     */
    private fun addQrCodes() {
            if (activity != null && activity is MainActivity) {
                if (connectionDetector.isConnectionToInternet()) {
                    (activity as MainActivity).goToScanCode(object : ScanCallBack {
                        override fun sendCode(code: String?) {

                            // Each scanned code is appended to the draft, then the list panel is
                            // shown in place of the scan button.
                            scannedQrCodes.add(ScanQR(code))
                            scannedQrCodesAdapter.notifyDataSetChanged()
                            checkSizeOfQrList()
                        }
                    })
                } else {
                    Toast.makeText(activity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Switches between the add-photo button and the media strip depending on whether any media is
     * attached.
     */
    private fun checkSizeOfMediaList() {
        if (downloadedMedia.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.addPhotoInChat).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.addedMediaInChat).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.addPhotoInChat).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.addedMediaInChat).visibility =
                View.VISIBLE
            downloadMediaAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Switches between the scan button and the QR list panel; the adapter is refreshed in both
     * cases.
     */
    private fun checkSizeOfQrList() {

        if (scannedQrCodes.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.addedQrCodesInChat).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.scanQrCodeInChat).visibility =
                View.VISIBLE
            scannedQrCodesAdapter.notifyDataSetChanged()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.addedQrCodesInChat).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.scanQrCodeInChat).visibility =
                View.GONE
            scannedQrCodesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Removes one attached media item and shows the add-photo button again once the list is empty.
     */
    private fun deleteMediaItem(position: Int) {
        downloadedMedia.removeAt(position)
        downloadMediaAdapter?.notifyDataSetChanged()

        if (downloadedMedia.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.addPhotoInChat).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.addedMediaInChat).visibility =
                View.GONE
        }
    }

    /**
     * Removes one scanned code and shows the scan button again once no codes remain.
     */
    private fun deleteQRCode(position: Int) {
        scannedQrCodes.removeAt(position)
        scannedQrCodesAdapter.notifyDataSetChanged()

        if (scannedQrCodes.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.addedQrCodesInChat).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.scanQrCodeInChat).visibility =
                View.VISIBLE
        }
    }

    /**
     * Builds the denied-scan dialog but does not show it; onScanDenied shows it right after this
     * call.
     */
    private fun generateErrorDialog(error: String?) {
        // Known server phrases are compared in lower case and mapped to local strings. Example:
        // "Your QR Code Invalid" matches the invalid message, null gives the unknown-error text,
        // and any other text is shown as received.
        val errorMessage: String? = when (error?.lowercase(Locale.getDefault())) {
            null -> getString(R.string.scan_error_unknown)
            "your qr_code wrong" -> getString(R.string.scan_error_wrong)
            "your qr code invalid" -> getString(R.string.scan_error_invalid)
            "wrong" -> getString(R.string.scan_error_wrong)
            "invalid" -> getString(R.string.scan_error_invalid)
            else -> error
        }

        // The layout is inflated without a parent, so it takes no layout parameters from a
        // container.
        val v = LayoutInflater.from(activity).inflate(R.layout.scan_error_dialog_layout, null)

        v?.findViewById<TextView>(R.id.textScanNextCodeError)?.text =
            getString(R.string.write_next_code)
        // The show-points button closes the dialog and moves to the profile screen, which needs
        // the host to be MainActivity.
        v?.findViewById<LinearLayout>(R.id.buttonShowPointsError)?.setOnClickListener {
            errorDialog?.dismiss()
            (activity as MainActivity).goToProfile()
        }
        v?.findViewById<LinearLayout>(R.id.buttonScanNextCodeError)?.setOnClickListener {
            errorDialog?.dismiss()
        }
        v?.findViewById<TextView>(R.id.errorMessageTxt)?.text = errorMessage

        // A new dialog replaces any earlier one on each denied scan.
        errorDialog = MaterialDialog(requireContext())
            .customView(view = v)

    }   //Dialog, after unsuccessful scan procedure

    /**
     * Shows the attachment panel and the send button; it is called from clicks, focus and every
     * text change.
     */
    fun setViewsVisibility() {
        requireView().findViewById<LinearLayout>(R.id.insertData).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat).visibility =
            View.VISIBLE
    }

    /**
     * Every clickable control routes to onClick, which dispatches on the view id.
     */
    private fun setupClicks() {
        requireView().findViewById<ImageView>(R.id.navigationBackFromChat).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.scanQRCodeInChat).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.addPhotoInChat).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.addMoreMediaInChat).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.addMoreQRCodesInChat).setOnClickListener(this)

        requireView().findViewById<TextInputEditText>(R.id.inputNewMessage)
            .setOnClickListener(this)
        // The panel shows while the input has focus and hides when focus leaves it.
        requireView().findViewById<TextInputEditText>(R.id.inputNewMessage)
            .setOnFocusChangeListener { v, hasFocus ->
                if (v.hasFocus()) setViewsVisibility()
                else {
                    requireView().findViewById<LinearLayout>(R.id.insertData).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat).visibility =
                        View.GONE
                }
            }
    }

    /**
     * Asks for the page held in currentPage, which the scroll listener has already raised.
     */
    private fun loadMoreMessages() {
        chatPresenter.getChatDetails(chatId, currentPage)
    }

    private fun setupChatRecyclerView() {
        // The reversed layout puts index 0 at the bottom, so the newest message sits next to the
        // input and older pages grow upward.
        linearLayoutManager =
            LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.chat).context,
                RecyclerView.VERTICAL,
                true
            )
        requireView().findViewById<RecyclerView>(R.id.chat).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.chat).adapter = chatMainAdapter
        (requireView().findViewById<RecyclerView>(R.id.chat).layoutManager as LinearLayoutManager).scrollToPosition(
            chatMessages.lastIndex
        )

        // Opens an attachment: image URLs open in a full-screen viewer, and any other media moves
        // to MainActivity's media screen.
        chatMainAdapter.openMediaInChat = (object : OpenMediaInChat {
            override fun openMedia(url: String) {
                val imageList: List<String> = listOf(url)
                // The type is taken from an extension substring anywhere in the lower-cased URL.
                // Example: a path ending in ".PNG" becomes ".png" and opens in the image viewer.
                val image = imageList[0].lowercase(Locale.getDefault())
                val isPng = image.contains(".png")
                val isJpg = image.contains(".jpg")
                val isJpeg = image.contains(".jpeg")
                val isBmp = image.contains(".bmp")
                val isWebP = image.contains(".webp")
                val isHeic = image.contains(".heic")
                val isHeif = image.contains(".heif")
                val isGif = image.contains(".gif")

                if (isPng || isJpg || isJpeg || isBmp || isWebP || isHeic || isHeif || isGif) {
                    StfalconImageViewer.Builder(context, imageList) { view: ImageView, image: String? ->
                        Glide.with(context!!).load(image).into(view)
                    }.show()
                } else {
                    // Non-image media needs both the MainActivity host and a connection; offline,
                    // only a toast is shown.
                    if (activity is MainActivity) {
                        if (connectionDetector.isConnectionToInternet()) {
                            (activity as MainActivity).goToOpenMedia(chatId, imageList[0], completeStatus)
                        } else {
                            Toast.makeText(requireContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Picker results add their paths to the draft media list; results that are cancelled or have
     * other request codes add nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH)?.let { downloadedMedia.addAll(it) }

        } else if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH)?.let { downloadedMedia.addAll(it) }
        }

        // Runs for every result, cancelled ones included, so the lists are always redrawn.
        checkChanges()
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build()
            .inject(this)
    } //Dependency injection initiation

    /**
     * A null view or an unknown id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigationBackFromChat -> {
                activity?.onBackPressed()
            }
            R.id.sendNewMessageInChat -> sendNewMessage()
            R.id.scanQRCodeInChat -> {
                addQrCodes()
            }
            R.id.addMoreQRCodesInChat -> {
                addQrCodes()
            }
            R.id.addMoreMediaInChat -> chooseMedia()
            R.id.addPhotoInChat -> chooseMedia()
            R.id.inputNewMessage -> setViewsVisibility()
        }
    }

    override fun onConnectionError() {

        showLongToast(getString(R.string.no_internet_connection))
    }

    override fun showErrorMessage(message: String?) {

        showLongToast(message)
    }

    /**
     * Each page is appended at the end, which shows older messages above the loaded ones.
     */
    override fun writeAllMessages(messages: List<ChatMessageItem?>) {

        messages.filterNotNull().forEach { chatMessages.add(it) }

        // A short page marks the end of the history. Example: a page of 7 when PAGE_SIZE is 10
        // sets isAllLoaded, so scrolling requests nothing more.
        if (messages.size < PAGE_SIZE) isAllLoaded = true
        // Cleared after every page, so the scroll listener can request the next one.
        isLoadingNow = false
        chatMainAdapter.notifyDataSetChanged()
    }

    /**
     * Called after a message is sent; it adds the message at the bottom and resets the draft.
     */
    override fun addNewMessageToChat(item: ChatMessageItem) {

        // A message with no QR codes, no files and empty text is dropped, and the draft is left as
        // it was.
        if (item.qrs == null && item.files == null && item.text.isNullOrEmpty())
            return

        // Index 0 is the bottom of the reversed list, where the newest message belongs.
        chatMessages.add(0, item)

        requireView().findViewById<RecyclerView>(R.id.listOfQrCodesInChat).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.listOfPicturesInChat).removeAllViews()
        requireView().findViewById<TextInputEditText>(R.id.inputNewMessage).text?.clear()

        // The lists shared with the attachment adapters are emptied so the next draft starts
        // empty.
        scannedQrCodes.clear()
        downloadedMedia.clear()

        // Only the inserted position is announced; the attachment adapters are refreshed by the
        // size checks below.
        chatMainAdapter.notifyItemInserted(0)
        requireView().findViewById<RelativeLayout>(R.id.addedQrCodesInChat).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.addedMediaInChat).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.insertData).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.sendNewMessageInChat).visibility =
            View.GONE

        // With both lists now empty, these show the add-photo and scan buttons again.
        checkSizeOfMediaList()
        checkSizeOfQrList()

        // Position 0 is the bottom, so the view jumps to the message just sent.
        requireView().findViewById<RecyclerView>(R.id.chat).scrollToPosition(0)
    }

    /**
     * isAdded keeps the dialog from being shown after the fragment has left its activity.
     */
    override fun showLoading() {

        if (!progressDialog.isShowing && isAdded)
            progressDialog.show()
    }

    override fun hideLoading() {

        if (progressDialog.isShowing && isAdded)
            progressDialog.dismiss()
    }

    /**
     * Takes the code from the stored qrCode rather than the parameter, then clears it so it is not
     * added twice.
     */
    override fun addScanCodeToMessage(code: String?) {
        val qrCode = sharedPreferencesManager.qrCode
        scannedQrCodes.add(ScanQR(qrCode))
        scannedQrCodesAdapter.notifyDataSetChanged()
        sharedPreferencesManager.qrCode = null
    }

    /**
     * Takes the code from the stored qrCode and clears it after adding it; count and type are not
     * used here.
     */
    override fun onScanSuccess(count: String?, type: String?) {
        val qrCode = sharedPreferencesManager.qrCode
        scannedQrCodes.add(ScanQR(qrCode))
        scannedQrCodesAdapter.notifyDataSetChanged()
        sharedPreferencesManager.qrCode = null
    }

    /**
     * Builds the dialog for this error text, then shows it.
     */
    override fun onScanDenied(message: String?) {
        generateErrorDialog(message)
        errorDialog?.show()
    }

    /**
     * Brings the attachment panels in line with the lists whenever the page returns, for example
     * after a picker or scanner closes.
     */
    override fun onResume() {
        super.onResume()
        checkSizeOfMediaList()
        checkSizeOfQrList()
    }

    /**
     * Every stage of a text change shows the attachment panel and send button, undoing the hiding
     * done by a scroll.
     */
    private val inputTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            setViewsVisibility()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            setViewsVisibility()
        }

        override fun afterTextChanged(s: Editable?) {
            setViewsVisibility()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter's work when the views go away, so no callback reaches a view that no
        // longer exists.
        chatPresenter.cancel()
    }
}
