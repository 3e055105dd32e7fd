/*
 * Runs a QR camera scanner whose behaviour depends on whether a ScanCallBack listener was
 * supplied. Without a listener, scanned text goes to presenter.sendCode and the screen shows the
 * stored dealer and SPK labels. With a listener, the text goes to presenter.checkCode and is later
 * handed back through addScanCodeToMessage. onResume checks the camera permission and starts the
 * scanner after a 250 ms delay. handleResult stops the camera and detaches itself, and the dialog
 * buttons or cancel handlers reattach it. The presenter reports back through the ScanView methods,
 * which pick and show the success, error, no-connection or pick dialogs.
 */
package app.axor.view.fragments

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.interfaces.ScanCallBack
import app.axor.managers.SharedPreferencesManager
import app.axor.presenter.ScanPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.mvpviews.ScanView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import javax.inject.Inject
import kotlinx.android.synthetic.main.code_no_internet_dialog_layout.view.*
import kotlinx.android.synthetic.main.code_success_dialog_layout.view.*
import kotlinx.android.synthetic.main.fragment_scan_code.*
import kotlinx.android.synthetic.main.scan_error_dialog_layout.view.*
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Implements ResultHandler so the scanner view delivers decoded codes here, and ScanView so the
 * presenter can drive the dialogs and loading state.
 */
class FragmentScanCode : BaseFragment(), ZXingScannerView.ResultHandler, ScanView {

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var presenter: ScanPresenter

    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera request made
     * from onResume or the permission dialog.
     */
    private val PERMISSIONS_CAMERA_CODE = 97

    /**
     * Fixes the mode for the whole lifecycle: null means sendCode, dealer/SPK labels and the
     * broadcast receiver, while non-null means checkCode and returning the code to the caller.
     */
    private var listener: ScanCallBack? = null

    private var progressDialog: MaterialDialog? = null

    private var permissionDialog: MaterialDialog? = null

    private var errorDialog: MaterialDialog? = null

    private var codeSuccessDialog: MaterialDialog? = null

    private var codeNoInternetDialog: MaterialDialog? = null

    private var pickSpkDialog: MaterialDialog? = null

    private var pickDealerSpkDialog: MaterialDialog? = null

    /**
     * Makes the automatic opening of the pick screen happen once per instance, because
     * initializeQrScanner runs again on every resume.
     */
    private var isNeedShowPickFragment = true

    /**
     * Runs the delayed scanner start; onPause removes a start still pending, and the next resume
     * posts it again.
     */
    private val scannerStartHandler = Handler()

    companion object {
        /**
         * The listener is stored directly on the new instance rather than in the arguments bundle,
         * and its presence selects the scanning mode.
         */
        fun newInstance(listener: ScanCallBack?): FragmentScanCode {
            val fragment = FragmentScanCode()
            fragment.listener = listener
            return fragment
        }

        /**
         * Action the receiver is registered for in listener-less mode; any broadcast carrying it
         * makes the labels re-read preferences.
         */
        val SPK_CHANGED_ACTION = "ua.axor.view.fragments.FragmentScanCode.SPK_CHANGED_ACTION"
    }

    /**
     * Rebuilds the dealer and SPK labels from preferences, then reapplies autosizing so longer
     * names still fit.
     */
    private val spkChangedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val dealerItem = sharedPreferencesManager.getScanCodeDealer()

            val spkName = sharedPreferencesManager.getScanCodeSpkName()

            // A missing dealer shows a placeholder; otherwise the template is filled with last
            // name, name and father name, in that order.
            if (dealerItem == null) {
                dealerTxt?.text = this@FragmentScanCode.getString(R.string.scan_code_dealer_empty_temp)
            } else {
                dealerTxt?.text = this@FragmentScanCode.getString(R.string.scan_code_dealer_temp,
                        dealerItem.lastName,
                        dealerItem.name,
                        dealerItem.fatherName
                )
            }

            // Both null and empty SPK names fall back to the placeholder text.
            if (spkName.isNullOrEmpty()) {
                spkTxt.text = this@FragmentScanCode.getString(R.string.scan_code_spk_empty_temp)
            } else {
                spkTxt.text = this@FragmentScanCode.getString(R.string.scan_code_spk_temp, spkName)
            }

            resizeText()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_scan_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter needs the view before anything can trigger a scan result.
        presenter.setView(this)

        initDialogs()

        // Only listener-less mode registers the receiver; onDestroyView unregisters under the same
        // condition so the two calls stay paired.
        if (listener == null) {

            context?.registerReceiver(spkChangedBroadcastReceiver, IntentFilter(SPK_CHANGED_ACTION))

            val dealerItem = sharedPreferencesManager.getScanCodeDealer()
            val spk = sharedPreferencesManager.getScanCodeSpkName()

            // DEALER hides only the dealer line and CLIENT hides the whole container, while
            // INSTALLER keeps both lines.
            if (sharedPreferencesManager.profileType == ProfileType.DEALER) {
                dealerTxt.visibility = View.GONE
            }

            if (sharedPreferencesManager.profileType == ProfileType.CLIENT) {
                dealerAndSpkContainer.visibility = View.GONE
            }

            if (dealerItem == null) {
                dealerTxt?.text = this@FragmentScanCode.getString(R.string.scan_code_dealer_empty_temp)
            } else {
                dealerTxt?.text = this@FragmentScanCode.getString(R.string.scan_code_dealer_temp,
                        dealerItem.lastName,
                        dealerItem.name,
                        dealerItem.fatherName
                )
            }

            if (spk.isNullOrEmpty()) {
                spkTxt.text = this@FragmentScanCode.getString(R.string.scan_code_spk_empty_temp)
            } else {
                spkTxt.text = this@FragmentScanCode.getString(R.string.scan_code_spk_temp, spk)
            }

            // DEALER goes to SPK selection and INSTALLER to dealer-and-SPK selection; other
            // profile types do nothing on tap.
            dealerAndSpkContainer.setOnClickListener {
                if (sharedPreferencesManager.profileType == ProfileType.DEALER) {
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).goToScanPickSpk()
                    }
                }

                if (sharedPreferencesManager.profileType == ProfileType.INSTALLER) {
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).goToScanPickDealerAndSpk()
                    }
                }
            }
        } else {
            // In listener mode the dealer/SPK context is hidden entirely.
            dealerTxt.visibility = View.GONE
            dealerAndSpkContainer.visibility = View.GONE
        }

        resizeText()

        codeInfoCancel.setOnClickListener {
            activity?.onBackPressed()
        }

        flashLight.setOnClickListener {
            // Flips the scanner's current flash state.
            qrScannerView?.flash = !qrScannerView?.flash!!
        }

        codeInfoTutorialImg.setOnClickListener {
            if (activity != null && activity is MainActivity) {
                // Releases the camera before navigating away; onResume starts it again on return.
                qrScannerView?.stopCameraPreview()
                qrScannerView?.stopCamera()

                (activity as MainActivity).goToScanHelp()
            }
        }

        codeInfoHowLook.setOnClickListener {
        }

        // The camera is stopped before manual input opens, and the listener is forwarded only when
        // one exists, so the manual screen uses the same mode.
        handWriteCode.setOnClickListener {
            qrScannerView?.stopCameraPreview()
            qrScannerView?.stopCamera()

            if (listener == null) {
                (activity as MainActivity).goToManualInputCode()
            } else {
                (activity as MainActivity).goToManualInputCode(listener!!)
            }
        }
    }

    /**
     * Posting with a 250 ms delay lets the view settle before the camera opens. The isAdded check
     * skips camera setup if the fragment was removed during the delay.
     */
    fun initializeQrScanner() {
        scannerStartHandler.postDelayed({

            if (isAdded) {
                qrScannerView?.visibility = View.VISIBLE

                // Restricts decoding to QR codes only; the remaining calls set the look of the
                // viewfinder and autofocus.
                qrScannerView?.setFormats(listOf(BarcodeFormat.QR_CODE))
                qrScannerView?.setBorderColor(Color.WHITE)
                qrScannerView?.setBorderStrokeWidth(12)
                qrScannerView?.setAutoFocus(true)
                qrScannerView?.setAspectTolerance(0.2f)
                qrScannerView?.setIsBorderCornerRounded(false)
                qrScannerView?.setLaserEnabled(false)
                qrScannerView?.setSquareViewFinder(true)
                qrScannerView?.setShouldScaleToFill(true)
                // The handler must be set before startCamera, or decoded frames have nowhere to
                // go.
                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()
                qrScannerView?.resumeCameraPreview(this)
            }

            // For DEALER or INSTALLER in listener-less mode, the first scanner start opens the
            // pick screen by simulating a tap on the container; the flag then stops later resumes
            // from repeating it.
            if (listener == null && isNeedShowPickFragment
                    && (sharedPreferencesManager.profileType == ProfileType.DEALER ||
                            sharedPreferencesManager.profileType == ProfileType.INSTALLER)) {

                dealerAndSpkContainer.callOnClick()
                isNeedShowPickFragment = false
            }
        }, 250)
    }

    private fun initDialogs() {
        // Shown only when a rationale is needed; it cannot be cancelled, so the only way out is
        // OK, which asks for the permission again.
        permissionDialog = MaterialDialog(activity!!)
                .title(R.string.camera_permission_message)
                .positiveButton(R.string.ok, null, {
                    it.dismiss()
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_CAMERA_CODE)
                }).cancelable(false)

        progressDialog = ViewUtils.generateProgressDialog(activity!!)

        // Built once here and reused by onConnectionError.
        val codeNoInternetDialogLayout = LayoutInflater.from(activity).inflate(R.layout.code_no_internet_dialog_layout, null)

        codeNoInternetDialogLayout.buttonShowPointsNoInternet.setOnClickListener {
            codeNoInternetDialog?.dismiss()

            (activity as MainActivity).goToProfile()
        }

        // Scanning must be re-enabled by hand because handleResult cleared the handler and stopped
        // the camera.
        codeNoInternetDialogLayout.buttonScanNextCodeNoInternet.setOnClickListener {
            codeNoInternetDialog?.dismiss()

            qrScannerView?.setResultHandler(this)
            qrScannerView?.startCamera()
        }

        // Cancelling the dialog also restarts scanning, so dismissing by back or an outside tap
        // does not leave the camera idle.
        codeNoInternetDialog = MaterialDialog(activity!!)
                .customView(view = codeNoInternetDialogLayout)
                .onCancel {
                    qrScannerView?.setResultHandler(this)
                    qrScannerView?.startCamera()
                }

        // Pick dialogs exist only in listener-less mode; showPickSpkDialog checks the same
        // condition before using them.
        if (listener == null) {
            val pickSpkView = LayoutInflater.from(context).inflate(R.layout.pick_spk_dialog_layout, null)

            pickSpkView.findViewById<LinearLayout>(R.id.pickActionText)?.setOnClickListener {
                if (sharedPreferencesManager.profileType == ProfileType.DEALER) {
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).goToScanPickSpk()
                    }
                }

                // The camera is restarted whatever the profile type, so the scanner is active
                // again once the dialog closes.
                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()

                pickSpkDialog?.dismiss()
            }

            pickSpkView.findViewById<TextView>(R.id.cancelActionTxt).setOnClickListener {
                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()

                pickSpkDialog?.dismiss()
            }

            // Non-cancelable, so the user must choose the pick action or cancel, and both paths
            // restart the camera.
            pickSpkDialog = MaterialDialog(activity!!)
                    .customView(view = pickSpkView)
                    .cancelable(false)


            val pickDealerSpkView = LayoutInflater.from(context).inflate(R.layout.pick_dealer_spk_dialog_layout, null)

            pickDealerSpkView.findViewById<LinearLayout>(R.id.pickActionText)?.setOnClickListener {
                if (sharedPreferencesManager.profileType == ProfileType.INSTALLER) {
                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).goToScanPickDealerAndSpk()
                    }
                }

                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()

                pickDealerSpkDialog?.dismiss()
            }

            pickDealerSpkView.findViewById<TextView>(R.id.cancelActionTxt).setOnClickListener {
                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()

                pickDealerSpkDialog?.dismiss()
            }

            pickDealerSpkDialog = MaterialDialog(activity!!)
                    .customView(view = pickDealerSpkView)
                    .cancelable(false)
        }
    }

    /**
     * Uniform autosize between 7 and 18 sp in 1 sp steps; it is called again after every label
     * change.
     */
    private fun resizeText() {
        dealerTxt.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        dealerTxt.setAutoSizeTextTypeUniformWithConfiguration(
                7,
                18, 1, TypedValue.COMPLEX_UNIT_SP)

        spkTxt.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        spkTxt.setAutoSizeTextTypeUniformWithConfiguration(
                7,
                18, 1, TypedValue.COMPLEX_UNIT_SP)

        title.setAutoSizeTextTypeWithDefaults(AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        title.setAutoSizeTextTypeUniformWithConfiguration(
                7,
                18, 1, TypedValue.COMPLEX_UNIT_SP)
    }

    /**
     * Stops the preview and the camera, then clears the cached drawing, when the view is
     * destroyed.
     */
    private fun deleteQrScanner() {
        qrScannerView?.stopCameraPreview()
        qrScannerView?.stopCamera()
        qrScannerView?.destroyDrawingCache()
    }

    private fun generateErrorDialog(message: String?) {
        // Matches the lowercased message against known server texts. For example "Your QR code
        // invalid" becomes "your qr code invalid" and maps to scan_error_invalid. Any other text
        // is shown as is, and null shows the unknown-error string.
        var errorMessage = when (message?.toLowerCase()) {
            "your qr code invalid" -> getString(R.string.scan_error_invalid)
            "your qr_code wrong" -> getString(R.string.scan_error_wrong)
            "wrong" -> getString(R.string.scan_error_wrong)
            "invalid" -> getString(R.string.scan_error_invalid)
            null -> getString(R.string.scan_error_unknown)
            else -> message
        }

        // A new layout and dialog are built for every error, replacing the previous errorDialog.
        val errorDialogLayout = LayoutInflater.from(activity).inflate(R.layout.scan_error_dialog_layout, null)

        if (listener == null) {
            errorDialogLayout?.buttonShowPointsError?.setOnClickListener {
                errorDialog?.dismiss()

                (activity as MainActivity).goToProfile()
            }

            errorDialogLayout?.buttonScanNextCodeError?.setOnClickListener {
                errorDialog?.dismiss()

                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()
            }

            errorDialogLayout?.errorMessageTxt?.text = errorMessage

            errorDialog = MaterialDialog(activity!!)
                    .customView(view = errorDialogLayout)
                    .onCancel {
                        qrScannerView?.setResultHandler(this)
                        qrScannerView?.startCamera()
                    }
        } else {
            // In listener mode the show-points card is hidden, so only "scan next" remains
            // visible.
            errorDialogLayout.buttonShowPointsErrorCard.visibility = View.GONE

            errorDialogLayout.buttonShowPointsError?.setOnClickListener {
                errorDialog?.dismiss()

                (activity as MainActivity).goToProfile()
            }

            errorDialogLayout.buttonScanNextCodeError?.setOnClickListener {
                errorDialog?.dismiss()

                qrScannerView?.setResultHandler(this)
                qrScannerView?.startCamera()
            }

            errorDialogLayout.errorMessageTxt?.text = errorMessage

            // Cancel restarts scanning just like the "scan next" button.
            errorDialog = MaterialDialog(activity!!)
                    .customView(view = errorDialogLayout)
                    .onCancel {
                        qrScannerView?.setResultHandler(this)
                        qrScannerView?.startCamera()
                    }
        }
    }

    /**
     * Rebuilt on every success so the count and type image match the latest result.
     */
    private fun generateCodeSuccessDialog(count: String?, type: String?) {
        val successView = LayoutInflater.from(activity).inflate(R.layout.code_success_dialog_layout, null)

        successView?.buttonShowPoints?.setOnClickListener {
            codeSuccessDialog?.dismiss()

            (activity as MainActivity).goToProfile()
        }

        successView?.buttonScanNextCode?.setOnClickListener {
            codeSuccessDialog?.dismiss()

            qrScannerView?.setResultHandler(this)
            qrScannerView?.startCamera()
        }

        // The type is lowercased and underscores are removed before comparison, e.g. "K_3" becomes
        // "k3". Anything that matches neither constant, including null, gets the s_plus image.
        successView?.typeImg?.setImageResource(when (type?.toLowerCase()?.replace("_", "")) {
            AxorUtils.TYPE_K_3 -> R.drawable.ic_code_success_dialog_image_k_3
            AxorUtils.TYPE_DL -> R.drawable.ic_code_success_dialog_image_dl
            else -> R.drawable.ic_code_success_dialog_image_s_plus
        })

        // The count is inserted into the message template as the string the presenter returned.
        successView?.messageTxt?.text = getString(R.string.success_code_dialog_message, count)

        codeSuccessDialog = MaterialDialog(activity!!)
                .customView(view = successView)
                .onCancel {
                    qrScannerView?.setResultHandler(this)
                    qrScannerView?.startCamera()
                }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_CAMERA_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial: a
            // toast is shown and the screen is left.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeQrScanner()
            } else {
                showLongToast(getString(R.string.no_camera_permission_message))
                activity?.onBackPressed()
            }
        }
    }

    override fun showLoading() {
        progressDialog?.let {
            // The isShowing checks keep repeated calls from showing or dismissing the dialog
            // twice, and the isDetached check skips dialogs once the fragment is detached.
            if (!it.isShowing && !isDetached) {
                it.show()
            }
        }
    }

    override fun hideLoading() {
        progressDialog?.let {
            if (it.isShowing && !isDetached) {
                it.dismiss()
            }
        }
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onConnectionError() {
        // The camera stays stopped after handleResult until this dialog's button or cancel
        // restarts it.
        codeNoInternetDialog?.show()
    }

    override fun onScanSuccess(count: String?, type: String?) {
        generateCodeSuccessDialog(count, type)
        codeSuccessDialog?.show()

        // Broadcasts POINTS_ADDED_ACTION after the success dialog is shown.
        context?.sendBroadcast(Intent(ScanPresenter.POINTS_ADDED_ACTION))
    }

    /**
     * DEALER gets the SPK picker and INSTALLER the dealer-and-SPK picker. In listener mode nothing
     * is shown.
     */
    override fun showPickSpkDialog() {
        if (listener == null) {
            if (sharedPreferencesManager.profileType == ProfileType.DEALER) {
                pickSpkDialog?.show()
            }

            if (sharedPreferencesManager.profileType == ProfileType.INSTALLER) {
                pickDealerSpkDialog?.show()
            }
        }
    }

    /**
     * Acts only in listener mode: it hands the code to the caller and then leaves the screen.
     */
    override fun addScanCodeToMessage(code: String?) {
        listener?.let {
            it.sendCode(code)
            activity?.onBackPressed()
        }
    }

    override fun onScanDenied(message: String?) {
        generateErrorDialog(message)
        errorDialog?.show()
    }

    override fun onResume() {
        super.onResume()

        // Below API 23 the permission is granted at install time, so the scanner starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, the dialog explains first and its OK button requests
                // the permission; otherwise the request goes out directly and the answer arrives
                // in onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)) {
                    permissionDialog?.show()
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_CAMERA_CODE)
                }
            } else {
                initializeQrScanner()
            }
        } else {
            initializeQrScanner()
        }
    }

    /**
     * Runs on each decoded code.
     */
    override fun handleResult(rawResult: Result) {
        // Stopping the camera and clearing the handler means only one code is processed until a
        // dialog restarts scanning.
        qrScannerView?.stopCamera()
        qrScannerView?.setResultHandler(null)

        // The mode decides the presenter call: sendCode when there is no listener, checkCode when
        // the code is returned to a caller.
        if (listener == null) {
            presenter.sendCode(rawResult.text)
        } else {
            presenter.checkCode(rawResult.text)
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this)
    }

    /**
     * The camera is released on every pause; onResume sets it up again through the permission
     * check.
     */
    override fun onPause() {
        super.onPause()
        scannerStartHandler.removeCallbacksAndMessages(null)

        qrScannerView?.stopCamera()
        qrScannerView?.stopCameraPreview()
        qrScannerView?.setResultHandler(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Mirrors the conditional registration in onViewCreated.
        if (listener == null) {
            context?.unregisterReceiver(spkChangedBroadcastReceiver)
        }

        deleteQrScanner()

        // These dialog references are dropped together with the view.
        permissionDialog = null
        errorDialog = null
        codeSuccessDialog = null
        codeNoInternetDialog = null
        pickSpkDialog = null
        progressDialog = null

        // The presenter is destroyed last, after the scanner and dialogs are released.
        presenter.destroy()
    }
}
