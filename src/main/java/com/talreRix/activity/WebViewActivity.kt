/*
 * Shows a web page in a WebView with JavaScript and DOM storage on. The launching intent supplies
 * the page's URL, its heading and a payment-mode flag. MyWebViewClient keeps all navigation inside
 * the view and shows a progress dialog from each page start until that page finishes. It also
 * checks each URL for cancel, success or error markers. On a payment success it copies the query
 * parameters into a result bundle and finishes after three seconds. In payment mode the back
 * control is hidden and back presses are ignored, so only a page redirect closes the screen.
 */
package com.talreRix.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView

import com.diet.customer.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.ProgressDialog
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity(), View.OnClickListener {

    // Holds this activity so the inner client can pass it to ProgressDialog.show.
    private lateinit var mActivit: Activity
    private var url: String = ""
    private var headerString: String? = ""
    // Set from the "is_checkout_screen" extra, which defaults to false; when true, the back
    // control is hidden and onBackPressed does nothing.
    private var isPaymentScreen=false

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.llBack -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.talreRix.R.layout.activity_web_view)

        mActivit = this@WebViewActivity

      
        if (intent != null) {
            // The "url_webview" extra must be present, because a missing extra makes the !! throw
            // during onCreate.
            url = intent.getStringExtra("url_webview")!!
            isPaymentScreen = intent.getBooleanExtra("is_checkout_screen",false)
           headerString = intent.getStringExtra("header_webview")
        }

        if(isPaymentScreen){
            llBack.visibility= View.INVISIBLE
        }else{
            llBack.visibility= View.VISIBLE
        }

        Log.e("URL",""+url)

        Utils.setOnClickListener(this,llBack)
        // If the "header_webview" extra is missing, the heading shows an empty string.
        findViewById<TextView>(R.id.tvHeading).setText(headerString ?: "")

        // The client is set before loadUrl so that the first page's start and finish already show
        // and dismiss the progress dialog.
        wvWebsite.webViewClient = MyWebViewClient()
        wvWebsite.webChromeClient = WebChromeClient()
        wvWebsite.settings.loadsImagesAutomatically = true
        wvWebsite.settings.javaScriptEnabled = true
        wvWebsite.settings.domStorageEnabled = true
        wvWebsite.isVerticalScrollBarEnabled = true
        wvWebsite.isHorizontalScrollBarEnabled = true
        wvWebsite.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        if (url != null)
        wvWebsite.loadUrl(url)






    }

    inner class MyWebViewClient: WebViewClient() {

        /**
         * Loads every requested URL in this same view and returns true, so no URL is handed to
         * another app; the payment markers below are matched as substrings anywhere in the full
         * URL.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.url.toString())
                Log.e("URL",""+request.url.toString())

                // Shows a snackbar and closes after 3000 ms without calling setResult, so the
                // caller receives the default cancelled result.
                if(request.url.toString().contains("payment_cancel")){
                    Utils.snackBar(this@WebViewActivity,"payment cancelled",llBack,0)
                    Handler().postDelayed({
                       finish()
                    },3000)
                }else if(request.url.toString().contains("app_pages/razorpay_payment_success")){
                    Utils.snackBar(this@WebViewActivity,"Payment Successful",llBack,1)

                    // For example,
                    // "...?razorpay_payment_id=p1&razorpay_order_id=o1&razorpay_signature=s1"
                    // yields transaction_id "p1", order_id "o1" and signature "s1"; any parameter
                    // that is absent is stored as null.
                    val uri: Uri = Uri.parse(request.url.toString())
                    val tranasction_id: String? = uri.getQueryParameter("razorpay_payment_id")
                    val order_id: String? = uri.getQueryParameter("razorpay_order_id")
                    val signature: String? = uri.getQueryParameter("razorpay_signature")

                    var bnd = Bundle()
                    bnd.putString("transaction_id",tranasction_id)
                    bnd.putString("order_id",order_id)
                    bnd.putString("signature",signature)
                    bnd.putBoolean("is_payment_done",true)

                    // The delay keeps the snackbar visible before RESULT_OK and the bundle go back
                    // to the caller.
                    Handler().postDelayed({
                      Intent().putExtras(bnd).also{
                          setResult(Activity.RESULT_OK,it)
                          finish()
                      }
                    },3000)

                }

            }
            return true
        }


        /**
         * The string-URL variant: it loads every URL in place, and a URL containing "success"
         * finishes at once with RESULT_OK and a bundle whose "success" flag is false. A URL
         * containing "error" only shows a snackbar, and the screen stays open.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            Log.e("URL",""+url)
            if(url.contains("success")){
                var bnd = Bundle()
                bnd.putBoolean("success",false)
                Intent().putExtras(bnd).also{
                    setResult(Activity.RESULT_OK,it)
                    finish()
                }
            }else if(url.contains("error")){
                Utils.snackBar(this@WebViewActivity,"Something went wrong",llBack,0)
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {

            // Pairs with onPageStarted, so the dialog is shown once per page start and dismissed
            // once per page finish.
            ProgressDialog.dismiss()
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            ProgressDialog.show(mActivit)

            super.onPageStarted(view, url, favicon)
        }


    }

    override fun onBackPressed() {

        if(isPaymentScreen){
            // back navigation is blocked on the payment screen
        }else
        super.onBackPressed()
    }



        // Runs before any child view receives the touch.
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {

            //for clearing edittext focusing on click out side and hide keyboard
            if (event.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                if (v is EditText) {
                    val outRect = Rect()
                    v.getGlobalVisibleRect(outRect)
                    // rawX and rawY are screen coordinates, the same space as the rect from
                    // getGlobalVisibleRect, so the test compares like with like.
                    if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        v.clearFocus()
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                }
            }

            // The event is always passed on, so a tap outside the field still reaches its target.
            return super.dispatchTouchEvent(event)
        }


}
