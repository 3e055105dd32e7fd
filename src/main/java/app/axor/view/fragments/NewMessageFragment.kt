/*
 * Composes a new message: the user enters a subject and text, picks a category from a spinner that
 * NewMessagePresenter fills, attaches photo or video paths and scanned QR codes, and then sends.
 * Two lists, downloadedMedia and scannedQrCodes, back the two RecyclerView adapters. The pickers,
 * the scan callback and the delete listeners all edit these lists, and each edit is followed by an
 * adapter refresh and a swap between the empty-state button and the list. onCreateView must run
 * before onViewCreated, because onViewCreated attaches the adapters that onCreateView builds. The
 * send button joins the QR names onto the text and passes everything to putMessage, and onSuccess
 * then opens the chat.
 */
package app.axor.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.DownloadedMediaClickListener
import app.axor.interfaces.QRCodeClickListener
import app.axor.interfaces.ScanCallBack
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.ScanQR
import app.axor.model.entities.new_api_entities.CategoriesItem
import app.axor.presenter.NewMessagePresenter
import app.axor.presenter.ScanPresenter
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.AddQrCodeAdapter
import app.axor.view.adapters.recyclerview.DownloadedPicturesAdapter
import app.axor.view.mvpviews.NewMessageView
import app.axor.view.mvpviews.ScanView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_message_subject.view.*

import net.alhazmy13.mediapicker.Image.ImagePicker
import net.alhazmy13.mediapicker.Video.VideoPicker

/**
 * Implements both ScanView and NewMessageView, and serves as the click listener that onClick uses
 * to route the add, scan and back buttons.
 */
class NewMessageFragment @Inject constructor() : BaseFragment(), View.OnClickListener, ScanView,
    NewMessageView {

    /**
     * Checked before going back, opening the scanner or opening the chat; when offline, each of
     * these is refused with a toast.
     */
    @Inject
    lateinit var connectionDetector: ConnectionDetector

    @Inject
    lateinit var scanPresenter: ScanPresenter

    @Inject
    lateinit var newMessagePresenter: NewMessagePresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    private lateinit var downloadMediaAdapter: DownloadedPicturesAdapter
    private lateinit var scannedQrCodesAdapter: AddQrCodeAdapter
    /**
     * Backing list for scannedQrCodesAdapter, which receives this instance, so items are added or
     * removed in place and each change is followed by a notify call.
     */
    private var scannedQrCodes = arrayListOf<ScanQR>()
    /**
     * File paths returned by the pickers, shown by downloadMediaAdapter and passed as attachments
     * to putMessage.
     */
    private var downloadedMedia = arrayListOf<String>()

    /**
     * Separator placed between the message text and the comma-joined QR names when sending.
     */
    private var qrCodes = "QR_CODES="
    /**
     * Rebuilt by generateErrorDialog on each denied scan; null until the first denial.
     */
    private var errorDialog: MaterialDialog? = null
    /**
     * Assigned in onViewCreated, so showLoading and hideLoading rely on the view having been
     * created.
     */
    private lateinit var progressDialog: MaterialDialog

    /**
     * Id of the chosen category; null while the placeholder row is selected, and sending is
     * refused while it is null.
     */
    private var categoryID: String? = null

    companion object {
        /**
         * Mode this screen passes to AddQrCodeAdapter.
         */
        const val CREATING_QR = 1
        const val SHOWING_QR = 2
    }

    /**
     * Registers this fragment with the presenter and requests categories, then builds both
     * adapters over the shared lists before inflating the layout. The adapters must exist here
     * because onViewCreated attaches them to the lists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        newMessagePresenter.setView(this)
        scanPresenter.setView(this)
        newMessagePresenter.getCategories()
        downloadMediaAdapter = DownloadedPicturesAdapter(downloadedMedia)
        scannedQrCodesAdapter = AddQrCodeAdapter(scannedQrCodes, CREATING_QR)
        return inflater.inflate(R.layout.fragment_message_subject, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress dialog is created before the setup steps so that any later loading call
        // finds it.
        progressDialog = ViewUtils.generateProgressDialog(activity!!)
        setupDefaultValues()
        setupMediaRecyclerView()
        setupQrRecyclerView()
        setupClicks()
    }

    /**
     * Empties subject and text every time the view is created.
     */
    private fun setupDefaultValues() {
        requireView().subjectMessageEditText.text?.clear()
        requireView().textMessageEditText.text?.clear()
    }

    override fun showLoading() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    override fun hideLoading() {
        if (progressDialog.isShowing)
            progressDialog.dismiss()
    }

    /**
     * Appends the code, refreshes the list, then clears the QR code stored through
     * SharedPreferencesManager.
     */
    override fun addScanCodeToMessage(code: String?) {
        scannedQrCodes.add(ScanQR(code))
        scannedQrCodesAdapter.notifyDataSetChanged()
        sharedPreferencesManager.setQrCode(null)
    }

    override fun inject() {
        DaggerScreenComponent
            .builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    /**
     * Shows either the add-photo button or the media list, depending on whether any paths are
     * held. For example, after a picker returns two images, the list is shown and refreshed.
     * checkSizeOfQrList switches the QR section the same way.
     */
    override fun onResume() {
        super.onResume()
        if (downloadedMedia.size == 0) {
            requireView().addPhoto.visibility = View.VISIBLE
            requireView().addedMedia.visibility = View.GONE
        } else {
            requireView().addPhoto.visibility = View.GONE
            requireView().addedMedia.visibility = View.VISIBLE
            downloadMediaAdapter.notifyDataSetChanged()
        }
        checkSizeOfQrList()
    }

    override fun onConnectionError() = showLongToast(getString(R.string.no_internet_connection))

    /**
     * Scan buttons open the scanner and media buttons open the photo/video chooser. Back leaves
     * only when online, and then replaces the scanned-code list with an empty one.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            app.axor.R.id.scanQrCode, app.axor.R.id.addMoreQRCodes -> addQrCodes()
            app.axor.R.id.addPhoto, app.axor.R.id.addMoreMedia -> chooseMedia()
            app.axor.R.id.navigationBack -> {
                val activity = activity
                if (activity is MainActivity) {
                    if (connectionDetector.isConnectionToInternet()) {
                        scannedQrCodes = arrayListOf()
                        activity.onBackPressed()
                    } else {
                        Toast.makeText(
                            activity,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh dialog for this message and shows it.
     */
    override fun onScanDenied(message: String?) {
        generateErrorDialog(message)
        errorDialog?.show()
    }

    /**
     * With RESULT_OK and a non-null list, request code 42141 adds paths from the image extra and
     * 53213 adds paths from the video extra. Every result, including a cancel, hides the loading
     * dialog opened by addPhotos or addVideos and refreshes the media list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                val mPath = data?.getStringArrayListExtra(ImagePicker.EXTRA_IMAGE_PATH)
                if (mPath != null) {
                    downloadedMedia.addAll(mPath)
                }
            }
            requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                val mPath = data?.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH)
                if (mPath != null) {
                    downloadedMedia.addAll(mPath)
                }
            }
        }
        hideLoading()
        checkChanges()
    }

    private fun checkChanges() {
        downloadMediaAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the loading dialog and opens the chat for the returned id and subject, or shows the
     * no-connection toast when offline.
     */
    override fun onSuccess(id: String, subject: String) {
        hideLoading()
        val activity = activity
        if (activity is MainActivity) {
            if (connectionDetector.isConnectionToInternet()) {
                activity.goToChat(id, false, subject)
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onFailure() {
        Toast.makeText(
            requireContext(),
            getString(R.string.unauthorized_user),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun getCategories(categories: ArrayList<CategoriesItem>) {
        setupCategoriesSpinner(categories)
    }

    /**
     * Removes the path at the adapter position; when the list becomes empty, it swaps back to the
     * add-photo button.
     */
    private fun deleteMediaItem(position: Int) {
        downloadedMedia.removeAt(position)
        downloadMediaAdapter.notifyDataSetChanged()
        if (downloadedMedia.size == 0) {
            requireView().addPhoto.visibility = View.VISIBLE
            requireView().addedMedia.visibility = View.GONE
        }
    }

    /**
     * Removes the code at the adapter position; when none remain, it hides the QR list and shows
     * the scan button again.
     */
    private fun deleteQRCode(position: Int) {
        scannedQrCodes.removeAt(position)
        scannedQrCodesAdapter.notifyDataSetChanged()
        if (scannedQrCodes.size == 0) {
            requireView().addedQrCodes.visibility = View.GONE
            requireView().scanQrCode.visibility = View.VISIBLE
        }
    }

    /**
     * Maps the lower-cased message to a display text, inflates the custom layout and stores the
     * dialog in errorDialog without showing it, so the caller shows it. The points button closes
     * the dialog and opens the profile, while the next-code button only closes it.
     */
    private fun generateErrorDialog(error: String?) {
        // Known server messages are replaced by localized texts, any other message is shown as is
        val errorMsgConst = when (error?.toLowerCase()) {
            "your qr code invalid" -> getString(R.string.scan_error_invalid)
            "your qr_code wrong" -> getString(R.string.scan_error_wrong)
            "wrong" -> getString(R.string.scan_error_wrong)
            "invalid" -> getString(R.string.scan_error_invalid)
            // A null message falls back to the unknown-error text.
            null -> getString(R.string.scan_error_unknown)
            else -> error
        }
        val layout = LayoutInflater.from(activity).inflate(
            R.layout.scan_error_dialog_layout,
            null
        )
        layout?.findViewById<TextView>(R.id.textScanNextCodeError)?.text =
            getString(R.string.write_next_code)
        layout?.findViewById<LinearLayout>(R.id.buttonShowPointsError)?.setOnClickListener {
            errorDialog?.dismiss()
            (activity as MainActivity).goToProfile()
        }
        layout?.findViewById<LinearLayout>(R.id.buttonScanNextCodeError)?.setOnClickListener {
            errorDialog?.dismiss()
        }
        layout?.findViewById<TextView>(R.id.errorMessageTxt)?.text = errorMsgConst
        errorDialog = MaterialDialog(activity as Context).customView(view = layout)
    }

    private fun setupClicks() {
        // Lets the message field scroll inside the scrolling parent
        requireView().textMessageEditText.setOnTouchListener { view, motionEvent ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // ACTION_MASK strips the pointer index bits so only the action itself is compared;
            // when the finger lifts, the parent may intercept scrolling again.
            if (motionEvent.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event to the EditText, so cursor placement and selection
            // still work.
            return@setOnTouchListener false
        }
        requireView().textMessageEditText.addTextChangedListener(inputTextWatcher)
        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // double tap sends one message.
        RxView.clicks(requireView().sendTxt).throttleFirst(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The subject is checked first, then the category, and each failure shows its own
                // toast.
                if (!requireView().subjectMessageEditText.text.isNullOrEmpty()) {
                    if (categoryID != null) {
                        var messageText = requireView().textMessageEditText.text.toString()
                        // For example, text "Hello" with codes named A and B becomes
                        // "HelloQR_CODES=A,B"; with no codes the text is sent unchanged.
                        if (scannedQrCodes.size != 0) {
                            messageText += qrCodes
                            scannedQrCodes.forEachIndexed { index, scanQR ->
                                messageText += scanQR.name
                                // Commas go only between names, never after the last one.
                                if (index != scannedQrCodes.size - 1) {
                                    messageText += ","
                                }
                            }
                        }
                        newMessagePresenter.putMessage(
                            requireView().subjectMessageEditText.text.toString(),
                            messageText,
                            categoryID,
                            downloadedMedia
                        )
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.choose_heading),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.input_message_subject),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        // These five buttons share onClick, which tells them apart by view id.
        requireView().addMoreQRCodes.setOnClickListener(this)
        requireView().addMoreMedia.setOnClickListener(this)
        requireView().addPhoto.setOnClickListener(this)
        requireView().scanQrCode.setOnClickListener(this)
        requireView().navigationBack.setOnClickListener(this)
    }

    /**
     * Vertical list of scanned codes; the adapter's delete callback removes the code at the given
     * position.
     */
    private fun setupQrRecyclerView() {
        requireView().listOfQrCodes.apply {
            val manager = LinearLayoutManager(context)
            adapter = scannedQrCodesAdapter
            layoutManager = manager
        }
        scannedQrCodesAdapter.listener = (object : QRCodeClickListener {
            override fun deleteCode(position: Int) {
                deleteQRCode(position)
            }
        })
    }

    /**
     * Horizontal list of media paths; an item click from the adapter deletes that item.
     */
    private fun setupMediaRecyclerView() {
        requireView().listOfPictures.apply {
            val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = downloadMediaAdapter
            layoutManager = manager
        }
        downloadMediaAdapter.listener = (object : DownloadedMediaClickListener {
            override fun onItemClick(position: Int) {
                deleteMediaItem(position)
            }
        })
    }

    /**
     * When online, opens the scanner through MainActivity with a callback that appends each
     * returned code and switches the QR section to the list.
     */
    private fun addQrCodes() {
        val activity = activity
        if (activity is MainActivity) {
            if (connectionDetector.isConnectionToInternet()) {
                activity.goToScanCode(object : ScanCallBack {
                    override fun sendCode(code: String?) {
                        scannedQrCodes.add(ScanQR(code))
                        scannedQrCodesAdapter.notifyDataSetChanged()
                        checkSizeOfQrList()
                    }
                })
            } else {
                Toast.makeText(
                    activity,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Shows the scan button when no codes are held and the code list otherwise, refreshing the
     * adapter in both cases.
     */
    private fun checkSizeOfQrList() {
        if (scannedQrCodes.size == 0) {
            requireView().addedQrCodes.visibility = View.GONE
            requireView().scanQrCode.visibility = View.VISIBLE
            scannedQrCodesAdapter.notifyDataSetChanged()
        } else {
            requireView().addedQrCodes.visibility = View.VISIBLE
            requireView().scanQrCode.visibility = View.GONE
            scannedQrCodesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the loading dialog and starts the image picker for camera or gallery, allowing several
     * images saved as PNG with a 600 by 600 scale setting. The paths come back through
     * onActivityResult, which hides the dialog.
     */
    private fun addPhotos() {
        showLoading()
        ImagePicker.Builder(activity)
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
     * Shows the loading dialog and starts the video picker for camera or gallery with MP4 output;
     * onActivityResult receives the paths and hides the dialog.
     */
    private fun addVideos() {
        showLoading()
        VideoPicker.Builder(activity)
            .mode(VideoPicker.Mode.CAMERA_AND_GALLERY)
            .directory(VideoPicker.Directory.DEFAULT)
            .extension(VideoPicker.Extension.MP4)
            .enableDebuggingMode(true)
            .build()
    }

    /**
     * The positive button starts the photo picker and the negative button starts the video picker;
     * cancelling starts neither, so no loading dialog appears.
     */
    private fun chooseMedia() =
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.add_media))
            .setPositiveButton(getString(R.string.photos)) { _, _ ->
                addPhotos()
            }
            .setNegativeButton(getString(R.string.videos)) { _, _ ->
                addVideos()
            }
            .setCancelable(true)
            .show()

    /**
     * Builds the title list with a placeholder first, so spinner position n maps to categories[n -
     * 1]. Any exception raised while building is caught here, leaving the spinner as it was.
     */
    private fun setupCategoriesSpinner(categories: ArrayList<CategoriesItem>) {
        try {
            val categoriesSpinnerList =
                arrayListOf<String?>().apply {
                    this.add("Рубрикатор")
                    categories.forEach {
                        this.add(it.title)
                    }
                }
            val categoriesSpinnerAdapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item,
                categoriesSpinnerList
            )
            categoriesSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val listener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the placeholder entry, categories start at 1
                    when (position) {
                        0 -> categoryID = null
                        // With three categories, position 3 equals categories.size and picks the
                        // last one, categories[2], the same item the else branch would give.
                        categories.size -> categoryID = categories.last().id
                        else -> categoryID = categories[position - 1].id
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
            requireView().listOfCategories.onItemSelectedListener = listener
            requireView().listOfCategories.adapter = categoriesSpinnerAdapter
        } catch (e: Exception) {
            e.localizedMessage
        }

    }

    /**
     * Scan success needs no handling on this screen.
     */
    override fun onScanSuccess(count: String?, type: String?) {}

    // Hides the keyboard once the message ends with a line break
    private val inputTextWatcher: TextWatcher = object : TextWatcher {
        // Reads the EditText itself rather than s. When its last character is a newline, for
        // example after Enter is pressed at the end, the soft keyboard is hidden for the currently
        // focused window.
        override fun afterTextChanged(s: Editable?) {
            if (!requireView().textMessageEditText.text.isNullOrEmpty() && requireView().textMessageEditText?.text?.get(
                    requireView().textMessageEditText?.text?.length?.minus(1)!!
                ) == '\n'
            ) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

}
