/*
 * Gathers extension helpers for the keyboard, Custom Tabs, screen size, dp conversion,
 * connectivity, enum storage in SharedPreferences and lists of FilterValueEntity. The filter
 * helpers share one display rule: an "@manual" value whose date has both bounds positive shows as
 * a formatted date range, and any other value shows its name. putEnum and getEnum work as a pair:
 * one writes the ordinal or -1, and the other reads it back.
 */
package app.axor.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import app.axor.R
import app.axor.model.entities.new_api_entities.FilterValueEntity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Does nothing when no view has focus, because the window token needed to hide the keyboard comes
 * from the focused view.
 */
fun Activity.hideKeyBoard() {
    val view = this.currentFocus
    if (view != null) {
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

@JvmName("hideKeyBoardOf")
fun hideKeyBoard(activity: Activity) = activity.hideKeyBoard()

/**
 * The passed context, not the receiver, supplies the primary toolbar colour and launches the tab.
 */
fun Activity.openChromeTab(context: Context, url: String) {
    val customTabsIntent = CustomTabsIntent.Builder().apply {
        setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }.build()
    customTabsIntent.launchUrl(context, Uri.parse(url))
}

@JvmName("openChromeTabOf")
fun openChromeTab(activity: Activity, context: Context, url: String) = activity.openChromeTab(context, url)

/**
 * Chooses the axis by orientation: size.x in portrait, size.y in any other orientation.
 */
fun Activity.screenWidth(): Int {
    val display = this.windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    val orientation = this.resources.configuration.orientation
    return if (orientation == Configuration.ORIENTATION_PORTRAIT)
        size.x
    else
        size.y
}

@JvmName("screenWidthOf")
fun screenWidth(activity: Activity) = activity.screenWidth()

/**
 * Mirrors screenWidth with the axes swapped: size.x in landscape, size.y otherwise.
 */
@Suppress("DEPRECATION")
fun Activity.screenHeight(activity: Activity): Int {
    val display = this.windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    val orientation = this.resources.configuration.orientation
    return if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        size.x
    else
        size.y
}

/**
 * Scales by densityDpi over DENSITY_DEFAULT (160), so on a 480 dpi screen the factor is 3 and 10
 * dp gives 30 px. pixelToDp divides by the same factor.
 */
fun Context.dpToPixel(dp: Float): Float {
    return dp * (this.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

@JvmName("dpToPixelOf")
fun dpToPixel(context: Context, dp: Float) = context.dpToPixel(dp)

fun Context.pixelToDp(px: Float): Float {
    return px / (this.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

/**
 * Returns false when the service is unavailable or there is no active network, because the
 * null-safe chain ends in a comparison with true.
 */
fun Context.isThereNetworkConnection(): Boolean {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return cm?.activeNetworkInfo?.isConnected == true
}

/**
 * A missing key or a stored -1 yields the default. Ordinals follow declaration order, so
 * reordering the enum changes what stored values mean, and an index past the last constant throws.
 */
inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, default: T): T {
    val index = getInt(key, -1)
    return if (index >= 0)
        enumValues<T>()[index]
    else
        default
}

fun <T : Enum<T>> SharedPreferences.Editor.putEnum(key: String, value: T?): SharedPreferences.Editor {
    return putInt(key, value?.ordinal ?: -1)
}

/**
 * Returns false for a null or empty list or a null or empty id. Otherwise it returns true when any
 * element has an equal id.
 */
fun ArrayList<FilterValueEntity?>?.containsById(id: String?): Boolean? {
    return this?.isNotEmpty() == true && id?.isNotEmpty() == true && this.any { it?.id == id }
}

fun ArrayList<FilterValueEntity?>?.containsByType(type: String?): Boolean? {
    return this?.isNotEmpty() == true && type?.isNotEmpty() == true && this.any { it?.type == type }
}

/**
 * Returns null for a null or empty list, but an empty list when no element has a non-empty id.
 */
fun ArrayList<FilterValueEntity?>?.getIds(): ArrayList<String>? {
    return if (this?.isNotEmpty() == true) {
        val ids = ArrayList<String>()
        this.forEach {
            if (it?.id?.isNotEmpty() == true)
                ids.add(it.id!!)
        }
        ids
    } else {
        null
    }
}

/**
 * Builds the text from named elements only and separates names with ", ". It returns null for a
 * null or empty list.
 */
fun ArrayList<FilterValueEntity?>?.toFormattedString(): String? {
    return if (this?.isNotEmpty() == true) {
        var result = ""
        this.forEach {
            if (!it?.name.isNullOrEmpty()) {
                if (it?.type == "@manual" && it.date != null) {
                    if (it.date!!.isEmptyDate()) {
                        result += if (result.isNotEmpty()) ", ${it.name!!}" else it.name!!
                    } else {
                        val format = SimpleDateFormat(AxorUtils.FILTER_DATE_FORMAT, Locale.getDefault())
                        try {
                            // Bounds are seconds, multiplied by 1000 for Date's milliseconds. A
                            // missing bound becomes 0, which fails the positive check and falls
                            // back to the name.
                            val from = (it.date!!.from?.toLong() ?: 0) * 1000
                            val to = (it.date!!.to?.toLong() ?: 0) * 1000
                            if (from > 0 && to > 0) {
                                result += (if (result.isNotEmpty()) ", " else "") + "${format.format(Date(from))} - ${format.format(Date(to))}"
                            } else {
                                result += if (result.isNotEmpty()) ", ${it.name!!}" else it.name!!
                            }
                        } catch (e: Exception) {
                            result += if (result.isNotEmpty()) ", ${it.name!!}" else it.name!!
                        }
                    }
                } else {
                    result += if (result.isNotEmpty()) ", ${it?.name}" else it?.name
                }
            }
        }
        result
    } else {
        null
    }
}

fun String.fromHTML(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
        else
            Html.fromHtml(this).toString()

fun FilterValueEntity?.formattedValue(): String {
    if (this == null) {
        return ""
    } else {
        if (!this.name.isNullOrEmpty()) {
            if (this.type == "@manual" && this.date != null) {
                if (this.date!!.isEmptyDate()) {
                    return this.name ?: ""
                } else {
                    val format = SimpleDateFormat(AxorUtils.FILTER_DATE_FORMAT, Locale.getDefault())
                    try {
                        val from = (this.date?.from?.toLong() ?: 0) * 1000
                        val to = (this.date?.to?.toLong() ?: 0) * 1000
                        return if (from > 0 && to > 0) {
                            "${format.format(Date(from))} - ${format.format(Date(to))}"
                        } else {
                            this.name ?: ""
                        }
                    } catch (e: Exception) {
                        return this.name ?: ""
                    }
                }
            } else {
                return this.name ?: ""
            }
        }
        return ""
    }
}
