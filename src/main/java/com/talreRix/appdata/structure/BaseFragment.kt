/*
 * Shared base for the app's fragments, giving subclasses helpers for fragment navigation,
 * file-name parsing, opening links and timezone lookups. The host activity is cached in onCreate,
 * and most helpers reach the fragment manager, startActivity or the timezone through that
 * reference or through activity, so they are meant to run only while the fragment is attached.
 * Each navigation helper builds one transaction with the same slide animations and commits it,
 * differing only in add versus replace and whether a back-stack entry is pushed. Permission
 * callbacks are left empty for subclasses to override.
 */
package com.talreRix.appdata.structure

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.talreRix.R
import com.talreRix.appdata.Codes
import com.talreRix.fragments.login.AppSignatureHelper
import com.talreRix.fragments.subscription.SubscriptionFragment
import com.talreRix.listeners.PermCallback
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

open class BaseFragment: Fragment(), PermCallback {

    /**
     * Stays null until onCreate runs, so every helper that dereferences it with !! throws if
     * called earlier.
     */
    @JvmField var baseActivity: BaseActivity?=null
    fun getBaseActivity(): BaseActivity? = baseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity must be a BaseActivity; any other host makes this cast throw a
        // ClassCastException.
        baseActivity = activity as BaseActivity
    }


    fun addFragment(fragment: Fragment, frameId: Int)
    {
        val transaction =  activity!!.supportFragmentManager.beginTransaction()
        // The four animations are, in order, enter, exit, pop-enter and pop-exit, and every helper
        // below uses the same set.
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.right_out)
        // Adds on top of whatever is already in the frame, and pushes no back-stack entry, so Back
        // does not undo it.
        transaction.add(frameId, fragment)
        transaction.commit()
    }

    fun addFragmentToBackStack(fragment: Fragment, frameId: Int)
    {
        val transaction =  activity!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.right_out)
        // The entry is named after the fragment's class, so two instances of one class share a
        // back-stack name.
        transaction.add(frameId, fragment).addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    fun replaceFragment(fragment: Fragment, frameId: Int, isBackStack: Boolean) {

        val transaction =  activity!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.right_out)
        // Replaces the fragment in the frame, pushing to the back stack only when isBackStack is
        // true.
        transaction.replace(frameId, fragment)
        if (isBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    fun replaceFragmentBackStack(fragment: Fragment, frameId: Int) {

        val transaction =  activity!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.right_out)
        transaction.replace(frameId, fragment).addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    fun replaceFragmentWithOutBackStack(fragment: Fragment, frameId: Int) {

        val transaction =  activity!!.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.right_out)
        transaction.replace(frameId, fragment)
        transaction.commit()
    }

    /**
     * Digests each signing certificate with SHA, Base64-encodes it with flag 0 (default, which
     * ends in a newline) and logs it at error level; any failure is only logged.
     */
    fun printHashKey(pContext: Context) {
        try {
            val info: PackageInfo = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), 0))
                Log.e(AppSignatureHelper.TAG, "printHashKey() Hash Key: $hashKey");
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e(AppSignatureHelper.TAG, "printHashKey()", e);
        } catch (e: Exception) {
            Log.e(AppSignatureHelper.TAG, "printHashKey()", e);
        }
    }

    fun showToast(msg: String) {
        Toast.makeText(baseActivity,msg, Toast.LENGTH_LONG).show()
    }
    fun getCurrentTimezoneOffset(): String {
       return baseActivity!!.getCurrentTimezoneOffset()
    }
    /**
     * JvmName keeps this getter from taking the JVM name getCurrentTimezoneOffset, which the
     * function above already uses; both end up asking the activity.
     */
    @get:JvmName("currentTimezoneOffset") val currentTimezoneOffset: String get() = getCurrentTimezoneOffset()

    /**
     * Empty defaults so subclasses override only the callback they need.
     */
    override fun permGranted(resultCode: Int) {
    }

    override fun permDenied(resultCode: Int) {
    }

    /**
     * Compares by exact, case-sensitive equality against the Codes constants in turn; several
     * extensions share one view type, and anything unmatched falls to NONE.
     */
    fun getViewType(extension: String): Int
    {

        if(extension.equals(Codes.FileExtension.avi)) {
            return Codes.ViewType.VIDEO
        } else if(extension.equals(Codes.FileExtension.csv)) {
            return Codes.ViewType.CSV
        } else if(extension.equals(Codes.FileExtension.doc)) {
            return Codes.ViewType.DOC
        } else if(extension.equals(Codes.FileExtension.file)) {
            return Codes.ViewType.FILE
        } else if(extension.equals(Codes.FileExtension.jpg)) {
            return Codes.ViewType.IMAGE
        } else if(extension.equals(Codes.FileExtension.jpeg)) {
            return Codes.ViewType.IMAGE
        } else if(extension.equals(Codes.FileExtension.mp3)) {
            return Codes.ViewType.FILE
        } else if(extension.equals(Codes.FileExtension.mp4)) {
            return Codes.ViewType.VIDEO
        } else if(extension.equals(Codes.FileExtension.mov)) {
            return Codes.ViewType.VIDEO
        } else if(extension.equals(Codes.FileExtension.pdf)) {
            return Codes.ViewType.PDF
        } else if(extension.equals(Codes.FileExtension.png)) {
            return Codes.ViewType.IMAGE
        } else if(extension.equals(Codes.FileExtension.ppt)) {
            return Codes.ViewType.PPT
        } else if(extension.equals(Codes.FileExtension.txt)) {
            return Codes.ViewType.DOC
        } else if(extension.equals(Codes.FileExtension.xls)) {
            return Codes.ViewType.DOC
        } else if(extension.equals(Codes.FileExtension.zip)) {
            return Codes.ViewType.ZIP
        }else if(extension.equals(Codes.FileExtension.xlsx)) {
            return Codes.ViewType.DOC
        }else if(extension.equals(Codes.FileExtension.docx)) {
            return Codes.ViewType.DOC
        }else if(extension.equals(Codes.FileExtension.pptx)) {
            return Codes.ViewType.PPT
        }

        return Codes.ViewType.NONE

    }

    fun getFileName(url: String): String {
        var fileName = ""
        if (url.isNotEmpty()) {
            fileName = url.substring(url.lastIndexOf('/') + 1, url.length)
            // The extension is stripped when the last path segment has a '.'.
            val dot = fileName.lastIndexOf('.')
            // Only the last dot is cut, so "a.tar.gz" becomes "a.tar", and ".hidden" becomes "".
            if (dot >= 0) fileName = fileName.substring(0, dot)
        }
        return fileName
    }

    fun getfileExt(url: String): String {
        var ext = ""
        if (url.isNotEmpty()) {
            ext = url.substring(url.lastIndexOf("."))

        }
        return ext
    }


    fun clearBackStackFragment(){
        val mgr = baseActivity!!.supportFragmentManager
        if (mgr.backStackEntryCount > 0) {
            val first = mgr.getBackStackEntryAt(0)
            // Flag 1 is the inclusive pop, so the first entry and everything above it are popped,
            // leaving the back stack empty.
            mgr.popBackStack(first.id, 1)
        }
    }


    fun openUrls(link : String){
        val uris = Uri.parse(link)
        val intents = Intent(Intent.ACTION_VIEW, uris)
        // Unlike goToZoom, the link is not checked for emptiness; if no app handles ACTION_VIEW
        // for it, startActivity throws ActivityNotFoundException.
        baseActivity!!.startActivity(intents)
    }

    fun goToZoom(link : String){
        if(link.isNotEmpty()){
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(link))
            baseActivity!!.startActivity(intent)
        }else {
            showToast("Link not found")
        }
    }

    fun goToPlanForSignup(){

        val bundle = Bundle()
        // Tells the subscription screen it was opened from the sign-up flow under the "Splash" key
        // value.
        bundle.putString("callFrom","Splash")
        val subscriptionFragment = SubscriptionFragment()
        subscriptionFragment.arguments = bundle
        // Added without a back-stack entry into frame_login_signup, so that frame must exist in
        // the host activity's layout.
        addFragment(subscriptionFragment, R.id.frame_login_signup)
    }

    fun getUriFromPath(path: String): Uri {
        // FileProvider throws IllegalArgumentException when the path lies outside the directories
        // configured for this authority.
        return FileProvider.getUriForFile(activity!!, "com.diet.customer.provider", File(path))
    }
}
