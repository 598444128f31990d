/*
 * Shows the enrolled sessions for the stored session token in a vertical list, and opens a detail
 * screen when a row is tapped. onViewCreated labels the screen with the configured session label,
 * attaches the MyEnrollAdapter held by the fragment, and then requests the enrolled sessions from
 * the API. On success the response replaces the fragment's sessionData list, which is also the
 * list handed to the adapter, so a tapped position indexes the same item in both. An empty result
 * swaps the list for a no-sessions panel.
 */
package com.talreRix.fragments.homepage.groupSessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import retrofit2.Call

class MyEnrollSessionFragment : BaseFragment() {
    private lateinit var appConfig: AppConfig

    private val sessionData: ArrayList<SessionTimeSlotModule> = ArrayList()
    /**
     * Created with the fragment rather than with the view, so the same adapter instance is
     * reattached whenever the view is recreated.
     */
    private val sessionAdapter: MyEnrollAdapter = MyEnrollAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_enroll_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appConfig = Dependencies.getConfig(getBaseActivity()!!)
        view.findViewById<TextView>(R.id.textError).text =
            getString(R.string.you_don_t_have_any_enroll) + " " + appConfig.sessionLabel
        view.findViewById<TextView>(R.id.titleTV).text =
            getString(R.string.my_) + " " + appConfig.sessionLabel
        // The adapter is attached before the request starts, so the response handler only has to
        // push data into it.
        setAdapter()
        getEnrollSessions()
        view.findViewById<ImageView>(R.id.backTv).setOnClickListener(View.OnClickListener { getBaseActivity()!!.onBackPressed() })
    }

    private fun setAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rvMySession)
            .setLayoutManager(LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.rvMySession).adapter = sessionAdapter

        sessionAdapter.callback(object : MyEnrollAdapter.ItemCallback {
            override fun sessionDetail(position: Int) {
                // position comes from the adapter. Once notifySessionData has run, the adapter's
                // list is this same sessionData object, so position indexes the tapped session
                // directly.
                goToSessionDetail(sessionData[position])
            }
        })
    }

    private fun goToSessionDetail(sessionTimeSlotModule: SessionTimeSlotModule) {
        val bundle: Bundle = Bundle()
        // The detail screen receives the session id, the SESSION_DETAIL screen type and isBuy set
        // to true. SESSION_DETAIL is also passed as the request code to transitForResult.
        bundle.putSerializable("session_id", sessionTimeSlotModule.id)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
        bundle.putBoolean("isBuy", true)
        Transition.transitForResult(
            activity!!,
            NextActivity::class.java,
            Keys.SCREEN_TYPES.SESSION_DETAIL,
            bundle, false
        )
    }

    private fun getEnrollSessions() {
        // The request carries the stored session token and the value returned by
        // getCurrentTimezoneOffset.
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("offset", getCurrentTimezoneOffset())
            .build()

        val item: Call<BaseModel> = RestClient.getApiInterface(context).getEnrollSession(
            params.map
        )
        item.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // The response can arrive after the view is destroyed. Returning here keeps the
                // requireView calls below from throwing.
                if (this@MyEnrollSessionFragment.view == null) return
                val sessionDataArray =
                    baseModel.toResponseModel(Array<SessionTimeSlotModule>::class.java)
                // Results replace the earlier list, so a second call on the same fragment
                // instance (for example after the view is recreated) does not duplicate entries.
                sessionData.clear()
                sessionData.addAll(sessionDataArray)
                // With no sessions, only the empty-state panel is shown and the adapter is not
                // notified. Otherwise the list is shown and redrawn.
                if (sessionData.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.rlNoProduct)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<RecyclerView>(R.id.rvMySession)
                        .setVisibility(View.GONE)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.rlNoProduct)
                        .setVisibility(View.GONE)
                    requireView().findViewById<RecyclerView>(R.id.rvMySession)
                        .setVisibility(View.VISIBLE)
                    sessionAdapter.notifySessionData(sessionData)
                }
            }

            override fun failure(error: APIError) {
                // On failure, only a toast with the error message is shown. The list and
                // empty-state visibility are left as they were.
                showToast(error.message)
            }
        })
    }

}
