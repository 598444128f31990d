/*
 * Home screen fragment that greets the user, shows a chat entry with an unread-count badge, and
 * offers condition cards plus a booking card. onViewCreated wires every click to this fragment and
 * sets the greeting for guests or logged-in users. It fetches one listing into productDetail, and
 * the booking, package and paywall paths all read that field. The booking card stays inert until
 * the fetch succeeds. A subscription check can run first, leading to a paywall dialog or straight
 * to scheduling, and the count badge is driven from outside through totalCount.
 */
package com.talreRix.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.sydedex.HippoConfig
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.listeners.OnHippoLogin
import com.talreRix.models.BaseModel
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import org.json.JSONObject

/**
 * A single onClick handles all registered views by switching on the view id, so a new clickable
 * view must be both registered in onViewCreated and added to that switch.
 */
class NewHomeFragment : BaseFragment(),View.OnClickListener{

    /**
     * Stays null until the listing request succeeds; the booking, package and paywall methods
     * dereference it with !! and rely on being reached only after it is set.
     */
    private var productDetail: ProductDescription?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the chat text and the six cards, all of which have a branch in onClick.
        Utils.setOnClickListener(this, requireView().findViewById<TextView>(R.id.chatTV),
            requireView().findViewById<CardView>(R.id.cvPcod),
            requireView().findViewById<CardView>(R.id.cvWeightLoss),
            requireView().findViewById<CardView>(R.id.cvCholestrol),
            requireView().findViewById<CardView>(R.id.cvDiabetic),
            requireView().findViewById<CardView>(R.id.cvOthers),
            requireView().findViewById<CardView>(R.id.cvBookNow))

        // Logged-in users see the chat entry and a greeting with their given name on a second
        // line, while guests get a generic welcome with both the chat entry and the count badge
        // hidden.
        if (Dependencies.isUserLogin(baseActivity!!)){
            requireView().findViewById<TextView>(R.id.chatTV).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hiWithName).text = getString(R.string.hello) + "\n"+Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.givenName
        }else{
            requireView().findViewById<TextView>(R.id.hiWithName).text = getString(R.string.hello) + " Welcome"
            requireView().findViewById<TextView>(R.id.chatTV).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility = View.GONE
        }

        // Fetches only while productDetail is null, so recreating the view in the same fragment
        // instance after a successful load does not request the listing again.
        if (productDetail == null){
            apiGetListingDetails("12232")
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.chatTV -> {
                goToChat()
            }
            // With packagesEnabled in the config the card opens the package list, otherwise the
            // schedule booking; in both cases a tap before the listing has loaded does nothing.
            R.id.cvBookNow -> {
                if (Dependencies.getConfig(baseActivity!!).packagesEnabled) {
                    if (productDetail != null) {
                        viewAllPackage()
                    }
                } else {
                    if (productDetail != null) {
                        gotoSceduleBooking()
                    }
                }
            }
            // The five condition cards share one behaviour: logged-in users open the help channel,
            // and guests get the login dialog.
            R.id.cvWeightLoss -> {
                if (Dependencies.isUserLogin(baseActivity!!)){
                    createChat()
                }else{
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }
            R.id.cvCholestrol -> {
                if (Dependencies.isUserLogin(baseActivity!!)){
                    createChat()
                }else{
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }
            R.id.cvDiabetic -> {
                if (Dependencies.isUserLogin(baseActivity!!)){
                    createChat()
                }else{
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }
            R.id.cvOthers -> {
                if (Dependencies.isUserLogin(baseActivity!!)){
                    createChat()
                }else{
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }
            R.id.cvPcod -> {
                if (Dependencies.isUserLogin(baseActivity!!)){
                    createChat()
                }else{
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }


        }
    }

    /**
     * Passes the loaded listing as a serializable under "listingData" with the schedule screen
     * type and starts the next activity for result with request code 7.
     */
    private fun gotoSceduleBooking() {
        if (Dependencies.isUserLogin(baseActivity!!)){
            val bundle = Bundle()
            bundle.putSerializable("listingData", productDetail)
            bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SCHEDULE)
            Transition.transitForResult(
                baseActivity!!,
                NextActivity::class.java,
                7,
                bundle,
                false
            )
        }else{
            baseActivity!!.showLoginDialog(baseActivity!!)
        }
    }


    private fun goToChat() {
        if (Dependencies.isUserLogin(baseActivity!!)){
            HippoConfig.getInstance().showConversations(baseActivity!!,getString(R.string.myconversation))
        }else{
            baseActivity!!.showLoginDialog(baseActivity!!)
        }
    }

    /**
     * Loads the listing details used for booking and packages.
     */
    private fun apiGetListingDetails(productID:String) {

        // Request body carries the community, the user's person id and session token, the listing
        // id and the current timezone offset.
        val jsonParams = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("person_id", Dependencies.getPersonID(baseActivity!!))
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("listing_id", productID)
            .add("offset", getCurrentTimezoneOffset())
            .build()

        val callApi = RestClient.getApiInterface(baseActivity!!).getListingDetails(jsonParams.map)
        callApi.enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                val list =
                    baseModel.toResponseModel(Array<ProductDescription>::class.java)
                // Only the first listing in the response is kept; an empty array leaves
                // productDetail null.
                productDetail = list.firstOrNull()
            }

            // On failure productDetail stays null, so the fetch runs again the next time the view
            // is created.
            override fun failure(error: APIError) {
                Utils.snackBar(baseActivity!!, error.message, 0)
            }
        })
    }

    /**
     * Runs on the UI thread so it can be called from a background callback. A count of 150 shows
     * "99+", 5 shows "5", and 0 or a negative value hides the badge. Nothing changes for guests,
     * whose badge was already hidden.
     */
    fun totalCount(count: Int) {

        baseActivity!!.runOnUiThread {
            if (Dependencies.isUserLogin(baseActivity!!)){
                if (count>99) {
                    requireView().findViewById<AppCompatTextView>(R.id.countTV).text = "99+"
                    requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility =
                        View.VISIBLE
                } else if(count>0) {
                    requireView().findViewById<AppCompatTextView>(R.id.countTV).text = "" + count
                    requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility =
                        View.VISIBLE
                }else{
                    requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Uses activity rather than baseActivity as the context for the help channel.
     */
    internal fun createChat() {
        Utils.openHelpChannel(activity!!)
    }

    /**
     * Initializes the chat SDK. After login it opens the help channel on the UI thread only when
     * goToChat is true, and on error it shows a generic snackbar.
     */
    private fun initHippo(goToChat:Boolean) {
        Utils.initializeHippo(baseActivity!!,null,object: OnHippoLogin{
            override fun onLoginListener() {
                if (goToChat){
                    baseActivity!!.runOnUiThread {
                        createChat()
                    }
                }
            }

            override fun onErrorListener() {
                baseActivity!!.runOnUiThread {
                    Utils.snackBar(baseActivity!!,""+getString(R.string.something_went_wrong), 0)
                }
            }

        },false)
    }

    /**
     * Needs productDetail and its authorId to be non-null. The type value is forwarded unchanged
     * to the subscription check.
     */
    private fun checkPackagesSubscriber(type:Int) {
        val params = CommonParams.Builder()
            .add("person_id", Dependencies.getPersonID(baseActivity!!))
            .add("author_id", productDetail!!.authorId!!)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("type", type)
            .build()
        RestClient.getApiInterface(baseActivity!!).checkPackageSubscribed(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    // Reads has_valid_package from the response data as JSON. False leads to the
                    // paywall and true goes straight to scheduling; getBoolean throws if the key
                    // is absent.
                    val jsonObject = JSONObject(baseModel.data.toString())
                    val display = jsonObject.getBoolean("has_valid_package")
                    if (!display) {
                        openAppoitemnetPayWallDialogs()
                    }else{
                        gotoSceduleBooking()
                    }
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(baseActivity!!, error.message, 0)
                }
            })
    }

    private fun openAppoitemnetPayWallDialogs() {
        // Uses the custom slot price when custom slot pricing is enabled, otherwise the regular
        // price. For example, "0.00" parses to 0, which is not above zero, so a free slot skips
        // the paywall and books directly.
        val newPrice = if (productDetail!!.customSlotPricingEnabled) productDetail!!.customePriceInDecimals else productDetail!!.priceInDecimals
        if (newPrice.toFloat()<=0){
            gotoSceduleBooking()
        }else{
            // The dialog shows the person's given and family name, the currency symbol prefixed to
            // the chosen price, and the configured listing label.
            val paywallDialogs = PaywallDialogs(productDetail!!.person!!.givenName + " "+productDetail!!.person!!.familyName, productDetail!!.currencySymbol + newPrice,Dependencies.getConfig(baseActivity!!).listingLabel)
            paywallDialogs.show(childFragmentManager, "")
            // Pay continues to scheduling, while subscribing opens the package list instead.
            paywallDialogs.onItemClickCallBack(object :
                PaywallDialogs.ItemCallBack {
                override fun onClickPayButton() {
                    gotoSceduleBooking()
                }

                override fun onClickSubscriberButton() {
                   viewAllPackage()
                }
            })
        }
    }

    /**
     * Opens the package list screen, passing the listing's authorId under "product_id", an empty
     * username and the whole listing.
     */
    private fun viewAllPackage(){
        val bundle = Bundle()
        bundle.putInt(
            "profileScreenOpen",
            Keys.SCREEN_TYPES.all_PACKAGES
        )
        bundle.putString(
            "product_id",
            productDetail!!.authorId!!
        )
        bundle.putString(
            "username",
            ""
        )

        bundle.putSerializable(
            "product_detail",
            productDetail!!
        )
        // The screen-type constant doubles as the request code for the result.
        Transition.transitForResult(
            baseActivity!!,
            NextActivity::class.java,
            Keys.SCREEN_TYPES.all_PACKAGES,
            bundle,
            false
        )
    }

}
