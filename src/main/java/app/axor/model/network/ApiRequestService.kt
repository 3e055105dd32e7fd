/*
 * Declares the app's HTTP API as a Retrofit interface. Retrofit generates the implementation,
 * building each request from the annotations and the paths in the companion object. Each call
 * returns a cold RxJava Single that sends nothing until it is subscribed. Every result is wrapped
 * in Response, so HTTP error codes arrive as normal emissions that the caller must check, and only
 * transport or parsing failures become Single errors. No session token or language is passed here;
 * the document's interceptors add those as headers when they are installed on the client.
 */
package app.axor.model.network

import app.axor.model.entities.HomeResponseEntity
import app.axor.model.entities.MainResponseEntity
import app.axor.model.entities.NewsResponseEntity
import app.axor.model.entities.PushesConfigEntity
import app.axor.model.entities.ScanResponseEntity
import app.axor.model.entities.new_api_entities.AddTicketItem
import app.axor.model.entities.new_api_entities.AddressItemEntity
import app.axor.model.entities.new_api_entities.AuthEntity
import app.axor.model.entities.new_api_entities.CartResponseEntity
import app.axor.model.entities.new_api_entities.CatalogUrl
import app.axor.model.entities.new_api_entities.CategoriesItem
import app.axor.model.entities.new_api_entities.ChatMessageItem
import app.axor.model.entities.new_api_entities.CheckCode
import app.axor.model.entities.new_api_entities.CheckProfileEntity
import app.axor.model.entities.new_api_entities.CheckRegEntity
import app.axor.model.entities.new_api_entities.ConfirmPhoneEntity
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.model.entities.new_api_entities.EditEntity
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.model.entities.new_api_entities.HistoryResponseEntity
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.model.entities.new_api_entities.OrderEntity
import app.axor.model.entities.new_api_entities.PickSpkResponseEntity
import app.axor.model.entities.new_api_entities.ProductDetailsResponseEntity
import app.axor.model.entities.new_api_entities.ProductsAmountEntity
import app.axor.model.entities.new_api_entities.ProductsResponseEntity
import app.axor.model.entities.new_api_entities.ProfileResponseEntity
import app.axor.model.entities.new_api_entities.RegistrationEntity
import app.axor.model.entities.new_api_entities.RestorePasswordEntity
import app.axor.model.entities.new_api_entities.SendMessageEntity
import app.axor.model.entities.new_api_entities.TicketsItem
import app.axor.model.entities.new_api_entities.UserHistoryResponseEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity

import io.reactivex.Single

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit Service API
 */
interface ApiRequestService {

    /**
     * The page number is sent as a query parameter, so page 2 becomes ?news_page=2.
     */
    @GET(NEWS)
    fun getNews(@Query("news_page") pageNumber: Int): Single<Response<MainResponseEntity<NewsResponseEntity>>>

    @GET(GENERAL)
    fun getHomePageInfo(): Single<Response<MainResponseEntity<HomeResponseEntity>>>

    @FormUrlEncoded
    @POST(REGISTER)
    fun registerUser(@FieldMap registrationMap: HashMap<String, Any?>,
                     @Field("goods[]") spkList: ArrayList<String?>): Single<Response<RegistrationEntity>>

    /**
     * Uses the same form layout as registerUser, so both calls can be fed from one map and one
     * list.
     */
    @FormUrlEncoded
    @POST(CHECK)
    fun checkRegistrationData(@FieldMap checkRegDataMap: HashMap<String, Any?>,
                              @Field("goods[]") spkList: ArrayList<String?>): Single<Response<CheckRegEntity>>

    @FormUrlEncoded
    @POST(CONFIRM)
    fun confirmMessage(@Field("phone") phone: String,
                       @Field("code") code: String): Single<Response<ConfirmPhoneEntity>>

    @FormUrlEncoded
    @POST(MESSAGE)
    fun sendMessage(@Field("phone") phone: String): Single<Response<SendMessageEntity>>

    @GET(DELIVERY_SERVICES)
    fun getDeliveryServices(@Query("countryId") countryId: Int): Single<Response<ArrayList<LocationEntity>>>

    /**
     * code fills the {code} segment after URL-encoding, and the argument named cityId goes out
     * as the cityId query.
     */
    @GET(DELIVERY_DIVISIONS)
    fun getDeliveryDivisions(@Path("code") code: String?,
                             @Query("cityId") cityId: String?): Single<Response<ArrayList<LocationEntity>>>

    /**
     * Each map entry becomes one query parameter, in HashMap iteration order, which is not fixed.
     */
    @GET(LOCATIONS)
    fun getLocations(@QueryMap location: HashMap<String, String>): Single<Response<ArrayList<LocationEntity>>>

    @GET(COUNTRIES)
    fun getCountries(): Single<Response<ArrayList<AddressItemEntity>>>

    @FormUrlEncoded
    @POST(AUTH)
    fun authUser(@Field("login") login: String,
                 @Field("password") password: String,
                 @Field("token") firebaseToken: String): Single<Response<AuthEntity>>

    /**
     * A ResponseBody result is not parsed, so the caller gets the raw body.
     */
    @FormUrlEncoded
    @POST(LOGOUT)
    fun logoutUser(@Field("token") firebaseToken: String): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(PUSH_REG)
    fun registerDeviceForFCM(@Field("token") token: String?): Single<Response<ResponseBody>>

    /**
     * The name and phone fields are sent even when empty. A null field is left out
     * of the form entirely, so warehouse "12" with userAddress null sends warehouse=12 and no
     * user_address key.
     */
    @FormUrlEncoded
    @POST(ORDER)
    fun checkout(@Field("surname") surname: String?,
                 @Field("name") name: String?,
                 @Field("patronymic") patronymic: String?,
                 @Field("phone") phone: String?,
                 @Field("country") country: String?,
                 @Field("delivery") delivery: String?,
                 @Field("area") area: String?,
                 @Field("settlement") settlement: String?,
                 @Field("warehouse") warehouse: String?,
                 @Field("user_address") userAddress: String?): Single<Response<OrderEntity>>

    @GET(CATALOG)
    fun getProducts(@Query("pageId") pageNumber: Int,
                    @Query("pageSize") pageSize: Int): Single<Response<ProductsResponseEntity>>

    /**
     * The id argument fills the {userId} placeholder.
     */
    @GET(CATALOG_DETAILS)
    fun getProductDetails(@Path("userId") id: String?): Single<Response<ProductDetailsResponseEntity>>

    @GET(CART)
    fun getCart(): Single<Response<CartResponseEntity>>

    /**
     * good and quantity are sent alongside the params map. A null map value makes Retrofit throw,
     * and a map key equal to good or quantity would appear twice in the body.
     */
    @FormUrlEncoded
    @POST(CART)
    fun addProductToCart(
            @Field("good") id: String,
            @Field("quantity") quantity: Int,
            @FieldMap params: Map<String, String?>): Single<Response<CartResponseEntity>>

    @FormUrlEncoded
    @PUT(CART)
    fun changeProductQuantityInCart(@Field("good") id: String,
                                    @Field("quantity") quantity: Int): Single<Response<CartResponseEntity>>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = CART, hasBody = true)
    fun removeProductFromCart(@Field("good") id: String): Single<Response<CartResponseEntity>>

    /**
     * dealerId goes out under the provider key.
     */
    @FormUrlEncoded
    @POST(SCAN)
    fun addPoints(
            @Field("code") qrCode: String,
            @Field("provider") dealerId: String?,
            @Field("spk") spk: String?): Single<Response<ScanResponseEntity>>

    @FormUrlEncoded
    @POST(RESTORE)
    fun restorePassword(@Field("email") email: String): Single<Response<RestorePasswordEntity>>

    @GET(PROFILE)
    fun getProfileInfo(): Single<Response<ProfileResponseEntity>>

    /**
     * Pages with the same pageId/pageSize pair as getProducts.
     */
    @GET(HISTORY)
    fun getProfileHistory(@Query("pageId") pageNumber: Int,
                          @Query("pageSize") pageSize: Int): Single<Response<HistoryResponseEntity>>

    @GET(PUSH_CONFIG)
    fun getPushesConfig(): Single<Response<PushesConfigEntity>>

    /**
     * The bracketed keys form a nested config object in the body. Each Boolean is sent as true or
     * false, and a null flag or lang is omitted.
     */
    @FormUrlEncoded
    @POST(PUSH_CONFIG)
    fun changePushesConfig(@Field("config[events]") isEvents: Boolean?,
                           @Field("config[news]") isNews: Boolean?,
                           @Field("config[scans]") isScans: Boolean?,
                           @Field("config[requests]") isRequests: Boolean?,
                           @Field("config[lang]") lang: String?): Single<Response<ResponseBody>>

    @GET(PROFILE_CHECK)
    fun checkProfile(): Single<Response<CheckProfileEntity>>

    /**
     * Fields are sent even when empty and omitted when null. companyName goes out as place, and
     * goods[] repeats once for each non-null element.
     */
    @FormUrlEncoded
    @POST(PROFILE_EDIT)
    fun editProfile(@Field("surname") surname: String?,
                    @Field("name") name: String?,
                    @Field("patronymic") patronymic: String?,
                    @Field("email") email: String?,
                    @Field("phone") phone: String?,
                    @Field("oldPassword") oldPassword: String?,
                    @Field("password") password: String?,
                    @Field("country") country: String?,
                    @Field("city") city: String?,
                    @Field("address") address: String?,
                    @Field("place") companyName: String?,
                    @Field("goods[]") spkList: ArrayList<String>?): Single<Response<EditEntity>>

    /**
     * This method and the next call the same endpoint and differ only in the element type the
     * converter decodes into.
     */
    @GET(SPK)
    fun loadSpkListPick(): Single<Response<PickSpkResponseEntity<String>>>

    @GET(SPK)
    fun loadUsersPickSpk(): Single<Response<PickSpkResponseEntity<UserInfoEntity>>>

    /**
     * Retrofit sees the property's getter as getFilters(), and each read of the property builds a
     * new Single and a new request.
     */
    @get:GET(FILTER)
    val filters: Single<Response<ArrayList<FilterEntity>?>>

    /**
     * value[] repeats for each element, so ["red","blue"] sends value[]=red&value[]=blue.
     */
    @FormUrlEncoded
    @POST(FILTER)
    fun addFilter(@Field("code") code: String?,
                  @Field("value[]") value: ArrayList<String>?): Single<Response<ArrayList<FilterEntity>?>>

    /**
     * Sends value as a nested object with a type and a date range. When dateTo is null,
     * value[date][to] is omitted and only the from bound is sent.
     */
    @FormUrlEncoded
    @POST(FILTER)
    fun addDateFilter(@Field("code") code: String?,
                      @Field("value[type]") type: String?,
                      @Field("value[date][from]") dateFrom: String?,
                      @Field("value[date][to]") dateTo: String?): Single<Response<ArrayList<FilterEntity>?>>

    /**
     * A plain DELETE with no body.
     */
    @DELETE(FILTER)
    fun clearFilters(): Single<Response<ArrayList<FilterEntity>?>>

    @DELETE(REMOVE_FILTER)
    fun removeFilter(@Path("code") code: String?): Single<Response<ArrayList<FilterEntity>?>>

    /**
     * Both values are URL-encoded into the path. Retrofit throws IllegalArgumentException for a
     * null path value, so value must be non-null when the call is made.
     */
    @DELETE(REMOVE_FILTER_ONE_VALUE)
    fun removeFilter(@Path("code") code: String?,
                     @Path("value") value: String?): Single<Response<ArrayList<FilterEntity>?>>

    /**
     * installerPhone goes out under the phone key.
     */
    @FormUrlEncoded
    @POST(SEND_INVITE_TO_INSTALLER)
    fun sendInviteToInstaller(@Field("phone") installerPhone: String): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(SEND_INVITE)
    fun sendInvite(@Field("phone") dealerPhone: String): Single<Response<ResponseBody>>

    /**
     * This and the next three methods send only the request id, each to its own path.
     */
    @FormUrlEncoded
    @POST(ACCEPT_INSTALLER)
    fun acceptInstaller(@Field("requestId") requestId: String?): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(ACCEPT_DEALER)
    fun acceptDealer(@Field("requestId") requestId: String?): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(DECLINE_INSTALLER)
    fun declineInstaller(@Field("requestId") requestId: String?): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(DECLINE_DEALER)
    fun declineDealer(@Field("requestId") requestId: String?): Single<Response<ResponseBody>>

    /**
     * users[] repeats once per id, so two ids send the key twice.
     */
    @FormUrlEncoded
    @POST(REMOVE_INSTALLER)
    fun removeInstaller(@Field("users[]") ids: ArrayList<String>): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST(REMOVE_DEALER)
    fun removeDealer(@Field("users[]") ids: ArrayList<String>): Single<Response<ResponseBody>>

    @GET(COMPANY_INFO)
    fun getCompanyInfo(): Single<Response<InfoEntity>>

    /**
     * The leading slash makes this path resolve from the host root and drops any path part of the
     * base URL.
     */
    @get:GET(PRODUCTS_AMOUNT)
    val productsAmount: Single<Response<ProductsAmountEntity>>

    @get:GET(CATALOG_URL)
    val catalogURL: Single<Response<CatalogUrl>>

    /**
     * countryId is sent as the country query.
     */
    @GET(COUNTRY_CODE)
    fun getCountryCode(@Query("country") countryId: String?): Single<Response<CountryCodeEntity>>

    /**
     *  New Codes Endpoints
     */


    @GET(CHECK_QR_CODE)
    fun checkQrCode(@Path("code") code: String?): Single<Response<CheckCode>>


    /**
     * A full URL in the annotation replaces the base URL. The caller builds the RequestBody,
     * including its media type, and Retrofit sends it unchanged.
     */
    @POST(ADD_TIKET_URL)
    fun sendNewTicket(@Body body: RequestBody): Single<Response<ArrayList<AddTicketItem>>>

    /**
     * Leading slash, so the path resolves from the host root. Each read of the property builds a
     * new request.
     */
    @get:GET(ALL_TICKETS)
    val allUserMessages: Single<Response<ArrayList<TicketsItem>?>>


    /**
     * No leading slash, so this path is appended to the base URL's path.
     */
    @POST(ADD_NEW_MESSAGE)
    fun sendNewMessage(@Body body: RequestBody): Single<Response<ChatMessageItem>>

    @GET(GET_CATEGORIES)
    fun getAllCategories(): Single<Response<ArrayList<CategoriesItem>>>

    /**
     * Retrofit still substitutes {ticketId} inside a full URL. chatId fills it and pageId is added
     * as a query.
     */
    @GET(GET_CHAT_TICKET)
    fun getChatDetails(@Path("ticketId") chatId: String?, @Query("pageId") pageId: Int): Single<Response<ArrayList<ChatMessageItem>>>

    /**
     * id fills the {userId} segment.
     */
    @GET(USER_HISTORY)
    fun getUserHistory(@Path("userId") id: String?): Single<Response<UserHistoryResponseEntity>>


    /**
     * Annotation arguments must be compile-time constants, which is why the paths are const vals.
     * The private ones are visible only inside this interface.
     */
    companion object {

        //Server addressees
        private const val VERSION = "v1/"
        private const val API = "api/"
        private const val SERVICE = "service/"
        private const val DATA = "data/"
        private const val MAIN_URL = "https://industry-service.example/"
        // Concatenates MAIN_URL and SERVICE at compile time, so the result ends with a slash,
        // which Retrofit requires of a base URL.
        const val MAIN_API_URL = MAIN_URL + SERVICE
        // An absolute address, used whole and not resolved against the base URL.
        private const val ADD_TIKET_URL = "https://industry-service.example/service/ticket/AddTicket/"

        //GET ALL TIKETS OF USER
        private const val ALL_TICKETS = "/service/ticket"

        //GET CHAT DETAILS
        private const val GET_CHAT_TICKET = "https://industry-service.example/service/ticket/{ticketId}"

        //CHECK QR-CODE
        private const val CHECK_QR_CODE = "/service/ticket/checkScan/{code}"

        //GET LIST OF ALL CATEGORIES
        private const val GET_CATEGORIES = "/service/ticket/getCategories/"

        //SEND NEW MESSAGE
        private const val ADD_NEW_MESSAGE = "ticket/addMessage/"


        //Server Response Codes
        val STATUS_SUCCESS = "success"
        // These are plain vals, not const, so they are read through the companion at run time and
        // cannot appear in annotations.
        val STATUS_SENT = "sent"
        val STATUS_CONFLICT = "conflict"
        val STATUS_VALID = "valid"
        val STATUS_INVALID = "invalid"
        val STATUS_ERROR = "error"

        // Paths without a leading slash, like these, resolve relative to the base URL.
        private const val NEWS = "legacy/news"
        private const val GENERAL = "legacy/general"
        private const val REGISTER = "register"
        private const val CHECK = "check"
        private const val CONFIRM = "confirm"
        private const val MESSAGE = "message"
        private const val DELIVERY_SERVICES = "delivery-services"
        // The placeholder name must match the @Path name in getDeliveryDivisions, or Retrofit
        // fails when it builds the method.
        private const val DELIVERY_DIVISIONS = "delivery-divisions/{code}"
        private const val LOCATIONS = "locations"
        private const val COUNTRIES = "countries"
        private const val AUTH = "auth"
        private const val LOGOUT = "logout"
        private const val PUSH_REG = "push/register"
        private const val ORDER = "order"
        private const val CATALOG = "catalog"
        private const val CATALOG_DETAILS = "catalog/{userId}"
        // Shared by four cart methods that differ only in HTTP verb: GET, POST, PUT, and DELETE
        // with a body.
        private const val CART = "basket"
        private const val SCAN = "scan"
        private const val RESTORE = "restore"
        private const val PROFILE_CHECK = "profile/check"
        private const val PROFILE_EDIT = "profile/edit"
        private const val PROFILE = "profile"
        private const val HISTORY = "history"
        private const val PUSH_CONFIG = "push/config"
        private const val SPK = "spk"
        // Shared by the GET, POST and DELETE filter calls.
        private const val FILTER = "filter"
        private const val REMOVE_FILTER = "filter/{code}"
        // Both placeholders must be filled; see the two-argument removeFilter.
        private const val REMOVE_FILTER_ONE_VALUE = "filter/{code}/{value}"
        private const val SEND_INVITE_TO_INSTALLER = "inviteInstaller"
        private const val SEND_INVITE = "invite"
        private const val ACCEPT_INSTALLER = "acceptInstaller"
        private const val ACCEPT_DEALER = "acceptDealer"
        private const val DECLINE_INSTALLER = "declineInstaller"
        private const val DECLINE_DEALER = "declineDealer"
        private const val REMOVE_INSTALLER = "removeInstaller"
        private const val REMOVE_DEALER = "removeDealer"
        private const val COMPANY_INFO = "company-info"
        // Resolves from the host root because of the leading slash.
        private const val PRODUCTS_AMOUNT = "/service/basket/count"
        private const val CATALOG_URL = "others/catalog-web-view-links"
        private const val COUNTRY_CODE = "get-phone-country-code"

        // The {userId} name must match @Path("userId") in getUserHistory.
        private const val USER_HISTORY = "miner/{userId}"

    }
}
