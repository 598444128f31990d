/*
 * Shows the signed-in customer's notifications and lets the user open, mark read or clear them,
 * keeping the fetched items in a list field that outlives the fragment's view. onViewCreated sets
 * up the header and then calls callApi, which either reuses that list or fetches it from the
 * server and hands it to setData. setData binds the list to the RecyclerView and routes each tap
 * to a screen chosen by notification type, firing readNotificationApi on the way. The header's
 * clear option confirms through a bottom sheet, then calls clearAllNotification. Successful read
 * and clear calls write the new unread count into the stored customer info.
 */
package com.talreRix.fragments.homepage.notification

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.models.NotificationData
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import com.talreRix.dialog.DialogBottomSheetFragment
import com.talreRix.listeners.DialogButtonCallBack
import org.json.JSONObject

class NotificationFragment : BaseFragment() {

    /**
     * Holds items between view recreations of the same fragment instance; an empty server result
     * leaves it empty, so the next view creation fetches again instead of reusing it.
     */
    val arrayListNotification = ArrayList<NotificationData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader()
        callApi()
    }

    private fun callApi() {
        val customerInfo = Dependencies.getCustomerInfo(baseActivity!!)!!

        customerInfo.data
        // A non-empty list means a fetch already succeeded for this instance, so it is shown
        // without another request.
        if (arrayListNotification.isNotEmpty()) {
            setData(arrayListNotification)
        } else {
            val params = CommonParams.Builder()
                    .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                    .build()

            RestClient.getApiInterface(activity!!).getNotification(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {

                override fun success(baseModel: BaseModel) {
                    // The response body becomes an array of NotificationData that is appended to
                    // the list, not swapped in, so the list must be empty beforehand, which the
                    // else branch guarantees.
                    val datas = baseModel.toResponseModel(Array<NotificationData>::class.java)
                    arrayListNotification.addAll(datas)
                    // The reply can arrive after the view is destroyed; the items are still kept
                    // in the list so the next view shows them without fetching.
                    if (view == null) return
                    // With zero items the empty-state layout replaces the list, and the clear
                    // option that setHeader made visible is hidden again.
                    if (arrayListNotification.isEmpty()) {
                        view!!.findViewById<RelativeLayout>(R.id.noNotificationRL).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.notificationRV).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tvHeaderOption).visibility = View.GONE
                    } else
                        setData(arrayListNotification)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
        }
    }

    private fun setData(notificationData: ArrayList<NotificationData>) {
        view!!.findViewById<RecyclerView>(R.id.notificationRV).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        val notificationAdapter = NotificationAdapter(baseActivity, notificationData)
        view!!.findViewById<RecyclerView>(R.id.notificationRV).adapter = notificationAdapter
        notificationAdapter.setOnItemClickListener(object : NotificationAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                // position indexes the same list given to the adapter, so the two must stay in
                // step.
                val itemData: NotificationData = notificationData[position]


                // The read request runs in the background and navigation does not wait for it.
                // Types 17, 11, 6, 3 and 7 open booking detail, 8 opens course detail, 18 and 19
                // open session detail, and any other value only triggers this read call.
                readNotificationApi(itemData) //api to read selected notification

                // open the screen that matches the notification type
                when (itemData.notificationType.toString()) {
                    "17" -> gotoBookingDetail(itemData)
                    "11" -> gotoBookingDetail(itemData)
                    "6" -> gotoBookingDetail(itemData)
                    "3" -> gotoBookingDetail(itemData)
                    "7" -> gotoBookingDetail(itemData)
                    "8" -> baseActivity!!.goToCourseDetail(itemData.meta!!.courseId!!)
                    "18" -> {
                        // Both session types build the same bundle, with isBuy set to true and
                        // SCREEN_TYPES.SESSION_DETAIL used both as the screen selector and as the
                        // request code.
                        val bundle = Bundle()
                        bundle.putSerializable("session_id", itemData.meta!!.sessionId)
                        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
                        bundle.putBoolean("isBuy", true)
                        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.SESSION_DETAIL, bundle, false)
                    }
                    "19" -> {
                        val bundle = Bundle()
                        bundle.putSerializable("session_id", itemData.meta!!.sessionId)
                        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
                        bundle.putBoolean("isBuy", true)
                        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.SESSION_DETAIL, bundle, false)
                    }
                }

            }
        })
    }

    /**
     * The booking id comes from meta.transactionId and booking_type is always "reschedule"; a
     * notification without meta makes the !! throw.
     */
    fun gotoBookingDetail(booking: NotificationData) {
        val bundle = Bundle()
        bundle.putString("bookingId", booking.meta!!.transactionId.toString())
        bundle.putString("booking_type", "reschedule")
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BOOKING_DETAIL)
        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.BOOKING_DETAIL, bundle, false)
    }

    private fun readNotificationApi(data: NotificationData) {
        // Only unread items send a request. isRead is not changed here, so tapping the same unread
        // item again in this list sends another request.
        if (!data.isRead) {
            val params = CommonParams.Builder()
                    .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                    .add("notification_id", data.id!!.toString())
                    .build()

            RestClient.getApiInterface(activity!!).readNotification(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {

                override fun success(baseModel: BaseModel) {
                    // The server returns the remaining unread count in data; it replaces
                    // notificationCount in the saved customer info rather than decrementing it
                    // locally.
                    val i = JSONObject(baseModel.data.toString()).getInt("notification_count")
                    val customerInfo = Dependencies.getCustomerInfo(baseActivity!!)!!
                    customerInfo.data!!.notificationCount = i
                    Dependencies.saveCustomerInfo(baseActivity!!, customerInfo)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
        }
    }

    /**
     * Every lookup uses view!!, so this must run after onCreateView has returned, which
     * onViewCreated guarantees.
     */
    private fun setHeader() {
        view!!.findViewById<TextView>(R.id.tvHeading).text = getString(R.string.notifications)
        view!!.findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.header_logout).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tvHeaderOption).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvHeaderOption).text = getString(R.string.clear_all)

        view!!.findViewById<RelativeLayout>(R.id.llBack).setOnClickListener {
            activity!!.onBackPressed()
        }

        // "No" only dismisses the sheet; "Yes" dismisses it, switches to the empty state and then
        // sends the clear request.
        view!!.findViewById<TextView>(R.id.tvHeaderOption).setOnClickListener {

            val dialog = DialogBottomSheetFragment(getString(R.string.want_to_clear_notifications), getString(R.string.no), getString(R.string.yes_text),
                    object : DialogButtonCallBack {
                        override fun onSubmit(dialogFragment: Dialog?) {
                            dialogFragment!!.dismiss()
                            // The empty state is shown before the server answers, so if the
                            // request fails the list stays hidden while the list field still holds
                            // the items, and only a toast appears.
                            view!!.findViewById<RelativeLayout>(R.id.noNotificationRL).visibility = View.VISIBLE
                            view!!.findViewById<RecyclerView>(R.id.notificationRV).visibility = View.GONE
                            view!!.findViewById<TextView>(R.id.tvHeaderOption).visibility = View.GONE
                            clearAllNotification()
                        }

                        override fun onCancel(dialogFragment: Dialog?) {
                            dialogFragment!!.dismiss()
                        }
                    }, ""
            )
            dialog.show(activity!!.supportFragmentManager, "")
        }
    }

    internal fun clearAllNotification() {
        val params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .build()
        // This call passes false as its second flag, the same as the read call, where the initial
        // fetch passes true.
        RestClient.getApiInterface(activity!!).clearNotification(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
            override fun success(baseModel: BaseModel) {
                // The list field is cleared only after the server confirms, so a later view
                // creation fetches again, and the stored unread count is set to 0 to match.
                arrayListNotification.clear()

                val customerInfo = Dependencies.getCustomerInfo(baseActivity!!)!!
                customerInfo.data!!.notificationCount = 0
                Dependencies.saveCustomerInfo(baseActivity!!, customerInfo)
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }
}
