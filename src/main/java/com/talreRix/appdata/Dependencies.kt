/*
 * Keeps app-wide client state in static helpers on one companion object. Simple values and single
 * model objects are saved through Prefs.with(context) under fixed string keys, and each getter
 * passes a default ("", false, "false" or -1) for a key that was never saved. Category, course,
 * filter, custom-field and time-slot lists are cached in private companion fields and also written
 * to PaperDB. Their setters call Paper.init before writing or deleting, while their getters return
 * the cached list or read it back lazily from Paper. A Bundle is held only in memory, so it does
 * not survive the process.
 */
package com.talreRix.appdata

import android.content.Context
import android.os.Bundle
import android.provider.Settings

import com.talreRix.R
import com.talreRix.Utility.Prefs
import com.talreRix.Utility.placeapi.Viewport
import com.talreRix.fragments.homepage.models.CategoriesData.categoriesItem
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.CheckoutField
import com.talreRix.models.AppConfig.FileUploadConfig
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.models.CustomerDetail.SignUpUserData
import com.talreRix.models.Map
import com.talreRix.models.appliedFilterModel.AppliedFilterModel
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.localModels.Slots
import com.talreRix.models.product.Location
import com.talreRix.models.product.ProductDescription

import io.paperdb.Paper

import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Every member is inside the companion object, so callers use Dependencies.name without creating
 * an instance, and the state is shared process-wide.
 */
class Dependencies : Keys.Prefs {

    companion object {
        /**
         * A null cache field means the list has not been loaded yet or was cleared, and the
         * matching getter then re-reads it from Paper.
         */
        private var activeFilterList: ArrayList<Category>? = null
        private var listOfStartTimeSlot: ArrayList<Slots>? = null
        private var categryList: ArrayList<categoriesItem>? = null
        private var coursesList: ArrayList<categoriesItem>? = null
        private var listOfCheckoutCustomField: ArrayList<CheckoutField>? = null
        private var listOfPersonCustomField: ArrayList<PersonCustomField>? = null
        private var Viewport: ArrayList<Viewport>? = null
        private var selectedProductsArrayList: ArrayList<ProductDescription>? = null
        /**
         * Replaces any earlier Bundle and is never persisted, so after the process restarts
         * getBundle returns null until this is called again.
         */
        fun setBundle(bundle:Bundle)
        {
            this.bundle=bundle
        }


        fun getBundle():Bundle?
        {

            return bundle
        }

        /**
         * Reads the ACCESS_TOKEN key, which is separate from SESSION_TOKEN; isUserLogin checks
         * only the session token, not this one.
         */
        fun getAccessToken(context: Context): String {
            return Prefs.with(context).getString(Keys.Prefs.ACCESS_TOKEN, "")

        }


        fun getChannel(context: Context): String {
            // The context parameter plays no part; the result is a fixed string with each space
            // turned into an underscore, so "a b" becomes "a_b".
            return "Diet Buddy Android:com.diet.customer".replace(' ','_')
        }

        fun getCountryCode(context: Context): String {
            // Returns the display name of the device locale's country, translated into the default
            // locale's language, rather than a code; for locale de_DE with an English default the
            // result is "Germany".
            val locale = context.applicationContext.resources.configuration.locale
            return locale.getDisplayCountry(Locale.getDefault())
        }


        fun getTimeZoneInMinutes(): Long {
            val tz = TimeZone.getDefault()
            val calendar = GregorianCalendar.getInstance(tz)
            // Takes the offset at the current instant, so daylight saving time is included.
            val offsetInMillis = tz.getOffset(calendar.getTimeInMillis())

            // Integer division converts milliseconds to minutes, so UTC+5:30 gives 19800000 /
            // 60000 = 330 and UTC-3:30 gives -210.
            return offsetInMillis.toLong() / 60000
        }


        /**
         * This and the category and home tutorial pairs store one flag each under separate keys,
         * and each getter reads false when nothing was saved.
         */
        fun saveAppTutorial(context: Context, customerModel: Boolean) {
            Prefs.with(context).save("tutorial_data", customerModel)
        }

        fun getAppTutorial(context: Context): Boolean {
            return Prefs.with(context).getBoolean("tutorial_data", false)
        }

        /**
         * Stores the whole CustomerModel under "customer_data"; getCustomerInfo reads it back
         * under the same key and is declared nullable.
         */
        fun saveCustomerInfo(context: Context, customerModel: CustomerModel) {
            Prefs.with(context).save("customer_data", customerModel)
        }

        fun saveCatogeryTutorial(context: Context, customerModel: Boolean) {
            Prefs.with(context).save("catogery_data", customerModel)
        }
        fun getCatogeryTutorial(context: Context): Boolean {
            return Prefs.with(context).getBoolean("catogery_data", false)
        }

        fun saveHomeTutorial(context: Context, customerModel: Boolean) {
            Prefs.with(context).save("home_data", customerModel)
        }
        fun getHomeTutorial(context: Context): Boolean {
            return Prefs.with(context).getBoolean("home_data", false)
        }


        /**
         * Login status depends only on whether a session token is stored: saveSessionToken with a
         * non-empty value turns it on, and saving "" turns it off.
         */
        fun isUserLogin(context: Context): Boolean {
            return getSessionToken(context).isNotEmpty()
        }

        fun getCustomerInfo(context: Context): CustomerModel? {
            return Prefs.with(context).getObject("customer_data", CustomerModel::class.java)
        }

        fun savePersonId(context: Context, personId: String?) {
            Prefs.with(context).save(Keys.Prefs.PERSON_ID, personId)
        }

        fun getPersonID(context: Context): String {
            return Prefs.with(context).getString(Keys.Prefs.PERSON_ID, "")
        }

        fun saveLoginBy(context: Context, loginBy: String?) {
            Prefs.with(context).save(Keys.Prefs.LOGIN_BY, loginBy)
        }

        fun getLoginBy(context: Context): String {
            return Prefs.with(context).getString(Keys.Prefs.LOGIN_BY, "")
        }

        fun saveHippoId(context: Context, id: String?) {
            Prefs.with(context).save(Keys.Prefs.HIPPO_ID, id)
        }

        fun getHippoID(context: Context): String {
            return Prefs.with(context).getString(Keys.Prefs.HIPPO_ID, "")
        }

        fun saveBannerurl(context: Context, id: String?) {
            Prefs.with(context).save("bannerurl", id)
        }

        fun getBannerurl(context: Context): String {
            return Prefs.with(context).getString("bannerurl", "")
        }

        fun saveBannerRedirecturl(context: Context, id: String?) {
            Prefs.with(context).save("bannerredirecturl", id)
        }

        fun getBannerRedirecturl(context: Context): String {
            return Prefs.with(context).getString("bannerredirecturl", "")
        }



        /**
         * The subscription state is stored as text, so callers compare strings; the getter returns
         * the string "false" when nothing was saved.
         */
        fun savehasSubscription(context: Context, id: String?) {
            Prefs.with(context).save("hassubcriptions", id)
        }

        fun gethasSubscription(context: Context): String {
            return Prefs.with(context).getString("hassubcriptions", "false")
        }





        fun saveSessionToken(context: Context, token: String?) {
            Prefs.with(context).save(Keys.Prefs.SESSION_TOKEN, token)
        }

        fun getSessionToken(context: Context): String {
            return Prefs.with(context).getString(Keys.Prefs.SESSION_TOKEN, "")
        }

        /**
         * Builds a new Map on every call with the maps key from string resources, planType 1 and
         * empty clientId and signatureKey; nothing here is persisted.
         */
        fun getMapKeys(context: Context): Map {

            val map = Map()
            map.googleKey = context.getString(R.string.google_maps_key1)
            map.planType = 1
            map.clientId = ""
            map.signatureKey = ""


            return map
        }


        /**
         * Expects one comma-joined string, which getAllImageList splits back into a list.
         */
        fun saveListOfImages(context: Context, list: String) {


            Prefs.with(context).save(Keys.Prefs.LIST_OF_IMAGES, list)
        }

        fun getAllImageList(context: Context): ArrayList<String> {
            // Splitting "a,b" gives ["a","b"], but splitting the empty default gives a list
            // holding one empty string, not an empty list; the posted-image and blocked-date
            // getters behave the same way.
            return ArrayList(Prefs.with(context).getString(Keys.Prefs.LIST_OF_IMAGES, "").split(","))
        }

        fun savePostedListOfImages(context: Context, list: String) {


            Prefs.with(context).save("posted_list_of_images", list)
        }

        fun getPostedImageList(context: Context): ArrayList<String> {
            return ArrayList(Prefs.with(context).getString("posted_list_of_images", "").split(","))
        }

        /**
         * Updates the cache and Paper together; passing null deletes the key, so the next
         * getActiveFilterList sees a null cache and reads Paper's empty-list default.
         */
        fun setActiveFilterList(context: Context, activeFilter: ArrayList<Category>?) {
            Paper.init(context)
            activeFilterList = activeFilter
            if (activeFilter == null) Paper.book().delete("active_filter_list")
            else Paper.book().write("active_filter_list", activeFilter)
        }
        fun saveCategoryList(context: Context, activeFilter: ArrayList<categoriesItem>?) {
            Paper.init(context)
            categryList = activeFilter
            if (activeFilter == null) Paper.book().delete("active_category_list")
            else Paper.book().write("active_category_list", activeFilter)
        }
        fun saveCoursesList(context: Context, activeFilter: ArrayList<categoriesItem>?) {
            Paper.init(context)
            coursesList = activeFilter
            if (activeFilter == null) Paper.book().delete("active_courses_list")
            else Paper.book().write("active_courses_list", activeFilter)
        }


        /**
         * The parameter is non-null, so the checkout and person custom-field setters always write
         * and have no delete branch.
         */
        fun setCheckoutCustomField(context: Context, activeFilter: ArrayList<CheckoutField>) {
            Paper.init(context)
            listOfCheckoutCustomField = activeFilter
            Paper.book().write("checkout_custom_field", activeFilter)
        }

        fun setPersonCustomField(context: Context, activeFilter: ArrayList<PersonCustomField>) {
            Paper.init(context)
            listOfPersonCustomField = activeFilter
            Paper.book().write("person_custom_field", activeFilter)
        }


        fun getLocale(context: Context): String {
            // The default argument is computed before the lookup, so getConfig runs on every call
            // and defaultLocale must be non-null even when a language has already been saved;
            // otherwise the !! throws.
            return Prefs.with(context)
                .getString("language", getConfig(context).defaultLocale!!.androidIdent)
        }

        fun getStringLocale(context: Context): String {
            return Prefs.with(context)
                .getString("language_name", getConfig(context).defaultLocale!!.name)
        }


        /**
         * Checks only the "language" key, which setLocale always writes together with
         * "language_name".
         */
        fun hasLocale(context: Context): Boolean {
            return Prefs.with(context).contains("language")
        }

        /**
         * Saves the locale code and its display name as a pair, so getLocale and getStringLocale
         * stay consistent.
         */
        fun setLocale(context: Context, locale: String, appLocaleString: String) {
            Prefs.with(context).save("language", locale)
            Prefs.with(context).save("language_name", appLocaleString)
        }

        /**
         * This getter does not call Paper.init, so Paper must already have been initialised, as
         * the setters here do, before the first read.
         */
        fun getListOfCheckoutCustomField(): ArrayList<CheckoutField>? {
            if (listOfCheckoutCustomField == null)
                listOfCheckoutCustomField =
                    Paper.book().read("checkout_custom_field", ArrayList())

            return listOfCheckoutCustomField
        }


        fun getListOfPersonCustomField(): ArrayList<PersonCustomField>? {
            if (listOfPersonCustomField == null)
                listOfPersonCustomField =
                    Paper.book().read("person_custom_field", ArrayList())

            return listOfPersonCustomField
        }


        /**
         * The !! on the write holds because that branch runs only when the field was just assigned
         * a non-null list.
         */
        fun setAllStartTime(context: Context, activeFilter: ArrayList<Slots>?) {
            Paper.init(context)
            listOfStartTimeSlot = activeFilter
            if (listOfStartTimeSlot == null) Paper.book().delete("list_of_start_time")
            else Paper.book().write("list_of_start_time", listOfStartTimeSlot!!)
        }
        /**
         * Returns the cached slots, or loads them from Paper once; if nothing was ever written,
         * the result is an empty list that stays cached.
         */
        fun getAllStartTime(): ArrayList<Slots>? {
            if (listOfStartTimeSlot == null)
                listOfStartTimeSlot = Paper.book().read("list_of_start_time", ArrayList())

            return listOfStartTimeSlot
        }


        /**
         * The category and course lists use different Paper keys, so saving one never overwrites
         * the other, even though both hold categoriesItem.
         */
        fun getCategoryList(): ArrayList<categoriesItem>? {
            if (categryList == null)
                categryList = Paper.book().read("active_category_list", ArrayList())
            return categryList
        }

        fun getCoursesList(): ArrayList<categoriesItem>? {
            if (coursesList == null)
                coursesList = Paper.book().read("active_courses_list", ArrayList())
            return coursesList
        }
        fun getActiveFilterList(): ArrayList<Category>? {
            if (activeFilterList == null)
                activeFilterList = Paper.book().read("active_filter_list", ArrayList())
            return activeFilterList
        }

        /**
         * Saving replaces the whole stored filter object; there is no merge with the earlier
         * value.
         */
        fun saveAppliedFilter(context: Context, filter: AppliedFilterModel) {
            Prefs.with(context).save("applied_filter_MODEL", filter)
        }

        fun getAppliedFilterModel(context: Context): AppliedFilterModel {
            return Prefs.with(context).getObject("applied_filter_MODEL", AppliedFilterModel::class.java)
        }

        /**
         * getLocale and getStringLocale depend on this config having been saved with a
         * defaultLocale.
         */
        fun saveConfig(context: Context, appConfig: AppConfig) {
            Prefs.with(context).save("app_data", appConfig)
        }

        fun getConfig(context: Context): AppConfig {
            return Prefs.with(context).getObject("app_data", AppConfig::class.java)
        }

        /**
         * Image and file-upload configs share a type but use separate keys, so each has its own
         * getter and saving one does not affect the other.
         */
        fun saveImageConfig(context: Context, appConfig: FileUploadConfig?) {
            Prefs.with(context).save("image_config", appConfig)
        }
        fun saveFileUploadConfig(context: Context, appConfig: FileUploadConfig?) {
            Prefs.with(context).save("file_upload_config", appConfig)
        }
        fun getFileUploadConfig(context: Context): FileUploadConfig {

            return Prefs.with(context)
                .getObject("file_upload_config", FileUploadConfig::class.java)
        }
        fun getImageConfig(context: Context): FileUploadConfig {

            return Prefs.with(context)
                .getObject("image_config", FileUploadConfig::class.java)
        }

        /**
         * The FCM token is stored under the DEVICE_TOKEN key, which getDeviceToken never reads;
         * that method returns the system ANDROID_ID instead.
         */
        fun saveFcmToken(context: Context, deviceToken: String) {
            Prefs.with(context).save(Keys.Prefs.DEVICE_TOKEN, deviceToken)
        }

        fun getFcmToken(context: Context): String {
            return Prefs.with(context).getString(Keys.Prefs.DEVICE_TOKEN, "")
        }

        /**
         * The promo code and the two pre-apply values use three independent keys, each reading ""
         * until it is saved.
         */
        fun savePromocode(context: Context, deviceToken: String) {
            Prefs.with(context).save("promocode", deviceToken)
        }

        fun getPromocode(context: Context): String {
            return Prefs.with(context).getString("promocode", "")
        }

        fun savepreApplypromocode(context: Context, deviceToken: String) {
            Prefs.with(context).save("preapplypromocode", deviceToken)
        }

        fun getpreApplypromocode(context: Context): String {
            return Prefs.with(context).getString("preapplypromocode", "")
        }
        fun savepreApplypromoValue(context: Context, deviceToken: String) {
            Prefs.with(context).save("prepromovalue", deviceToken)
        }

        fun getpreApplypromoValue(context: Context): String {
            return Prefs.with(context).getString("prepromovalue", "")
        }

        fun getDeviceToken(context: Context): String {
            // Reads the value from Android's secure settings on every call rather than from Prefs,
            // so saving here has no effect on it.
            return Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

        }

        /**
         * Blocked dates are stored as one comma-joined string; getBlockedList splits it back into
         * a list in the same way as the image lists.
         */
        fun saveBlockedList(context: Context, list: String) {
            Prefs.with(context).save("blocked_dates", list)
        }

        fun getBlockedList(context: Context): ArrayList<String> {
            return ArrayList(Prefs.with(context).getString("blocked_dates", "").split(","))
        }


        fun saveSignUpData(context: Context, signUpInfo: SignUpUserData) {
            Prefs.with(context).save("sign_up_data", signUpInfo)
        }

        fun getSignUpData(context: Context): SignUpUserData {

            return Prefs.with(context).getObject("sign_up_data", SignUpUserData::class.java)
        }

        fun saveProfileData(context: Context, signUpInfo: CustomerProfileData) {
            Prefs.with(context).save("customer_profile_data", signUpInfo)
        }

        fun saveMyCurrntLocation(context: Context, signUpInfo: Location) {
            Prefs.with(context).save("my_location", signUpInfo)
        }
        fun getMyCurrentLocation(context: Context): Location {

            return Prefs.with(context).getObject("my_location", Location::class.java)
        }

        fun getProfileData(context: Context): CustomerProfileData {

            // Any exception thrown while reading the stored profile is caught, and a new default
            // CustomerProfileData is returned instead.
            try {
                return Prefs.with(context)
                    .getObject("customer_profile_data", CustomerProfileData::class.java)
            } catch (e: Exception) {
                return CustomerProfileData()
            }
        }


        fun saveUpdatedAddress(context: Context, address: String?) {
            Prefs.with(context).save("updated_address", address)
        }

        fun getUpdatedAddress(context: Context): String {
            return Prefs.with(context).getString("updated_address", "")
        }
        fun saveCheckoutListingDetail(context: Context, productDetail: ProductDescription) {
            Prefs.with(context).save("listingData", productDetail)
        }
        fun getcheckoutListingDetail(context: Context): ProductDescription {
            return Prefs.with(context).getObject("listingData", ProductDescription::class.java)
        }


        fun saveCheckOutCoursesDetail(context: Context, productDetail: CoursesDetail) {
            Prefs.with(context).save("coursesData", productDetail)
        }
        fun getCheckOutCoursesDetail(context: Context): CoursesDetail {
            return Prefs.with(context).getObject("coursesData", CoursesDetail::class.java)
        }
        /**
         * Checkout type and listing id are stored as ints, and each getter returns -1 when nothing
         * has been saved.
         */
        fun saveCheckoutType(context: Context, promocode: Int) {
            Prefs.with(context).save("checkoutType", promocode)
        }

        fun getCheckoutType(context: Context): Int {
            return Prefs.with(context).getInt("checkoutType",-1)
        }

        fun saveCheckoutListingId(context: Context, promocode: Int) {
            Prefs.with(context).save("listing_id", promocode)
        }

        fun getCheckoutListingId(context: Context): Int {
            return Prefs.with(context).getInt("listing_id",-1)
        }
        /**
         * Backing field for setBundle and getBundle; it is declared after its first use, which
         * Kotlin allows for properties of a companion object.
         */
        private var bundle:Bundle?=null
        private val TAG: String = Dependencies::class.java.name
    }
}
