/*
 * Shows the customer's current subscription plan and lets them open a purchase link in an external
 * viewer. When the view is created, it wires the click handlers, starts the asynchronous plan
 * request, and enables or greys out upgradeBT from the cached customer info's
 * allowPurchaseSubscription flag. A plan response with an id fills the plan card through
 * setPlanData. A response without an id adds SubscriptionFragment over frame_next instead. Tapping
 * upgradeBT fetches a link, builds a full URL from it and opens that URL.
 */
package com.talreRix.fragments.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.SubscriptionPlanData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class MySubscriptionFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setOnClickListener(this,requireView().findViewById(R.id.upgradeBT),requireView().findViewById(R.id.changePlanT),requireView().findViewById(R.id.subscrideBT),requireView().findViewById(R.id.backTv))
        // The request is asynchronous, so the button setup below always runs before the plan
        // response arrives.
        getMyPlan()
        val info = Dependencies.getCustomerInfo(baseActivity!!)
        // Both the cached customer info and its data are force-unwrapped, so a missing cached
        // value throws a NullPointerException here.
        if (info!!.data!!.allowPurchaseSubscription) {
            requireView().findViewById<Button>(R.id.upgradeBT).isEnabled = true
            requireView().findViewById<TextView>(R.id.textnoPlan).visibility = View.GONE
            requireView().findViewById<Button>(R.id.upgradeBT).alpha = (1.0).toFloat()
        } else {
            requireView().findViewById<Button>(R.id.upgradeBT).isEnabled = false
            requireView().findViewById<TextView>(R.id.textnoPlan).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.upgradeBT).alpha = (0.3).toFloat()
            requireView().findViewById<Button>(R.id.upgradeBT).backgroundTintList = ContextCompat.getColorStateList(baseActivity!!, R.color.dark_grey)
        }
    }


    /**
     * Assigned only inside the success callback of getMyPlan. setPlanData reads it only after that
     * assignment, so calling setPlanData earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var planData: SubscriptionPlanData

    private fun getMyPlan() {
        val params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("locale", Dependencies.getLocale(baseActivity!!)).build()

        RestClient.getApiInterface(baseActivity!!).getMySubscriptionPlan(params.map)
                .enqueue(object : ResponseResolver<BaseModel>(baseActivity, true, true) {
                    override fun success(baseModel: BaseModel) {
                        // The response can arrive after the fragment is detached or its view is
                        // destroyed. requireView would throw in that case, so the callback returns
                        // without touching the UI.
                        if (!this@MySubscriptionFragment.isAdded || this@MySubscriptionFragment.view == null) return
                        planData = baseModel.toResponseModel(SubscriptionPlanData::class.java)
                        // A null id is treated as "no current plan".
                        if (planData.id != null) {
                            requireView().findViewById<LinearLayout>(R.id.layoutLL).visibility = View.VISIBLE
                            requireView().findViewById<Button>(R.id.upgradeBT).visibility = View.VISIBLE
                            setPlanData()
                        }else{
                            // No current plan: open the plan list on top of this screen
                            val bundle = Bundle()
                            bundle.putString("callFrom", "profile")
                            val mySubscriptionFragment = SubscriptionFragment()
                            mySubscriptionFragment.arguments = bundle
                            val transaction = activity!!.supportFragmentManager.beginTransaction()
                            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            // The transaction uses add rather than replace, so this fragment stays
                            // underneath the plan list. No back stack entry is recorded in this
                            // transaction.
                            transaction.add(R.id.frame_next, mySubscriptionFragment).commit()
                        }
                    }

                    // Shows the API error message as a toast and leaves the card hidden.
                    override fun failure(error: APIError) {
                        showToast(error.message)
                    }
                })

    }

    /**
     * Chooses one of three card states. An active plan with daysLeft above 5, for example 6, gets
     * the green card with the expiry date. An active plan with 5 or fewer days, for example 5,
     * gets the red card with the text "5" plus the localized days-left string. Any other status
     * gets the red card with the expired text.
     */
    private fun setPlanData() {

      when {
          // The status comparison is case-sensitive. For an active plan, daysLeft must be
          // non-null, or the force-unwrap throws.
          planData.currentStatus.equals("active") && planData.daysLeft!!.toInt()>5 -> {
              requireView().findViewById<RelativeLayout>(R.id.greenCardRL).background=ContextCompat.getDrawable(baseActivity!!,R.drawable.greencard)
              requireView().findViewById<TextView>(R.id.dateTV).text=planData.expiryDatetime
              requireView().findViewById<TextView>(R.id.plane).visibility=View.VISIBLE
          }
          planData.currentStatus.equals("active") && planData.daysLeft!!.toInt()<=5->{
              requireView().findViewById<RelativeLayout>(R.id.greenCardRL).background=ContextCompat.getDrawable(baseActivity!!,R.drawable.redcard)
              requireView().findViewById<TextView>(R.id.plane).visibility=View.GONE
              requireView().findViewById<TextView>(R.id.dateTV).text=planData.daysLeft!!.toInt().toString()+" "+getString(R.string.days_left)
          }
          else->{
              requireView().findViewById<RelativeLayout>(R.id.greenCardRL).background=ContextCompat.getDrawable(baseActivity!!,R.drawable.redcard)
              requireView().findViewById<TextView>(R.id.plane).visibility=View.GONE
              requireView().findViewById<TextView>(R.id.dateTV).text=getString(R.string.expired)
          }
      }

        requireView().findViewById<TextView>(R.id.planeNameTV).text=planData.name
        requireView().findViewById<TextView>(R.id.priceTV).text=planData.price
        // duration is force-unwrapped. A value of 30 displays as "30" followed by the localized
        // days string.
        requireView().findViewById<TextView>(R.id.timePeriodTV).text=planData.duration!!.toInt().toString()+" "+getString(R.string.days)

        requireView().findViewById<Button>(R.id.upgradeBT).visibility = View.VISIBLE

        // A null image throws here. An empty image skips the Glide load, so planeImage keeps
        // whatever the layout sets.
        if (planData.image!!.isNotEmpty()){
            Glide.with(activity!!).load(planData.image).placeholder(R.drawable.vw_placeholder)
                    .into(requireView().findViewById(R.id.planeImage))
        }

    }

    override fun onClick(view: View?) {
        // Matches ids from com.diet.customer.R, so only those two ids trigger an action. Any other
        // clicked view falls through the when without effect.
        when (view!!.id) {
            com.diet.customer.R.id.backTv -> baseActivity!!.onBackPressed()
            com.diet.customer.R.id.upgradeBT -> getSubScriptionLink()
        }

    }

    /**
     * Requests a subscription link using the same session token and locale parameters as
     * getMyPlan. The response is mapped to SubscriptionFragment.SubModule.
     */
    private fun getSubScriptionLink() {
        val params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("locale", Dependencies.getLocale(baseActivity!!)).build()

        RestClient.getApiInterface(baseActivity!!).getSubscriptionLink(params.map)
                .enqueue(object : ResponseResolver<BaseModel>(baseActivity, true, true) {
                    override fun success(baseModel: BaseModel) {
                        val subModule = baseModel.toResponseModel(SubscriptionFragment.SubModule::class.java)
                        val domainString = Dependencies.getConfig(baseActivity!!).domainString
                        if (subModule.subscriptions != null) {
                            subModule.subscriptions = domainString + subModule.subscriptions
                            if (!subModule.subscriptions!!.startsWith("http://") && !subModule.subscriptions!!.startsWith("https://"))
                                subModule.subscriptions = "http://" + subModule.subscriptions
                            // The "&" separator expects the link to already carry a query string.
                            // A fragment without arguments throws here, and a missing callFrom is
                            // concatenated as the text "null". The id parameter is always sent
                            // empty.
                            val url_link = subModule.subscriptions + "&callFrom=" + arguments!!.getString("callFrom") + "&id="
                            Log.d("URL=", url_link)
                            // ACTION_VIEW hands the URL to whichever installed app handles it,
                            // typically a browser.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url_link))
                            startActivity(intent)
                        }
                    }

                    override fun failure(error: APIError) {
                        showToast(error.message)
                    }
                })
    }
}
