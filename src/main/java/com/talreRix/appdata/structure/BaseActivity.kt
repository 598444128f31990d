/*
 * An open base activity that bundles helpers its subclasses share: app-wide pause and resume
 * reporting, fragment transactions, a runtime permission flow, Glide placeholder options,
 * deep-link sharing, two network calls and file-extension lookups. The permission flow spans two
 * calls: checkPermissions stores the caller's callback and code in permCallback and reqCode, and
 * onRequestPermissionsResult reads them back when the system answers request 99. getRequestOptions
 * builds one RequestOptions object on its first call and hands back that same instance on later
 * calls. The two profile-saving methods copy the same fields from a CustomerModel, but they differ
 * in what they persist and which context they pass.
 */
package com.talreRix.appdata.structure

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.Utility.DeeplinkingUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.dialog.LocationPermissionDialog
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.listeners.PermCallback
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.models.FeedData
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import com.talreRix.service.AddressFetchService

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.paperdb.Paper

import java.util.Date
import java.util.TimeZone

import org.json.JSONObject

open class BaseActivity : AppCompatActivity() {
    /**
     * Taken from the runtime class, so each subclass gets its own simple name rather than
     * "BaseActivity".
     */
    val TAG: String = javaClass.simpleName

    var viewMoreLineNo = 5
    var mActivity: Activity? = null
    /**
     * Wraps the base context with ViewPump so that inflation passes through its interceptors; if
     * wrapping throws, the plain context is attached so the activity can still start.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        } catch (e: Exception) {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Order matters: the activity registers with AppManager and Paper is initialised before
     * subclass code uses storage. init(0) sets no layout because 0 is not positive, and render has
     * an empty body.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appManager.resume(this)
        Paper.init(this)
        init(0)
        render(savedInstanceState)
        // Plain assignment replaces every other systemUiVisibility flag with the light-status-bar
        // flag alone.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun render(savedInstanceState: Bundle?) {

    }

    /**
     * Uses the window token of the focused view; when nothing has focus, currentFocus!! throws,
     * the exception is caught and printed, and the keyboard is left as it is.
     */
    fun hideSoftKeyboard(activity: Activity) {
        try {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken, 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Only a positive layout id is passed to setContentView; zero or a negative value leaves the
     * content view for the subclass to set.
     */
    private fun init(Layout: Int) {
        if (Layout > 0)
            setContentView(Layout)
    }

    override fun onResume() {
        super.onResume()
        // Reports this activity as resumed in both onCreate and onResume, so AppManager sees the
        // same activity twice on a fresh start.
        appManager.resume(this)

    }

    /**
     * Calls AppManager.getInstance() on every access; no reference is stored in the activity.
     */
    private val appManager: AppManager
        get() = AppManager.getInstance()

    override fun onPause() {
        // The pause is reported before super.onPause runs.
        appManager.pause(this)
        super.onPause()
    }

    /**
     * Copies selected fields into a CustomerProfileData: id is turned into a string, and it stays
     * null when data or id is null. emailStatus is always "accepted". The whole model goes to
     * Utils.saveCustomerInfo and the reduced profile to Dependencies, both with this activity as
     * the context.
     */
    fun saveProfileInfo(customerModel: CustomerModel) {
        val customerProfileModel = CustomerProfileData()
        customerProfileModel.id = customerModel.data?.id?.toString()

        customerProfileModel.personId = customerModel.data?.personId
        customerProfileModel.communityId = customerModel.data?.communityId
        customerProfileModel.email = customerModel.data?.email
        customerProfileModel.givenName = customerModel.data?.givenName
        customerProfileModel.image = customerModel.data?.image
        customerProfileModel.emailStatus = "accepted"
        Utils.saveCustomerInfo(this, customerModel)
        Dependencies.saveProfileData(this, customerProfileModel)
    }

    fun showLoginDialog(activity: Activity) {
        val bundle = Bundle()
        bundle.putBoolean("is_back_sm_screen", true)
        bundle.putBoolean("is_from_sign_up", true)
        // Opens LoginSignUpActivity through Transition.transitForResult with request code 9 and
        // both bundle flags set to true.
        Transition.transitForResult(activity, LoginSignUpActivity::class.java, 9, bundle, false)


    }


    /**
     * Adds the fragment without a back-stack entry, so Back does not remove it. Calling commit()
     * after the state has been saved throws IllegalStateException.
     */
    fun addFragmentToActivity(manager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = manager.beginTransaction()
        transaction.add(frameId, fragment)
        transaction.commit()
    }

    /**
     * Fades in a fragment on top of whatever is already in frameId and records a back-stack entry
     * named after the fragment's class, so Back pops it.
     */
    fun addFragmentToActivityBackStack(manager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = manager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.add(frameId, fragment)
        transaction.addToBackStack(fragment::class.simpleName)
        transaction.commit()
    }

    /**
     * Swaps the fragment with a fade-in and fade-out animation and no back-stack entry; Back does
     * not restore the previous fragment.
     */
    fun replaceFragmentToActivity(manager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = manager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.replace(frameId, fragment)
        transaction.commit()
    }
    fun replaceFragmentToTab(manager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = manager.beginTransaction()
        transaction.replace(frameId, fragment)
        // commitAllowingStateLoss lets the tab switch run even after onSaveInstanceState, at the
        // cost that the change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    fun replaceFragmentToActivityWithBackStack(manager: FragmentManager, fragment: Fragment, frameId: Int) {
        val transaction = manager.beginTransaction()
        // The class simple name serves as both the fragment tag (for findFragmentByTag) and the
        // back-stack entry name.
        transaction.replace(frameId, fragment, fragment::class.simpleName)
        transaction.addToBackStack(fragment::class.simpleName)
        transaction.commit()
    }


    /**
     * Only the most recent checkPermissions caller is kept: a second call made before the system
     * answers overwrites the callback and code, so only the later callback is notified.
     */
    var permCallback: PermCallback? = null
    var reqCode: Int? = 0
    /**
     * Returns true only when every listed permission is already granted; an empty array also
     * returns true. Otherwise it requests just the missing permissions under the fixed code 99 and
     * returns false. Example: with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO is
     * requested. The caller's requestCode never reaches the system; it comes back only through
     * permCallback.
     */
    fun checkPermissions(perms: Array<out String>, requestCode: Int, permCallback: PermCallback?): Boolean {
        this.permCallback = permCallback
        this.reqCode = requestCode

        val permissionArrayList = ArrayList<String>()
        // Stays true while every permission checked so far is granted; the first missing
        // permission turns it false.
        var isNeedToRequest = true

        perms.forEach { p ->

            val result = ContextCompat.checkSelfPermission(this, p)

            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionArrayList.add(p)
                isNeedToRequest = false
            }
        }

        if (!isNeedToRequest) {

            if (permissionArrayList.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, permissionArrayList.toTypedArray(), 99)
            }
            return false
        }
        return true
    }

    /**
     * Handles only request 99. isAllGranted becomes true only when the loop finishes without
     * finding a denial, so an empty grantResults array, as on a cancelled dialog, leads to
     * permDenied. The first denial shows a toast and stops the loop.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        var isAllGranted = false
        if (requestCode == 99) {

            for (element in grantResults) {
                if (element == PackageManager.PERMISSION_DENIED) {
                    showToast(getString(R.string.not_sufficient_permissions) + "Diet Buddy")
                    isAllGranted = false
                    break
                }
                isAllGranted = true
            }

            if (permCallback != null) {
                if (isAllGranted)
                    // Passes back the code the caller gave to checkPermissions, not 99.
                    permCallback!!.permGranted(reqCode!!)
                else
                    permCallback!!.permDenied(reqCode!!)
            }
        }
    }

    fun showToast(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show()
    }

    fun sharePostIntent() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "share app :")
        sharingIntent.type = "text/plain"
        // The chooser gets a null title, so the system's default chooser title is used.
        startActivity(Intent.createChooser(sharingIntent, null))

    }

    /**
     * Created on the first call and kept for the life of the activity; later calls reuse this same
     * object.
     */
    private var options: RequestOptions? = null
    /**
     * Builds a rounded-rectangle text drawable from the name and sets it as the placeholder and
     * error image on the cached options. Every call returns the same RequestOptions instance.
     */
    fun getRequestOptions(name: String, size: Int): RequestOptions {
        // Corner radius of 13dp in pixels; for example, at density 2.0 this gives 26f, which
        // Math.round turns into 26.
        val rounded = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics)

        // trim removes every leading and trailing character whose code is at or below the space
        // character.
        var trimmedname = "" + name.trim { it <= ' ' }

        val generator = ColorGenerator.MATERIAL
        // A random material colour is picked once and stored in Keys.COLOR.colorCode, so all later
        // placeholders share that colour until the value is reset to 0.
        if (Keys.COLOR.colorCode == 0)
            Keys.COLOR.colorCode = generator.randomColor

        // The whole trimmed name is drawn in upper case, not just its initials; the font size is
        // size + 50, so a size of 20 gives 70.
        val drawable1 = TextDrawable.builder().beginConfig().fontSize(size + 50).endConfig().buildRoundRect("" + trimmedname.toUpperCase(), Keys.COLOR.colorCode, Math.round(rounded))

        // The crop, priority, animation and disk-cache settings are applied only on this first
        // build; on later calls, name and size change only the drawable.
        if (options == null)
            options = RequestOptions().circleCrop()

                    .priority(Priority.HIGH).transform(CircleCrop())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

        options?.placeholder(drawable1)
        options?.error(drawable1)


        return options!!
    }

    // Offset of the default time zone from UTC, in minutes with the sign inverted
    @get:JvmName("currentTimezoneOffset")
    val currentTimezoneOffset: String
        get() {
            // Uses the offset at the current instant, so daylight saving time is included.
            // Example: UTC+5:30 gives 19,800,000 ms, then 330 minutes, then the string "-330".
            // Integer division truncates toward zero.
            val offsetInMillis = TimeZone.getDefault().getOffset(Date().time)
            val offset = -(offsetInMillis / 60000)
            Log.e("offset==", "" + offset)
            return "" + offset
        }
    /**
     * JvmName renames the property's getter, so this plain function can have the JVM name
     * getCurrentTimezoneOffset without a clash.
     */
    fun getCurrentTimezoneOffset() = currentTimezoneOffset

    /**
     * authorId!! throws before any request is sent when the author id is null. The server reply
     * decides the path: on duty, a prepaid listing opens the prepayment flow, and any other
     * listing opens a chat with the author's email. Both paths log the same firebase event. If the
     * expert is not on duty, a toast is shown; an API failure shows a snackbar.
     */
    fun checkExpertAvibality(projectData: ProductDescription) {
        val mBeanCheckEverailabality = CommonParams.Builder()
                .add("person_id", projectData.authorId!!)
                .add("offset", currentTimezoneOffset).build()


        RestClient.getApiInterface(this).checkExpertAvl(mBeanCheckEverailabality.map).enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
            override fun success(baseModel: BaseModel) {

                // The JSONObject constructor throws JSONException if data's string form is not a
                // JSON object.
                val jsonObject = JSONObject(baseModel.data.toString())
                // A missing "expert_on_duty" key reads as false and ends in the not-available
                // toast.
                val expert_on_duty = jsonObject.optBoolean("expert_on_duty")

                if (expert_on_duty) {
                    if (projectData.prePaymentEnable)
                        Utils.PrePaymentOpen(this@BaseActivity, projectData, projectData.listingId)
                    else
                        Utils.createChat(this@BaseActivity, projectData.authorEmail, projectData.listingId!!)
                    Utils.firebaseEvent(this@BaseActivity, "8", "AllListingScreen", "List_consult")


                } else {
                    showToast("Sorry!! Right now not variable. Please try after sometime ")

                }
            }

            override fun failure(error: APIError) {
                Utils.snackBar(this@BaseActivity, error.message, 0)
            }
        })
    }

    fun shareFeedpost(feedPost: FeedData) {

        // The no-image branch is taken for a null or empty list. Otherwise the first URL is
        // used as the link image.
        if (feedPost.imageUrls.isNullOrEmpty()) {
            // description!! throws when the post has no description; feedId is sent as its string
            // form.
            DeeplinkingUtils.getInstance(this)!!.createDynamicLinkPost(feedPost.feedId.toString(), feedPost.authorName,
                    feedPost.description!!, "")
        } else {
            DeeplinkingUtils.getInstance(this)!!.createDynamicLinkPost(feedPost.feedId.toString(), feedPost.authorName,
                    feedPost.description!!, feedPost.imageUrls!![0])
        }


    }
    fun shareCourses(courses: CoursesDetail) {

        // courseId!! and shortDescription!! throw when either is null; an empty cover URL is sent
        // as an empty image string.
        if (courses.coverPictureUrl.isEmpty()) {
            DeeplinkingUtils.getInstance(this)!!.createDynamicLinkCourses(courses.courseId!!.toString(),courses.title  ,
                    courses.shortDescription!!, "")
        } else {
            DeeplinkingUtils.getInstance(this)!!.createDynamicLinkCourses(courses.courseId!!.toString(),courses.title  ,
                    courses.shortDescription!!, courses.coverPictureUrl)
        }


    }fun shareSessions(sessions: SessionTimeSlotModule) {

        // A null sessionImage throws at this check; only an empty string takes the branch that
        // sends no image. id, name and description must also be non-null.
        if (sessions.sessionImage!!.isEmpty()) {
            DeeplinkingUtils.getInstance(this)!!.createDynamicLinkSessions(sessions.id!!.toString(),sessions.name!!  ,
                    sessions.description!!, "")
        } else {
            DeeplinkingUtils.getInstance(this)!!.createDynamicLinkSessions(sessions.id!!.toString(),sessions.name!!  ,
                    sessions.description!!, sessions.sessionImage!!)
        }


    }
    fun likeDisLike(languageModel: FeedData) {
        // Sends the model's current liked flag as 1 or 0; this method does not change the flag.
        var isLike = if (languageModel.liked) 1 else 0
        val mBeanFeedLikeDislike = CommonParams.Builder()
                .add("feed_id", languageModel.feedId)
                .add("status", isLike)
                .add("session_token", Dependencies.getSessionToken(this)).build()
        val mCall = RestClient.getApiInterface(this).getHomeFeedLikeDisLike(mBeanFeedLikeDislike.map)
        // A successful reply is ignored; a failure shows the error message as a toast.
        mCall.enqueue(object : ResponseResolver<BaseModel>(this, false, true) {
            override fun success(baseModel: BaseModel) {
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    /**
     * isAllowPermission is true when a permission is missing, so the dialog appears only when both
     * coarse and fine location are missing, and the service starts when the dialog reports
     * isAllow. If at least one of the two is granted, the service starts at once.
     */
    fun startAddressService() {
        val intent = Intent(this, AddressFetchService::class.java)
        if (isAllowPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && isAllowPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            val locationPermissionDialog = LocationPermissionDialog(this, object : LocationPermissionDialog.LocationPremCallBack {
                override fun isAllow() {
                    startService(intent)
                }
            })
            locationPermissionDialog.show(supportFragmentManager, "")
        } else {
            startService(intent)
        }
    }

    // Returns true when the permission has not been granted yet
    private fun isAllowPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Matches the string exactly against the Codes.FileExtension constants. Several extensions
     * share a type: jpg, jpeg and png map to IMAGE; doc, docx, txt, xls and xlsx map to DOC.
     * Anything else maps to NONE, so the caller must pass the extension in the same form as the
     * constants.
     */
    fun getViewType(extension: String): Int {
        return if (extension == Codes.FileExtension.avi) {
            Codes.ViewType.VIDEO
        } else if (extension == Codes.FileExtension.csv) {
            Codes.ViewType.CSV
        } else if (extension == Codes.FileExtension.doc) {
            Codes.ViewType.DOC
        } else if (extension == Codes.FileExtension.file) {
            Codes.ViewType.FILE
        } else if (extension == Codes.FileExtension.jpg) {
            Codes.ViewType.IMAGE
        } else if (extension == Codes.FileExtension.jpeg) {
            Codes.ViewType.IMAGE
        } else if (extension == Codes.FileExtension.mp3) {
            Codes.ViewType.FILE
        } else if (extension == Codes.FileExtension.mp4) {
            Codes.ViewType.VIDEO
        } else if (extension == Codes.FileExtension.mov) {
            Codes.ViewType.VIDEO
        } else if (extension == Codes.FileExtension.pdf) {
            Codes.ViewType.PDF
        } else if (extension == Codes.FileExtension.png) {
            Codes.ViewType.IMAGE
        } else if (extension == Codes.FileExtension.ppt) {
            Codes.ViewType.PPT
        } else if (extension == Codes.FileExtension.txt) {
            Codes.ViewType.DOC
        } else if (extension == Codes.FileExtension.xls) {
            Codes.ViewType.DOC
        } else if (extension == Codes.FileExtension.zip) {
            Codes.ViewType.ZIP
        } else if (extension == Codes.FileExtension.xlsx) {
            Codes.ViewType.DOC
        } else if (extension == Codes.FileExtension.docx) {
            Codes.ViewType.DOC
        } else if (extension == Codes.FileExtension.pptx) {
            Codes.ViewType.PPT
        } else {
            Codes.ViewType.NONE
        }
    }

    fun getFileName(url: String): String {
        if (url.isEmpty()) {
            return ""
        }
        // When the url has no '/', lastIndexOf gives -1 and the whole string is kept.
        var fileNameWithExt = url.substring(url.lastIndexOf('/') + 1, url.length)

        // Cuts at the last dot, so "a/report.v2.pdf" gives "report.v2". A name without a dot is
        // returned unchanged. A query string is cut as well: "a/b.pdf?x=1" gives "b".
        fileNameWithExt = fileNameWithExt.substringBeforeLast('.')

        // The returned name has its extension removed.
        return fileNameWithExt
    }

    /**
     * Returns the text from the last dot to the end, dot included: "a/b.pdf" gives ".pdf". The url
     * must contain a dot, or substring(-1) throws.
     */
    fun getfileExt(url: String): String {
        if (url.isEmpty()) {
            return ""
        }
        return url.substring(url.lastIndexOf("."))
    }

    fun getImageinDrawale(viewType: String, imageView: ImageView) {
        com.talreRix.Utility.Log.e("ext====", viewType)
        // Removes every dot, so both ".pdf", as returned by getfileExt, and "pdf" match the same
        // constant.
        var ext = viewType.replace(".", "")
        if (ext == Codes.FileExtension.png) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_png))
        } else if (ext == Codes.FileExtension.pdf) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pdf))
        } else if (ext == Codes.FileExtension.doc) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_doc))
        } else if (ext == Codes.FileExtension.mp4) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mp4))
        } else if (ext == Codes.FileExtension.mp3) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mp3))
        } else if (ext == Codes.FileExtension.csv) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_csv))
        } else if (ext == Codes.FileExtension.zip) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_zip))
        } else if (ext == Codes.FileExtension.ppt) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ppt))
        } else if (ext == Codes.FileExtension.file) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file))
        } else {
         // Any extension without its own icon falls back to the same generic file icon as the
         // "file" constant.
         imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_file))
        }
    }

    /**
     * Copies the same fields as saveProfileInfo but skips Utils.saveCustomerInfo and saves through
     * the application context rather than this activity.
     */
    fun saveProfileData(customerModel: CustomerModel) {
        val customerProfileModel = CustomerProfileData()
        customerProfileModel.id = customerModel.data?.id?.toString()
        customerProfileModel.personId = customerModel.data?.personId
        customerProfileModel.communityId = customerModel.data?.communityId
        customerProfileModel.email = customerModel.data?.email
        customerProfileModel.givenName = customerModel.data?.givenName
        customerProfileModel.image = customerModel.data?.image
        customerProfileModel.emailStatus = "accepted"
        Dependencies.saveProfileData(application, customerProfileModel)
    }


    /**
     * data!! throws before any label is copied when the model has no data; only these seven label
     * fields are assigned before the config is saved.
     */
    fun updateLablelConfig(customerData: CustomerModel) {
        val appConfig = Dependencies.getConfig(this)
        appConfig.consultLabel = customerData.data!!.consultLabel
        appConfig.postsLabel = customerData.data!!.postsLabel
        appConfig.postLabel = customerData.data!!.postLabel
        appConfig.coursesLabel = customerData.data!!.coursesLabel
        appConfig.courseLable = customerData.data!!.courseLable
        appConfig.lessonLabel = customerData.data!!.lessonLabel
        appConfig.enrollLabel = customerData.data!!.enrollLabel
        Dependencies.saveConfig(this, appConfig)
    }
    /**
     * Starts NextActivity itself and also returns the intent, so starting the returned intent
     * again opens the screen a second time.
     */
    fun goToCourseDetail(courseID: Int): Intent {
        var bundle=Bundle()
        bundle.putInt("product_id",courseID)
        bundle.putInt("profileScreenOpen" ,Keys.SCREEN_TYPES.MY_COURSEDETAIL)
        var intent = Intent(this, NextActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        return intent
    }

    /**
     * An empty link only shows a toast; any other string is parsed as a URI and opened with
     * ACTION_VIEW, which throws ActivityNotFoundException when no app can handle it.
     */
    fun goToZoom(link:String) {
        if (link.isNotEmpty()){
            var name= Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(name)
        }else{
            showToast("Link not found")
        }

    }

}
