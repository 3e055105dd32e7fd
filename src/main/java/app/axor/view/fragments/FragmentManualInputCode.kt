/*
 * Lets the user type a nine-character code into a three-by-three grid of one-character fields,
 * then submits it through ScanPresenter, with the fragment acting as that presenter's ScanView.
 * Text-change subscriptions move focus through the grid row by row. The accept button reads the
 * first character of each field in the same order to build the code. With no listener, the code
 * goes to presenter.sendCode, but only once sharedPreferencesManager.scanCodeSpkName is non-empty.
 * With a listener, it goes to presenter.checkCode instead. Presenter callbacks then show progress,
 * error, success, no-internet and pick-spk dialogs, and onDestroyView drops the dialogs,
 * subscriptions and presenter.
 */
package app.axor.view.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.interfaces.ScanCallBack
import app.axor.managers.SharedPreferencesManager
import app.axor.presenter.ScanPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.mvpviews.ScanView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Screen for entering a code by hand and ScanView for ScanPresenter. presenter and
 * sharedPreferencesManager are lateinit and filled by inject(), so inject() must run before
 * onViewCreated touches either of them.
 */
class FragmentManualInputCode : BaseFragment(), ScanView {


    /**
     * The progress and no-internet dialogs are built once in initDialogs. All dialog fields are
     * set to null in onDestroyView, so later presenter callbacks that reach them through ?. do
     * nothing.
     */
    private var progressDialog: MaterialDialog? = null
    private var errorDialog: MaterialDialog? = null
    /**
     * The success and pick-spk dialogs are rebuilt inside generateCodeSuccessDialog on every
     * onScanSuccess. pickSpkDialog is assigned nowhere else, so showPickSpkDialog shows nothing
     * until one success has been handled.
     */
    private var codeSuccessDialog: MaterialDialog? = null
    private var codeNoInternetDialog: MaterialDialog? = null
    private var pickSpkDialog: MaterialDialog? = null
    /**
     * One builder is reused for every submit. It is emptied with setLength(0) before each build so
     * that a previous code never prefixes the new one.
     */
    private val codeStringBuilder = StringBuilder()
    /**
     * Set only through newInstance. A non-null value selects checkCode over sendCode, skips the
     * stored spk-name check, hides the show-points card in the error dialog and enables
     * addScanCodeToMessage.
     */
    private var listener: ScanCallBack? = null

    /**
     * Holds the nine focus-advancing subscriptions from setupCodeTable. It is cleared in
     * onDestroyView so that no subscriber calls requireView after the view is gone.
     */
    private var disposableTableCode: CompositeDisposable? = null

    @Inject lateinit var presenter: ScanPresenter
    @Inject lateinit var sharedPreferencesManager: SharedPreferencesManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_manual_input_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is registered with the presenter first, so that any callback it makes already
        // has a target.
        presenter.setView(this)
        initDialogs()
        // Runs here because the subscriptions look up the fields through requireView, which only
        // succeeds once the view exists.
        setupCodeTable()
        requireView().findViewById<ImageView>(R.id.codeScanBackButton).setOnClickListener {
            activity?.onBackPressed()
        }

        // Hides the keyboard, then validates and submits in one of two modes chosen by listener.
        requireView().findViewById<LinearLayout>(R.id.buttonAcceptCode).setOnClickListener {
            activity?.hideKeyBoard()
            if (listener == null) {
                // In send mode nothing is submitted until a spk name is stored; the user only gets
                // a toast.
                if (sharedPreferencesManager.scanCodeSpkName.isNullOrEmpty()) {
                    showLongToast(getString(R.string.scan_pick_skp_description_spk_only))
                } else {
                    // All nine fields must be non-empty. In this branch a missing field just
                    // ignores the tap, with no message.
                    if (requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00).text.isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01).text.isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02).text.isNotEmpty() &&

                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10).text.isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11).text.isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12).text.isNotEmpty() &&

                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20).text.isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21).text.isNotEmpty() &&
                            requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22).text.isNotEmpty()
                    ) {
                        codeStringBuilder.setLength(0)
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00).text[0])
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01).text[0])
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02).text[0])

                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10).text[0])
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11).text[0])
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12).text[0])

                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20).text[0])
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21).text[0])
                        codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22).text[0])
                        val code = codeStringBuilder.toString()
                        presenter.sendCode(code)
                    }
                }
            } else {
                // Listener mode runs the same nine-field check but does not require a stored spk
                // name.
                if (requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02).text.isNotEmpty() &&

                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12).text.isNotEmpty() &&

                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22).text.isNotEmpty()
                ) {
                    codeStringBuilder.setLength(0)
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00).text[0])
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01).text[0])
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02).text[0])

                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10).text[0])
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11).text[0])
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12).text[0])

                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20).text[0])
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21).text[0])
                    codeStringBuilder.append(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22).text[0])
                    val code = codeStringBuilder.toString()
                    // The code is handed to checkCode rather than sendCode. A listener-mode
                    // success then reaches the caller through addScanCodeToMessage.
                    presenter.checkCode(code)
                } else {
                    // Unlike send mode, an incomplete grid here is reported with a toast.
                    showLongToast(getString(R.string.must_write_all_fields))
                }
            }
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

    private fun initDialogs() {
        // Inflated with a null parent because the view becomes a dialog's custom view, not part of
        // the fragment layout.
        val v = LayoutInflater.from(activity).inflate(R.layout.code_no_internet_dialog_layout, null)
        v.findViewById<LinearLayout>(R.id.buttonShowPointsNoInternet).setOnClickListener {
            // Each dialog button dismisses its own dialog before acting. The cast assumes the host
            // activity is MainActivity and throws otherwise.
            codeNoInternetDialog?.dismiss()
            (activity as MainActivity).goToProfile()
        }
        (v.findViewById<TextView>(R.id.textNextCodeNoInet)).text = getString(R.string.write_next_code)
        v.findViewById<LinearLayout>(R.id.buttonScanNextCodeNoInternet).setOnClickListener {
            codeNoInternetDialog?.dismiss()
            // "Next code" empties the grid and puts focus back on the first field, ready for
            // another entry.
            clearAllTextFields()
        }
        codeNoInternetDialog = MaterialDialog(activity as Context).customView(view = v)
        // activity is cast to Context, so this needs the fragment to be attached, which holds
        // during onViewCreated.
        progressDialog = ViewUtils.generateProgressDialog(activity as Context)
    }

    /**
     * Builds a fresh error dialog each time, with the server message mapped to a local string
     * where it is recognised.
     */
    private fun generateErrorDialog(errorMessage: String?) {

        // The match is case-insensitive after lowercasing. "WRONG" maps to scan_error_wrong, "Your
        // QR code invalid" maps to scan_error_invalid, null maps to scan_error_unknown, and any
        // other text is shown unchanged.
        val orderMessage = when (errorMessage?.toLowerCase()) {
            null -> getString(R.string.scan_error_unknown)
            "wrong", "your qr_code wrong" -> getString(R.string.scan_error_wrong)
            "invalid", "your qr code invalid" -> getString(R.string.scan_error_invalid)
            else -> errorMessage
        }

        val v = LayoutInflater.from(activity).inflate(R.layout.scan_error_dialog_layout, null)

        // Both branches wire the same buttons and message. They differ only in that listener mode
        // hides the show-points card.
        if (listener == null) {
            v?.findViewById<TextView>(R.id.textScanNextCodeError)?.text = getString(R.string.write_next_code)
            v?.findViewById<LinearLayout>(R.id.buttonShowPointsError)?.setOnClickListener {
                errorDialog?.dismiss()
                (activity as MainActivity).goToProfile()
            }
            v?.findViewById<LinearLayout>(R.id.buttonScanNextCodeError)?.setOnClickListener {
                errorDialog?.dismiss()
                clearAllTextFields()
            }
            v?.findViewById<TextView>(R.id.errorMessageTxt)?.text = orderMessage
            errorDialog = MaterialDialog(activity as Context).customView(view = v)
        } else {
            // Listener mode hides the whole card around the show-points button, so the user cannot
            // leave for the profile from here.
            v.findViewById<CardView>(R.id.buttonShowPointsErrorCard).visibility = View.GONE
            v?.findViewById<TextView>(R.id.textScanNextCodeError)?.text = getString(R.string.write_next_code)
            v?.findViewById<LinearLayout>(R.id.buttonShowPointsError)?.setOnClickListener {
                errorDialog?.dismiss()
                (activity as MainActivity).goToProfile()
            }
            v?.findViewById<LinearLayout>(R.id.buttonScanNextCodeError)?.setOnClickListener {
                errorDialog?.dismiss()
                clearAllTextFields()
            }
            v?.findViewById<TextView>(R.id.errorMessageTxt)?.text = orderMessage
            errorDialog = MaterialDialog(activity as Context).customView(view = v)
        }
    }

    /**
     * Rebuilds the success dialog with the icon and point count of this result. It also builds the
     * pick-spk dialog, which exists only after this has run.
     */
    private fun generateCodeSuccessDialog(addedPointsCount: String?, type: String?) {
        val v = LayoutInflater.from(activity).inflate(R.layout.code_success_dialog_layout, null)
        v?.findViewById<LinearLayout>(R.id.buttonShowPoints)?.setOnClickListener {
            codeSuccessDialog?.dismiss()
            (activity as MainActivity).goToProfile()
        }
        v?.findViewById<TextView>(R.id.textNextCode)?.text = getString(R.string.write_next_code)
        v?.findViewById<LinearLayout>(R.id.buttonScanNextCode)?.setOnClickListener {
            codeSuccessDialog?.dismiss()
            clearAllTextFields()
        }
        v?.findViewById<ImageView>(R.id.typeImg)?.apply {
            // The type is lowercased and its underscores removed before being compared with the
            // AxorUtils constants. Any value matching neither constant, null included, gets the
            // s_plus image.
            val cleanType = type?.toLowerCase()?.replace("_", "")
            val drawable = when (cleanType) {
                AxorUtils.TYPE_K_3 -> R.drawable.ic_code_success_dialog_image_k_3
                AxorUtils.TYPE_DL -> R.drawable.ic_code_success_dialog_image_dl
                else -> {
                    R.drawable.ic_code_success_dialog_image_s_plus
                }
            }
            setImageResource(drawable)
        }
        // The point count is passed as the format argument of success_code_dialog_message.
        v?.findViewById<TextView>(R.id.messageTxt)?.text = getString(R.string.success_code_dialog_message, addedPointsCount)
        // Cancelling the dialog, for example with back, clears the grid just as the next-code
        // button does.
        codeSuccessDialog = MaterialDialog(activity as Context).customView(view = v).onCancel {
            clearAllTextFields()
        }
        // Inflated from context instead of activity. Both refer to the same host while the
        // fragment is attached.
        val pickSpkView = LayoutInflater.from(context).inflate(R.layout.pick_spk_dialog_layout, null)
        pickSpkView?.findViewById<LinearLayout>(R.id.pickActionText)?.setOnClickListener {
            // Navigation happens only for a DEALER profile hosted in MainActivity, but the dialog
            // is dismissed in every case.
            if (sharedPreferencesManager.profileType == ProfileType.DEALER && activity != null && activity is MainActivity) {
                (activity as MainActivity).goToScanPickSpk()
            }
            pickSpkDialog?.dismiss()
        }
        // Not cancelable, so the pickActionText button is the only way to close it.
        pickSpkDialog = MaterialDialog(activity as Context).customView(view = pickSpkView).cancelable(false)
    }

    /**
     * Chains the nine fields in row-major order: a non-empty field moves focus to the next one,
     * and the last one hides the keyboard. Clearing a field emits empty text, which moves nothing.
     */
    private fun setupCodeTable() {
        disposableTableCode = CompositeDisposable()
        // RxTextView.textChanges also emits the field's current text on subscription. A field that
        // already holds text therefore moves focus straight away.
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21))
            .subscribe { if (it.isNotEmpty()) requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22).requestFocus() }
        )
        disposableTableCode?.add(RxTextView.textChanges(requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22))
            .subscribe { if (it.isNotEmpty()) activity?.hideKeyBoard() }
        )
    }

    private fun clearAllTextFields() {
        // Focus is set on the first field before clearing. The empty-text events then trigger no
        // jumps, so focus stays at the start of the grid.
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00).requestFocus()

        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText00).setText("")
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText01).setText("")
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText02).setText("")

        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText10).setText("")
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText11).setText("")
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText12).setText("")

        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText20).setText("")
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText21).setText("")
        requireView().findViewById<EditText>(R.id.manualWriteCodeEditText22).setText("")
    }

    override fun showLoading() {
        // Shows only if the dialog still exists, is not already visible and the fragment is not
        // detached, so repeated calls never stack.
        if (progressDialog != null && progressDialog?.isShowing == false && !isDetached) {
            progressDialog?.show()
        }
    }

    override fun hideLoading() {
        // Mirrors showLoading: it dismisses only a dialog that is currently showing on an attached
        // fragment.
        if (progressDialog != null && progressDialog?.isShowing == true && !isDetached) {
            progressDialog?.dismiss()
        }
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onConnectionError() {
        // Reuses the no-internet dialog built once in initDialogs; its buttons lead to the profile
        // or clear the grid for another try.
        codeNoInternetDialog?.show()
    }

    override fun onScanSuccess(addedPointsCount: String?, type: String?) {
        // The dialog must be regenerated before show, because its icon and message depend on this
        // result.
        generateCodeSuccessDialog(addedPointsCount, type)
        codeSuccessDialog?.show()

        // Broadcasts ScanPresenter.POINTS_ADDED_ACTION so that receivers elsewhere learn points
        // were added. Nothing is sent if context is already null.
        context?.sendBroadcast(Intent(ScanPresenter.POINTS_ADDED_ACTION))
    }

    override fun onScanDenied(error: String?) {
        // A new dialog is built for each denial so that the mapped message matches this error.
        generateErrorDialog(error)
        errorDialog?.show()
    }

    override fun addScanCodeToMessage(code: String?) {
        // Acts only in listener mode. It passes the code to the listener and then calls
        // onBackPressed twice, so the back stack retreats two steps.
        if (listener != null) {
            listener?.sendCode(code)
            activity?.onBackPressed()
            activity?.onBackPressed()
        }
    }

    override fun showPickSpkDialog() {
        // Shows nothing until generateCodeSuccessDialog has built the dialog at least once.
        pickSpkDialog?.show()
    }

    override fun onDestroyView() {
        // Subscriptions are cleared before the view is destroyed, and the dialogs are dismissed and
        // dropped so that no window stays open and late callbacks cannot show them. The presenter
        // is destroyed last, before the superclass teardown.
        activity?.hideKeyBoard()
        disposableTableCode?.clear()
        disposableTableCode = null
        errorDialog?.dismiss()
        codeSuccessDialog?.dismiss()
        codeNoInternetDialog?.dismiss()
        pickSpkDialog?.dismiss()
        progressDialog?.dismiss()
        errorDialog = null
        codeSuccessDialog = null
        codeNoInternetDialog = null
        pickSpkDialog = null
        progressDialog = null
        presenter.destroy()
        super.onDestroyView()
    }

    companion object {
        /**
         * The listener is stored only in the field, not in the arguments. A fragment instance
         * created any other way, including by the system, has a null listener and runs in send
         * mode.
         */
        fun newInstance(listener: ScanCallBack?): FragmentManualInputCode {
            FragmentManualInputCode().apply {
                this.listener = listener
                return this
            }
        }
    }

}
