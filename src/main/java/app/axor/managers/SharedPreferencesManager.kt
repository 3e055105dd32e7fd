/*
 * Wraps one private SharedPreferences file that holds session, profile, language, scan and cache
 * state. Simple values are stored directly, enums are stored as ints that are read back as
 * ordinals, and lists or objects are stored as Gson JSON strings. Every write goes through
 * apply(), so the change shows in memory at once and reaches disk asynchronously. Setting a null
 * session token also resets the session-bound entries, so the next session starts with no dealer,
 * spk name, cached lists, pending codes or profile type.
 */
package app.axor.managers

import android.content.Context
import android.content.SharedPreferences
import app.axor.enums.Languages
import app.axor.enums.ProfileType
import app.axor.model.entities.new_api_entities.NotSendCodeEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.utils.putEnum
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SharedPreferencesManager @Inject constructor(var context: Context) {

    private val PREFERENCES_FILE_NAME = "ua.axor.sp"
    private val MEDIA_CHOISE = "Media value"
    private val SESSION_TOKEN = "session_token"
    private val PROFILE_TYPE = "profile_type"
    private val CURRENT_LANG =
        "current_lang"
    private val CURRENT_SAVE_LANG =
        "current_save_lang"
    private val PROFILE_DATA =
        "profile_data"
    private val PREVIOUS_FRAGMENT = "fragment"
    private val SCAN_CODE_DEALER =
        "scan_code_dealer"
    private val SCAN_CODE_SPK_NAME = "scan_code_spk_name"
    private val QR_CODE = "code"
    private val NOT_SEND_CODES = "not_send_codes"
    private val CACHE_DEALERS_LIST = "CACHE_DEALERS_LIST"
    private val CACHE_SPK_LIST = "CACHE_SPK_LIST"
    private val CURRENT_CHAT_ID = "current chat"
    private val FIREBASE_INSTANCE_ID = "firebase_token"

    private val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)

    fun setSessionToken(token: String?) {
        // A null token first resets every session-bound entry, each through its own apply(). The
        // profile-data flag, language, chat id, QR code and Firebase token are kept.
        if (token == null) {
            setScanCodeDealer(null)
            setScanCodeSpkName(null)
            setCacheDealersList(null)
            setCacheSpkList(null)
            setProfileType(ProfileType.NONE)
            clearNotSendCodesList()
        }
        with (sharedPreferences.edit()) {
            putString(SESSION_TOKEN, token)
            apply()
        }
    }
    
    fun getSessionToken(): String? {
        return sharedPreferences.getString(SESSION_TOKEN, null)
    }

    fun isProfileDataValid(): Boolean {
        // Defaults to false, so profile data counts as invalid until it is explicitly marked
        // valid.
        return sharedPreferences.getBoolean(PROFILE_DATA, false)
    }
    
    fun setProfileDataValid(isValid: Boolean) {
        with (sharedPreferences.edit()) {
            putBoolean(PROFILE_DATA, isValid)
            apply()
        }
    }

    fun setCurrentChatId(id: String?) {
        with (sharedPreferences.edit()) {
            putString(CURRENT_CHAT_ID, id)
            apply()
        }
    }

    fun getCurrentChatId(): String? {
        return sharedPreferences.getString(CURRENT_CHAT_ID, null)
    }

    fun setProfileType(profileType: ProfileType) {
        with (sharedPreferences.edit()) {
            putEnum(PROFILE_TYPE, profileType)
            apply()
        }
    }
    
    fun getProfileType(): ProfileType {
        // The stored int is used as an index into values(): a stored 2 gives DEALER, and -1
        // (nothing stored) gives NONE. Reordering the enum would change what saved values mean.
        val i = sharedPreferences.getInt(PROFILE_TYPE, -1)
        return if (i >= 0) ProfileType.values()[i] else ProfileType.NONE
    }
    
    fun hasLanguage(): Boolean {
        // Returns true once any language has been stored, which lets callers tell a saved choice
        // from the RUS default that getLanguage returns.
        return sharedPreferences.contains(CURRENT_LANG)
    }
    
    fun setLanguage(lang: Languages) {
        with (sharedPreferences.edit()) {
            putEnum(CURRENT_LANG, lang)
            apply()
        }
    }

    fun setSaveLanguage(lang: Boolean) {
        with (sharedPreferences.edit()) {
            putBoolean(CURRENT_SAVE_LANG, lang)
            apply()
        }
    }

    fun getSaveLanguage(): Boolean {
        return sharedPreferences.getBoolean(CURRENT_SAVE_LANG, false)
    }

    fun getLanguage(): Languages {
        val i = sharedPreferences.getInt(CURRENT_LANG, -1)
        // Uses the same ordinal scheme as getProfileType: 0 gives UKR, 1 gives RUS, and nothing
        // stored gives RUS.
        return if (i >= 0) Languages.values()[i] else Languages.RUS
    }

    fun addNotSendCode(code: String,dealerId: String?, spk: String?) {
        // This is a read, modify and write cycle: the whole list is decoded, extended and
        // re-encoded, so a duplicate code is appended as a second entry.
        with (getNotSendCodesList()) {
            add(NotSendCodeEntity(code, dealerId, spk))
            setNotSendCodesList(this)
        }
    }

    fun removeNotSendCode(code: String?) {
        with (getNotSendCodesList()) {
            // Removes every entry whose code equals the argument, so duplicates added earlier
            // disappear together.
            removeAll { it.code == code }
            setNotSendCodesList(this)
        }
    }

    private fun setNotSendCodesList(list: ArrayList<NotSendCodeEntity>) {
        with(sharedPreferences.edit()) {
            putString(NOT_SEND_CODES, Gson().toJson(list))
            apply()
        }
    }
    
    fun getNotSendCodesList(): ArrayList<NotSendCodeEntity> {
        // Absent data decodes to null, which becomes a new empty list, so callers never get null
        // and may change the result.
        val str = sharedPreferences.getString(NOT_SEND_CODES, "")
        val typeToken = object : TypeToken<ArrayList<NotSendCodeEntity>>(){}.type
        val array = Gson().fromJson<ArrayList<NotSendCodeEntity>>(str, typeToken)
        return array ?: ArrayList()
    }

    private fun clearNotSendCodesList() {
        with(sharedPreferences.edit()) {
            // Writes an encoded empty list rather than removing the key, and readers decode either
            // state to an empty list.
            putString(NOT_SEND_CODES, Gson().toJson(ArrayList<NotSendCodeEntity>()))
            apply()
        }
    }

    fun setQrCode(code: String?) {
        with (sharedPreferences.edit()) {
            putString(QR_CODE, code)
            apply()
        }
    }

    fun getQrCode(): String? {
        return sharedPreferences.getString(QR_CODE, null)
    }

    fun setScanCodeDealer(name: UserInfoEntity?) {
        with (sharedPreferences.edit()) {
            // Gson encodes a null dealer as JSON null, which getScanCodeDealer decodes back to
            // null.
            putString(SCAN_CODE_DEALER, Gson().toJson(name))
            apply()
        }
    }

    fun getScanCodeDealer(): UserInfoEntity? {
        val str = sharedPreferences.getString(SCAN_CODE_DEALER, "")
        // Returns null when no dealer was stored or when a null dealer was stored.
        return Gson().fromJson(str, UserInfoEntity::class.java)
    }

    fun setScanCodeSpkName(name: String?) {
        with (sharedPreferences.edit()) {
            putString(SCAN_CODE_SPK_NAME, name)
            apply()
        }
    }

    fun getScanCodeSpkName(): String? {
        return sharedPreferences.getString(SCAN_CODE_SPK_NAME, null)
    }

    fun setCacheDealersList(list: ArrayList<UserInfoEntity>?) {
        with (sharedPreferences.edit()) {
            // A null list is stored as JSON null, which the getter turns into an empty list.
            putString(CACHE_DEALERS_LIST, Gson().toJson(list))
            apply()
        }
    }

    fun getCacheDealersList(): ArrayList<UserInfoEntity> {
        val str = sharedPreferences.getString(CACHE_DEALERS_LIST, "")
        val typeToken = object : TypeToken<ArrayList<UserInfoEntity>>(){}.type
        val array = Gson().fromJson<ArrayList<UserInfoEntity>>(str, typeToken)
        return array ?: ArrayList()
    }

    fun setCacheSpkList(list: ArrayList<String>?) {
        with (sharedPreferences.edit()) {
            putString(CACHE_SPK_LIST, Gson().toJson(list))
            apply()
        }
    }

    fun getCacheSpkList(): ArrayList<String> {
        // Decodes the same way as getNotSendCodesList, so absent data yields an empty list.
        val str = sharedPreferences.getString(CACHE_SPK_LIST, "")
        val typeToken = object : TypeToken<ArrayList<String>>(){}.type
        val array = Gson().fromJson<ArrayList<String>>(str, typeToken)
        return array ?: ArrayList()
    }

    fun setFirebaseToken(token: String?) {
        // Null or empty tokens are ignored, so the last non-empty token stays stored.
        if(!token.isNullOrEmpty()) {
            with (sharedPreferences.edit()) {
                putString(FIREBASE_INSTANCE_ID, token)
                apply()
            }
        }
    }

    fun getFirebaseToken(): String? {
        return sharedPreferences.getString(FIREBASE_INSTANCE_ID, null)
    }

    // Property forms of the accessors above; the JVM names keep them apart from the functions.
    var profileType: ProfileType
        @JvmName("profileType") get() = getProfileType()
        @JvmName("profileType") set(value) = setProfileType(value)

    var language: Languages
        @JvmName("language") get() = getLanguage()
        @JvmName("language") set(value) = setLanguage(value)

    var qrCode: String?
        @JvmName("qrCode") get() = getQrCode()
        @JvmName("qrCode") set(value) = setQrCode(value)

    var scanCodeDealer: UserInfoEntity?
        @JvmName("scanCodeDealer") get() = getScanCodeDealer()
        @JvmName("scanCodeDealer") set(value) = setScanCodeDealer(value)

    var scanCodeSpkName: String?
        @JvmName("scanCodeSpkName") get() = getScanCodeSpkName()
        @JvmName("scanCodeSpkName") set(value) = setScanCodeSpkName(value)
}
