/*
 * Shared helpers for formatting server dates and profile types, counting down to a promotion's
 * end, opening an email app, extracting readable text from API error bodies and choosing plural
 * forms for point counts. When parsing fails, the date helpers return the input string instead of
 * throwing. Helpers that take a Context accept null and then return the input, return an empty
 * string, or do nothing.
 */
package app.axor.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import app.axor.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.json.JSONObject

object AxorUtils {

    val OLD_SERVER_TIME_FORMAT = "dd.MM.yyyy HH:mm:ss"
    val SERVER_TIME_FORMAT = "dd.MM.yyyy HH:mm"
    val FILTER_DATE_FORMAT = "dd.MM.yyyy"

    /**
     * Each type is matched after lowercasing and removing underscores, so these values contain
     * neither.
     */
    val TYPE_K_3 = "k3"
    val TYPE_DL = "dl"
    val TYPE_S_PLUS = "splus"

    fun isEmailValid(email: String): Boolean {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email)
            .matches()
    }

    /**
     * Drops the time part by parsing with the seconds-precision format and formatting with day,
     * month and year only; a null date comes back as null, and a ParseException falls back to the
     * input.
     */
    fun getDateStrForNews(createDate: String?) : String? {
        var result = createDate
        try {
            val oldServerTimeFormat = SimpleDateFormat(OLD_SERVER_TIME_FORMAT, Locale.getDefault())
            val date = oldServerTimeFormat.parse(createDate ?: return null)
            val filterDateFormat = SimpleDateFormat(FILTER_DATE_FORMAT, Locale.getDefault())
            result = filterDateFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Parsing and formatting with the same pattern normalizes padding, so a one-digit hour comes
     * back as two digits; unparsable input is returned unchanged.
     */
    fun getDateStrForProfileHistory(date: String?): String? {
        var str : String
        try {
            val originalFormat = SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault())
            val date = originalFormat.parse(date)
            val targetFormat = SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault())
            str = targetFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return date
        }
        return if (!str.isEmpty()) {
            str
        } else {
            date
        }
    }

    fun getFormattedProfileType(type: String?): String? {
        // For example, "S_PLUS" becomes "splus" and maps to "S+", while an unknown type is
        // returned in its original form, not the normalized one.
        return when (type?.toLowerCase()?.replace("_", "")) {
            null -> ""
            TYPE_S_PLUS -> "S+"
            TYPE_DL -> "DL"
            TYPE_K_3 -> "K-3"
            else -> type
        }
    }

    fun getFormattedPromotionEndDate(context: Context?, endDateStr: String?, isWithDesc: Boolean = true): String? {
        if (context == null) return endDateStr
        try {
            val oldServerTimeFormat = SimpleDateFormat(OLD_SERVER_TIME_FORMAT, Locale.getDefault())
            val date = oldServerTimeFormat.parse(endDateStr)
            // The remaining milliseconds are split into whole days, hours, minutes and seconds;
            // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second for the template.
            val target = date.time
            val source = Date().time
            val diff = target - source
            // An end time at or before now gives an empty string. Any exception, including a parse
            // failure, skips both returns and yields endDateStr.
            return if (diff > 0) {
                val day = TimeUnit.MILLISECONDS.toDays(diff)
                val hours = TimeUnit.MILLISECONDS.toHours(diff - TimeUnit.DAYS.toMillis(day))
                val minutes =
                    TimeUnit.MILLISECONDS.toMinutes(diff - TimeUnit.DAYS.toMillis(day) - TimeUnit.HOURS.toMillis(hours))
                val seconds =
                    TimeUnit.MILLISECONDS.toSeconds(diff - TimeUnit.DAYS.toMillis(day) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(
                        minutes
                    ))
                if (isWithDesc) {
                    context.getString(R.string.promotion_end_date_template, day, hours, minutes, seconds)
                } else {
                    context.getString(R.string.promotion_end_date_template_short, day, hours, minutes, seconds)
                }
            } else {
                ""
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return endDateStr
    }

    fun sendEmailToAxor(context: Context?) {
        if (context == null) return
        val email = context.getString(R.string.info_axor_email)
        sendEmailTo(context, email)
    }

    fun sendEmailTo(context: Context?, email: String) {
        if (context == null) return
        // A mailto URI with ACTION_SENDTO limits matches to email apps, and a toast is shown if no
        // activity is found.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.fromParts("mailto", email, null)
        try {
            context.startActivity(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.send_email_chooser)
                )
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                context.getString(R.string.no_email_clients_installed),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun obtainServerErrorMessage(errorBody: ResponseBody): String {
        var message = ""
        try {
            // ResponseBody.string() consumes the body, so the same errorBody cannot be read a
            // second time.
            var responseObject = JSONObject(errorBody.string())
            // A top-level "message" is used before "error". Each object in "errors" then adds its
            // own text on a new line, so {"message":"A","errors":[{"error":"B"},"x"]} gives A and
            // B on two lines, and the non-object entry is skipped.
            if (responseObject.has("message")) {
                message = responseObject.getString("message")
            } else if (responseObject.has("error")) {
                message = responseObject.getString("error")
            }
            if (responseObject.has("errors")) {
                // If the errors array is malformed, the text gathered so far is kept.
                try {
                    val jsonArray = responseObject.getJSONArray("errors")
                    for (i in 0 until jsonArray.length()) {
                        if (jsonArray.get(i) is JSONObject) {
                            val errorObject: JSONObject = jsonArray.get(i) as JSONObject
                            if (errorObject.has("message")) {
                                if (message.isNotEmpty()) message += "\n"
                                message += errorObject.getString("message")
                            } else if (errorObject.has("error")) {
                                if (message.isNotEmpty()) message += "\n"
                                message += errorObject.getString("error")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return message
        } catch (e: Exception) {
            // A body that is not a JSON object ends up here and returns an empty string.
            e.printStackTrace()
        }
        return message
    }

    fun getPointsCountEndStr(context: Context?, countP: Float): String {
        // The value is truncated toward zero, so 2.9 points use the form for 2; with a null
        // context the result is an empty string.
        val count = countP.toInt()
        return getCountName(
            count,
            context?.getString(R.string.points_count_first),
            context?.getString(R.string.points_count_second),
            context?.getString(R.string.points_count_third)
        ) ?: ""
    }

    fun getPointsCountEndStr(context: Context?, count: Int): String {
        return getCountName(
            count,
            context?.getString(R.string.points_count_first),
            context?.getString(R.string.points_count_second),
            context?.getString(R.string.points_count_third)
        ) ?: ""
    }

    // Picks the plural form matching the count (1 / 2-4 / other, with 10-19 always "other")
    private fun getCountName(count: Int, firstStr: String?, secondStr: String?, thirdStr: String?): String? {
        // For example, 21 gives count100 21 and count10 1, so the first form; 112 gives count100
        // 12, so the third form; negative counts keep a negative remainder and fall to the third
        // form.
        val count100 = count % 100
        if (count100 in 10..19) return thirdStr
        val count10 = count100 % 10
        return when (count10) {
            1 -> firstStr
            in 2..4 -> secondStr
            else -> thirdStr
        }
    }

}
