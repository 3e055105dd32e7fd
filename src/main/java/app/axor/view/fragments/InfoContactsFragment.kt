/*
 * Shows the contact details carried by an InfoEntity passed in the fragment's arguments: a
 * vertical list of phone, email and chat entries, and a horizontal, page-snapping carousel of
 * manager cards. onViewCreated reads the entity once, then initContactsRecycler and
 * fillManagerContacts turn it into the two backing lists that the adapters receive by reference.
 * Taps come back here by position: the contact adapter's own listener dials, emails or opens the
 * chat app, while a tap on a manager card opens a dialog offering that manager's phone and email.
 * The lists are filled before the adapters are attached, and the padding code needs the fragment
 * attached to an activity.
 */
package app.axor.view.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.InfoManagerContactsEntity
import app.axor.model.entities.new_api_entities.InfoContactEntity
import app.axor.model.entities.new_api_entities.InfoContactEntity.CONTACT_TYPE
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.utils.AxorUtils
import app.axor.utils.dpToPixel
import app.axor.view.adapters.recyclerview.InfoContactsRecyclerAdapter
import app.axor.view.adapters.viewpager.InfoManagerContactsRecyclerAdapter

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

import kotlinx.android.synthetic.main.fragment_info_contacts.*

class InfoContactsFragment: BaseFragment(), ListItemClickListener {

    // Created in initContactsRecycler over the contacts list; the positions its clicks report
    // index into that same list.
    private var contactsRecyclerAdapter: InfoContactsRecyclerAdapter?=null
    private var managerContactsRecyclerAdapter: InfoManagerContactsRecyclerAdapter?=null
    // Set from the arguments in onViewCreated; both fill methods read it and add nothing while it
    // is null.
    private var infoEntity: InfoEntity? = null
    // Cleared at the start of each fill, so creating the view again does not duplicate entries.
    private val contacts = ArrayList<InfoContactEntity>()
    private val managerContacts = ArrayList<InfoManagerContactsEntity>()

    companion object {
        // The entity is stored as Serializable in the arguments, so a recreated fragment reads the
        // same data back and rebuilds the same lists.
        fun newInstance(infoEntity: InfoEntity?): InfoContactsFragment {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_INFO, infoEntity)
            val fragment = InfoContactsFragment()
            fragment.arguments = bundle
            return fragment
        }

        // Bundle key shared by newInstance and onViewCreated.
        val EXTRA_INFO = "infoEntity"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_info_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is to the non-null type, so the fragment must be created through newInstance
        // with a non-null entity.
        infoEntity = arguments?.getSerializable(EXTRA_INFO) as InfoEntity

        initContactsRecycler()
        // Both lists are filled before the manager adapter is built below, so its first layout
        // already has every card.
        fillManagerContacts()

        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        managerContactsRecyclerAdapter = InfoManagerContactsRecyclerAdapter(managerContacts, this)
        managerContactsRecycler?.apply {
            adapter = managerContactsRecyclerAdapter
            setLayoutManager(layoutManager)
        }

        // PagerSnapHelper makes the horizontal list settle on a single card after each fling.
        val helper: SnapHelper = PagerSnapHelper()
        helper.attachToRecyclerView(managerContactsRecycler)

        // Each side gets 10 percent of the screen width, so on a 1080 px wide display both sides
        // get 108 px and the neighbouring cards stay partly visible around the snapped one. The
        // top gets 24 dp. The non-null assertion requires an attached activity.
        managerContactsRecycler.setPadding(
            calculatePadding(),
            activity?.dpToPixel(24f)?.toInt()!!,
            calculatePadding(),
            0)
    }

    // Entries are added in a fixed order: hotline labels, hotlines, mobile phones, emails, then at
    // most one chat entry. That order is both the display order and the order that click positions
    // index into.
    private fun initContactsRecycler() {
        contacts.clear()
        // Each hotline label is used as both the shown title and the dialled value, and gets the
        // phone icon.
        infoEntity?.let { infoEntity ->
            infoEntity.info?.hotLineLabel?.let {
                it.forEach {
                    val label: String = it
                    contacts.add(
                        InfoContactEntity(
                            CONTACT_TYPE.HOT_LINE_LABEL,
                            label,
                            label,
                            infoEntity.info?.images?.phone.toString()))
                }
            }
        }

        infoEntity?.let {
            it.info?.hotLine?.let {
                it.forEach {
                    val hotLine: String = it
                    contacts.add(
                        InfoContactEntity(
                            CONTACT_TYPE.HOT_LINE,
                            hotLine,
                            hotLine,
                            infoEntity?.info?.images?.phone.toString()
                        )
                    )
                }
            }
        }

        // Mobile numbers are handled like hotlines but get the mobile icon instead of the phone
        // icon.
        infoEntity?.let {
            it.info?.mobilePhone?.let {
                it.forEach {
                    val hotLine: String = it
                    contacts.add(
                        InfoContactEntity(
                            CONTACT_TYPE.MOBILE_PHONE,
                            hotLine,
                            hotLine,
                            infoEntity?.info?.images?.mobile.toString()
                        )
                    )
                }
            }
        }

        // Each email address is both title and value, and a tap on it is routed to
        // AxorUtils.sendEmailTo.
        infoEntity?.let {
            it.info?.email?.let {
                it.forEach {
                    val hotLine: String = it
                    contacts.add(
                        InfoContactEntity(
                            CONTACT_TYPE.EMAIL,
                            hotLine,
                            hotLine,
                            infoEntity?.info?.images?.email.toString()
                        )
                    )
                }
            }
        }

        // Only the exact string "viber" adds the chat entry. Its title comes from resources and
        // its value from chatPhone.
        infoEntity?.info?.chatApp?.let {
            if (it == "viber") {
                contacts.add(
                    InfoContactEntity(
                        CONTACT_TYPE.VIBER,
                        getString(R.string.info_contacts_viber),
                        infoEntity?.info?.chatPhone.toString(),
                        infoEntity?.info?.images?.viber.toString()
                    )
                )
            }
        }

        val layoutManager = LinearLayoutManager(activity,
            RecyclerView.VERTICAL, false)
        // The anonymous listener looks up the tapped entry by position and picks the action from
        // its type.
        contactsRecyclerAdapter = InfoContactsRecyclerAdapter(contacts, object : ListItemClickListener {
            override fun onListItemClick(pos: Int) {
                val contact = contacts[pos]
                // All three phone types open the dialer prefilled with the number through
                // ACTION_DIAL, which needs no call permission because the user still places the
                // call.
                when (contact.type) {
                    CONTACT_TYPE.HOT_LINE_LABEL -> {
                        val callIntent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.fromParts("tel", contact.value, null)
                        )
                        startActivity(callIntent)
                    }
                    CONTACT_TYPE.HOT_LINE -> {
                        val callIntent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.fromParts("tel", contact.value, null)
                        )
                        startActivity(callIntent)
                    }
                    CONTACT_TYPE.MOBILE_PHONE -> {
                        val callIntent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.fromParts("tel", contact.value, null)
                        )
                        startActivity(callIntent)
                    }
                    CONTACT_TYPE.EMAIL -> AxorUtils.sendEmailTo(context, contact.value)
                    // Each fallback runs only when the previous intent finds no activity to handle
                    // it: first the app's own URI scheme, then the store app, then the store web
                    // page.
                    CONTACT_TYPE.VIBER -> {
                        // Open Viber; without it, fall back to its store page
                        try {
                            activity?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("viber://add?number=" + contact.value)
                                )
                            )
                        } catch (ignored: ActivityNotFoundException) {
                            try {
                                activity?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + "com.viber.voip")
                                    )
                                )
                            } catch (anfe: ActivityNotFoundException) {
                                activity?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse(
                                            "https://play.google.com/store/apps/details?id=" + "com.viber.voip"
                                        )
                                    )
                                )
                            }
                        }
                    }

                }
            }
        })
        contactsRecycler?.apply {
            adapter = contactsRecyclerAdapter
            setLayoutManager(layoutManager)
        }
    }

    // Each manager becomes one card holding only the first phone and the first email. A null field
    // or list becomes the text "null" through toString, and a phone or email list that is present
    // must not be empty for get(0).
    private fun fillManagerContacts() {
        managerContacts.clear()
        infoEntity?.let {
            it.info?.managers?.let {
                it.forEach {
                    managerContacts.add(
                        InfoManagerContactsEntity(
                            it.header.toString(),
                            it.region.toString(),
                            it.name.toString(),
                            it.phone?.get(0).toString(),
                            it.email?.get(0).toString())
                    )
                }
            }
        }
    }

    // Handles taps on manager cards, because this fragment is the manager adapter's listener. pos
    // indexes managerContacts.
    override fun onListItemClick(pos: Int) {
        // Returns early when the fragment is detached, since the dialog needs a context.
        if (context == null) return

        val manager = managerContacts[pos]

        context?.let {
            MaterialDialog(it).show {
                title(null, manager.fullName)
                // The phone is listed first and the email second, so index 0 dials and index 1
                // opens email. The handler uses the tapped text rather than the manager's fields.
                listItems(null, arrayListOf(manager.phone, manager.email)) { _, index, text ->
                    when (index) {
                        0 -> {
                            val callIntent = Intent(
                                Intent.ACTION_DIAL,
                                Uri.fromParts("tel", text.toString(), null)
                            )
                            startActivity(callIntent)
                        }
                        1 -> AxorUtils.sendEmailTo(context, text.toString())
                    }
                }
            }
        }
    }

    // Builds a screen component from the application component and injects this fragment's
    // dependencies.
    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    // Returns 10 percent of the display width in pixels, truncated: a width of 1080 gives 108 and
    // 1079 gives 107.
    fun calculatePadding(): Int {
        val padding = getDisplaySize().x * 0.1
        return padding.toInt()
    }

    fun getDisplaySize(): Point {
        // Requires an attached context, because the cast to the non-null WindowManager fails
        // otherwise.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // getSize fills the point with the display's width and height in pixels.
        display.getSize(size)
        return size
    }
}
