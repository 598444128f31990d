/*
 * Builds shareable Firebase Dynamic Links for listings, expert profiles, feed posts, courses and
 * sessions, and turns an incoming dynamic link back into navigation to the matching screen. All
 * state lives in the companion object. getInstance stores the context and resets the base link
 * from app config. A create method then appends a path to that shared link, shows a progress
 * dialog and hands off to firebaseCreateLink, whose completion dismisses the dialog and opens the
 * share chooser. fetchDeepLinkData resolves the link from an Intent, picks a branch by a substring
 * of the URL, and starts the target screen with a Bundle.
 */
package com.talreRix.Utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.dialog.DottedProgressDialog
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.AppSignatureHelper
import com.talreRix.models.BaseModel
import com.talreRix.models.ExpertProfileModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

/**
 * Instances have no fields of their own; every method reads and writes the companion's shared
 * state.
 */
class DeeplinkingUtils {

    fun createDynamicLink(id:String, title: String, des: String, img: String) {
        // mContext must be an Activity set through getInstance, or this cast throws before any
        // link is built.
        DottedProgressDialog.show(mContext as Activity)
        // Appends to the shared link instead of building a new string, so getInstance must run
        // before each create call to reset link; without it, a second call would add its path
        // after the first one.
        link += listingPath + id
        firebaseCreateLink(des,title,img)

    }

    /**
     * For user name maya, the target is the base link plus maya?for_profile=1&user_id=maya, and
     * the user name also serves as the preview title.
     */
    fun createDynamicLinkExpert(userName: String,img:String,des:String) {
        DottedProgressDialog.show(mContext as Activity)
        link += userName+"?"+ expertProfile + userName
        firebaseCreateLink(des,userName,img)
    }

    fun createDynamicLinkPost(id: String,title: String,des: String,img: String) {
        DottedProgressDialog.show(mContext as Activity)
        // The trailing view_post segment is why the feeds branch reads the second-to-last segment:
        // feeds/17/view_post puts 17 before view_post.
        link += postPath + id + "/view_post"
        firebaseCreateLink(des,title,img)
    }

    fun createDynamicLinkCourses(id: String,title: String,des: String,img: String) {
        DottedProgressDialog.show(mContext as Activity)
        // The courses branch converts the last segment with toInt, so a non-numeric id makes the
        // incoming link fail to open.
        link += coursesPath + id
        Log.e("Courseslink",link)
        firebaseCreateLink(des,title,img)
    }

    fun createDynamicLinkSessions(id: String,title: String,des: String,img: String) {
        DottedProgressDialog.show(mContext as Activity)
        link += sessionPath + id
        Log.e("Sessionlink",link)
        firebaseCreateLink(des,title,img)
    }

    /**
     * Reads the finished link, dynamicLinkk as the domain prefix, and the platform identifiers
     * from the companion; the caller's dialog is dismissed only in the completion listener, on
     * success or failure.
     */
    private fun firebaseCreateLink(des:String,title: String,img: String) {
        // This long-form link is only logged, never shared; it uses the no-argument Android
        // builder and has no fallback URLs.
        val dynamicLink = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse(link))
            .setDomainUriPrefix(dynamicLinkk)
            .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                .setDescription(des)
                .setTitle(title)
                .setImageUrl(Uri.parse(img)).build())

            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder().build()
            )


            .setIosParameters(
                DynamicLink.IosParameters.Builder(iosBundleId).build()
            ).buildDynamicLink()
        Log.w("Link test url",dynamicLink.uri.toString())

        // Both platform parameter sets fall back to the same target URL; androidPackageName keeps
        // its companion value because getInstance does not reload it.
        FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse(link))
            .setDomainUriPrefix(dynamicLinkk)
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setDescription(des)
                    .setTitle(title)
                    .setImageUrl(Uri.parse(img))
                    .build()
            ).setIosParameters(
                DynamicLink.IosParameters.Builder(iosBundleId)
                    .setFallbackUrl(Uri.parse(link))
                    .build())
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder(androidPackageName)
                .setFallbackUrl(Uri.parse(link))
                .build())
            .buildShortDynamicLink()
            .addOnCompleteListener { task ->
                DottedProgressDialog.dismiss()
                // On failure nothing is shared and the exception is only logged.
                if (task.isSuccessful) {
                    shareIntent(task)

                } else {
                    // Error
                    Log.w("Link test url", "${task.exception}")
                }
            }
    }

    private fun shareIntent(task: Task<ShortDynamicLink> ) {
        // A null short link is interpolated below as the text null.
        val shortLink = task.result?.shortLink
        val flowchartLink = task.result?.previewLink
        Log.w("Link test url", "${shortLink}")

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "$shortLink")
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, null)
        // Starts the chooser from the context last given to getInstance, which must still be
        // non-null.
        mContext!!.startActivity(shareIntent)
    }
    fun fetchDeepLinkData(activity: Activity,intent: Intent){
        // Listeners registered with an Activity are removed by the Task API when that activity
        // stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(mContext as Activity) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    val deepLinkData = pendingDynamicLinkData.link
                    Log.e("linkss==",deepLinkData.toString())
                    // Splits the whole URL, scheme and host included. The branches below test
                    // substrings in order, and the first match wins.
                    val paths =deepLinkData.toString().split("/")
                    val intent = Bundle()
                    if(deepLinkData.toString().contains("listings")){
                        val id = paths[paths.size - 1]

                        intent.apply {
                            putString("chekntent", "0")
                            putString("product_id", id)
                        }
                        // Handler() uses the current thread's Looper; navigation to
                        // ProductDetailActivity runs 1000 ms later with request code 7.
                        Handler().postDelayed({
                            Transition.transitForResult(
                                mContext as Activity,
                                ProductDetailActivity::class.java,
                                7, intent, false
                            )
                        }, 1000)
                    }
                    else if(deepLinkData.toString().contains("events")){
                        val id = paths[paths.size - 1]
                        Handler().postDelayed({
                            val bundle = Bundle()
                            bundle.apply {
                                // toInt throws NumberFormatException for a non-numeric segment,
                                // and it does so when the delayed block runs.
                                putInt("session_id", id.toInt())
                                putInt(
                                    "profileScreenOpen",
                                    Keys.SCREEN_TYPES.SESSION_DETAIL
                                )
                            }
                            // SESSION_DETAIL serves both as the request code and as the
                            // profileScreenOpen value.
                            Transition.transitForResult(
                                activity as Activity,
                                NextActivity::class.java,
                                Keys.SCREEN_TYPES.SESSION_DETAIL,
                                bundle,
                                false
                            )
                        }, 1000)
                    }

                    else if (deepLinkData.toString().contains("for_profile")) {
                        // For a link ending in user_id=maya this yields maya; if the parameter is
                        // missing, username is null.
                        val userid = deepLinkData.getQueryParameter("user_id")
                        intent.putString("username", userid)
                        intent.putInt(
                            "profileScreenOpen",
                            Keys.SCREEN_TYPES.EXPERT_PROFILE
                        )
                        Handler().postDelayed({
                            Transition.transitForResult(
                                mContext as Activity,
                                NextActivity::class.java,
                                13,
                                intent,
                                false
                            )
                        }
                            , 1000)



                    }

                    else if (deepLinkData.toString().contains("feeds")) {
                        // For feeds/17/view_post, index size-2 gives 17, stored as a String.
                        val id = paths[paths.size - 2]
                        intent.putString("product_id", id)
                        intent.putInt(
                            "profileScreenOpen",
                            Keys.SCREEN_TYPES.FEED_DETAIL
                        )
                        Handler().postDelayed({
                            Transition.transitForResult(
                                mContext as Activity,
                                NextActivity::class.java,
                                13,
                                intent,
                                false
                            )
                        }
                            , 1000)



                    }
                    else if (deepLinkData.toString().contains("plans")) {
                        // For plans the expert's user name is the second-to-last segment
                        // (".../maya/plans") and is passed under the "username" key with an empty
                        // product_id.
                        val packageId = paths[paths.size - 2]
                        intent.apply {
                            putInt(
                                "profileScreenOpen",
                                Keys.SCREEN_TYPES.all_PACKAGES
                            )
                            putString("product_id", "")
                            putString("username", packageId)
                        }

                        // The packages screen reads a listing of the expert as "product_detail"
                        // (its consultation), so the expert is loaded first.
                        val params = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                            .add("session_token", Dependencies.getSessionToken(activity)).add("username", packageId).build()
                        // No fixed delay here; navigation waits for the expert profile response.
                        RestClient.getApiInterface(activity).getExpertProfile(params.map).enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                            override fun success(baseModel: BaseModel) {
                                // firstOrNull stores null under product_detail when the expert has
                                // no listings, and the screen still opens.
                                intent.putSerializable("product_detail", baseModel.toResponseModel(ExpertProfileModel::class.java).listingsList.firstOrNull())
                                Transition.transitForResult(
                                    mContext as Activity,
                                    NextActivity::class.java,
                                    13,
                                    intent,
                                    false
                                )
                            }

                            // On failure only a snackbar is shown and no screen opens.
                            override fun failure(error: APIError) {
                                Utils.snackBar(activity, error.message, 0)
                            }
                        })
                    }
                    else if(deepLinkData.toString().contains("courses")){

                        val id = paths[paths.size - 1]
                        val intentcourse = Bundle()
                        intentcourse.apply {
                            putInt(
                                "profileScreenOpen",
                                Keys.SCREEN_TYPES.COURSES_DETAILS
                            )
                            // Here product_id is an Int, while listings and feeds store it as a
                            // String; the screen is started without expecting a result.
                            putInt("product_id", id.toInt())
                        }
                        Handler().postDelayed({
                            Transition.startActivity(
                                activity,
                                NextActivity::class.java,
                                intentcourse, false
                            )
                        },1000
                        )
                    }
                    else {
                        // Fallback for links that match no path key: a callFrom value, compared
                        // case-sensitively, picks a HomePageActivity screen; any other value or a
                        // missing one does nothing.
                        if (deepLinkData.getQueryParameter("callFrom") != null) {
                            // These targets require activity to be a HomePageActivity, or the cast
                            // throws ClassCastException.
                            if((activity as HomePageActivity)!= null) {
                                // appointment and liveSession call the same method with the stored
                                // checkout listing id, differing only in SCHEDULE versus
                                // SESSION_ENROLL.
                                if (deepLinkData.getQueryParameter("callFrom").equals("profile")) {
                                    (activity as HomePageActivity).moveToProfileWithSubscriptionScreen()
                                } else if (deepLinkData.getQueryParameter("callFrom")
                                        .equals("appointment")
                                ) {
                                    (activity as HomePageActivity).moveToAppoitmentSessionScreen(
                                        Dependencies.getCheckoutListingId(activity).toString(),
                                        Keys.SCREEN_TYPES.SCHEDULE
                                    )
                                } else if (deepLinkData.getQueryParameter("callFrom")
                                        .equals("liveSession")
                                ) {
                                    (activity as HomePageActivity).moveToAppoitmentSessionScreen(
                                        Dependencies.getCheckoutListingId(activity).toString(),
                                        Keys.SCREEN_TYPES.SESSION_ENROLL
                                    )
                                } else if (deepLinkData.getQueryParameter("callFrom")
                                        .equals("Courses")
                                ) {
                                    // Courses takes the stored checkout listing id rather than
                                    // anything in the link, and builds the same bundle keys as the
                                    // courses path branch.
                                    val id = Dependencies.getCheckoutListingId(activity)
                                    val intentcourse = Bundle()
                                    intentcourse.apply {
                                        putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_DETAILS)
                                        putInt("product_id", id)
                                    }
                                    Handler().postDelayed({
                                        Transition.startActivity(
                                            activity,
                                            NextActivity::class.java,
                                            intentcourse,
                                            false
                                        )
                                    }, 1000)

                                } else if (deepLinkData.getQueryParameter("callFrom")
                                        .equals("checkout")
                                ) {

                                    (activity as HomePageActivity).moveToCheckOutScreenScreen()
                                }
                            }
                        }
                        }
                }
            }
            .addOnFailureListener(mContext as Activity) { e -> Log.w(AppSignatureHelper.TAG, "getDynamicLink:onFailure", e) }



    }



    companion object {
        var deeplinking: DeeplinkingUtils? = null
        /**
         * Each path fragment ends with a slash so the id follows directly, and each contains the
         * key fetchDeepLinkData tests for.
         */
        var listingPath="listings/"
        var postPath="feeds/"
        var coursesPath="courses/"
        var sessionPath="events/"
        /**
         * This is a query fragment; the expert method places it after a question mark so that
         * for_profile and user_id are read as query parameters.
         */
        var expertProfile="for_profile=1&user_id="
        /**
         * Replaced on every getInstance call; the create methods cast it to Activity.
         */
        var mContext: Context? = null
        var iosBundleId="com.example.iosapp"

        var androidPackageName="com.example.androidapp"
        var dynamicLinkk= "https://links.sample-app.example"
        /**
         * Reset to the configured domainString by getInstance, then extended in place by one
         * create method.
         */
        var link = "https://app.sample-app.example/"

        // Stores the context and reloads link settings from the app config
        fun getInstance(context: Context): DeeplinkingUtils? {
            this.mContext = context
            if (deeplinking == null) {
                deeplinking = DeeplinkingUtils()

            }
            // deepLinkingData, dynamicLink and iosBundleId are force-unwrapped, so a config
            // missing any of them throws here.
            val data = Dependencies.getConfig(mContext!!).deepLinkingData!!
            // This reset clears the path appended by the previous create call.
            link=Dependencies.getConfig(mContext!!).domainString
            dynamicLinkk=data.dynamicLink!!
            iosBundleId=data.iosBundleId!!



          return deeplinking
        }
    }



    }
