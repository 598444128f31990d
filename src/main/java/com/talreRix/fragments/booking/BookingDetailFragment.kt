/*
 * Shows one booking's details and lets the user act on it. It fetches the booking by the id in its
 * arguments and fills the screen from the returned MybookingModel. After each fetch, setData,
 * checkReqData and additionalInfoHandling run in that order, so the visibility checkReqData sets
 * overrides what setData chose for the reschedule views. setData also copies booking fields into
 * productDescription, which is later sent to the schedule screen and the review dialogs. Accepting
 * or rejecting a reschedule request, or an OK result from the schedule screen, triggers a fresh
 * fetch, while adding, editing or deleting a review updates productDescription and redraws the
 * review list in place.
 */
package com.talreRix.fragments.booking

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.ExpandableTextView
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.adapters.CommentAdapter
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.ListingReviewRatingDialog
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.models.BaseModel
import com.talreRix.models.myBooking.MybookingModel
import com.talreRix.models.product.Comment
import com.talreRix.models.product.Person
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import retrofit2.Call

/**
 * Serves as the click listener for the action views registered in onViewCreated, and onClick
 * dispatches on the view id.
 */
class BookingDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Replaced wholesale on each successful fetch. The render methods apply !! to the fields they
     * need, so a response without startTime, endTime, author or rescheduleActivity throws while
     * rendering.
     */
    private var bookingModel: MybookingModel = MybookingModel()
    /**
     * Filled from bookingModel by setProductData and replaced by the review dialog's result after
     * a review is posted or edited. It is put into the bundles for the schedule screen and the
     * review dialogs.
     */
    private var productDescription: ProductDescription = ProductDescription()
    /**
     * A booking whose bookingType equals this value, 2, gets no reschedule option and skips the
     * bottom action bar logic in setData.
     */
    private var SessionType = 2
    /**
     * Set to Codes.PostEditEvent.review after a review is added, edited or deleted. It starts at
     * -1 until then.
     */
    private var actionStatus = -1
    /**
     * Created once and attached in onViewCreated. setTimelineData pushes the reschedule history
     * into it after each fetch.
     */
    private var adapter: ActivityTimeLineAdapter = ActivityTimeLineAdapter()
    /**
     * A single Person that setProductData gives the other party's id before attaching it to
     * productDescription.
     */
    private var person = Person()
    /**
     * An empty list attached to productDescription as its initial comments.
     */
    private val comments = ArrayList<Comment>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_booking_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content stays hidden until the booking response arrives. At that point success shows
        // it and hides the progress bar.
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
        Utils.setOnClickListener(this, requireView().findViewById<TextView>(R.id.tvReschedule), requireView().findViewById<TextView>(R.id.tvAccept),
                requireView().findViewById<TextView>(R.id.chatButtonTV), requireView().findViewById<TextView>(R.id.tvDecline),
                requireView().findViewById<RelativeLayout>(R.id.nameRL),
                requireView().findViewById<AppCompatImageView>(R.id.authorImageBelow), requireView().findViewById<TextView>(R.id.addReviewTV))
        requireView().findViewById<RecyclerView>(R.id.rvTimeline).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvTimeline).adapter = adapter
        setHeader()
        // The booking id must come in the arguments, because arguments!! throws when none were
        // set. A missing key gives an empty id, which is still sent to the server. Every later
        // refresh repeats the same lookup.
        val tranId: String = arguments!!.getString("bookingId", "")
        getBookingDetail(tranId)
    }

    private fun getBookingDetail(tId: String) {
        // The request sends the session token, the value from getCurrentTimezoneOffset and the
        // transaction id.
        val params: CommonParams.Builder = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("offset", getCurrentTimezoneOffset())
                .add("transaction_id", tId)
        RestClient.getApiInterface(baseActivity).getBookingDetail(params.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity, false, true) {
            override fun success(baseModel: BaseModel) {
                // This callback runs asynchronously, so it returns early if the view has been
                // destroyed before the response arrives.
                if (view == null) return
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                bookingModel = baseModel.toResponseModel(MybookingModel::class.java)
                // The order matters. setData fills the labels and picks the reschedule visibility,
                // checkReqData then overrides that visibility for pending requests and for tense 0
                // or 1, and additionalInfoHandling fills the checkout-field card.
                setData()
                checkReqData()
                additionalInfoHandling()

            }

            override fun failure(error: APIError) {
                // On failure only a toast appears, and the content stays hidden.
                showToast(error.message)
            }
        })
    }

    /**
     * Shows the checkout-field card only when the booking has at least one field.
     * transactionCheckoutFields must be non-null, or the !! throws.
     */
    private fun additionalInfoHandling() {

        if (bookingModel.transactionCheckoutFields!!.size > 0) {
            requireView().findViewById<TextView>(R.id.tiitleAddFields).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.addfieldsCard).visibility = View.VISIBLE
            // A new adapter is built on every fetch, so a reload after an accept or reject
            // rebuilds this list.
            var adapter: BookingDetailAdapter = BookingDetailAdapter(bookingModel.transactionCheckoutFields!!, this@BookingDetailFragment)
            requireView().findViewById<RecyclerView>(R.id.addFieldsRV).adapter = adapter
            adapter.setOnItemClickListener(object : BookingDetailAdapter.OnItemClickListener {
                override fun onItemClick(postion: Int) {
                    // Tapping a field opens its finalValue as a URI with ACTION_VIEW. For example,
                    // a stored web address opens in whatever app handles it.
                    val webpage = Uri.parse(bookingModel.transactionCheckoutFields!![postion].finalValue)
                    val intent = Intent(Intent.ACTION_VIEW, webpage)
                    startActivity(intent)
                }
            })

        } else {
            requireView().findViewById<TextView>(R.id.tiitleAddFields).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.addfieldsCard).visibility = View.GONE
        }
    }

    /**
     * Decides the reschedule-request views. It runs after setData, and its three blocks run in
     * sequence, so a later block overrides an earlier one for the same view.
     */
    private fun checkReqData() {
        // This is the pending-incoming-request case. It needs acceptRequiredReschedule to be true,
        // a rescheduleAppointmentId other than -1 and tense 2, which setData labels upcoming. The
        // accept and decline buttons and the requested date and time then appear, and tvReschedule
        // is hidden.
        if (bookingModel.acceptRequiredReschedule!! && bookingModel.rescheduleAppointmentId!! != -1 && bookingModel.tense != null && bookingModel.tense!! == 2) {
            requireView().findViewById<TextView>(R.id.llRequestLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llRequestButton).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llRequestDetail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPendingStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReschedule).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.rescheduleCard).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.llRequestLayout).visibility = View.GONE
            // The requested date arrives in dd-MM-yyyy form and is shown as dd MMM yyyy. The
            // requested time is shown as received.
            requireView().findViewById<TextView>(R.id.tvRequestDate).text = DateUtils.getApiDateFromate(bookingModel.rescheduleRequestDate!!, "dd-MM-yyyy", "dd MMM yyyy")
            requireView().findViewById<TextView>(R.id.tvRequestTime).text = bookingModel.rescheduleRequestTime

        } else {
            requireView().findViewById<LinearLayout>(R.id.llRequestButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPendingStatus).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llRequestDetail).visibility = View.GONE
        }

        // The pending badge shows whenever a response is required. Otherwise, if the user can no
        // longer request and a reschedule id other than -1 exists, the badge shows the requested
        // text on the requested background.
        if (bookingModel.acceptRequiredReschedule!!) {
            requireView().findViewById<TextView>(R.id.tvPendingStatus).visibility = View.VISIBLE
        } else if (!bookingModel.canRequestReschedule!! && bookingModel.rescheduleAppointmentId != -1) {
            requireView().findViewById<TextView>(R.id.tvPendingStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPendingStatus).text = getString(R.string.requested)
            requireView().findViewById<TextView>(R.id.tvPendingStatus).background = ContextCompat.getDrawable(activity!!, R.drawable.requested_bg)

        }

        // Tense 1 or 0, labelled ongoing or past in setData, hides every reschedule view whatever
        // the checks above decided, because this block runs last.
        if (bookingModel.tense != null && (bookingModel.tense!! == 1 || bookingModel.tense!! == 0)) {
            requireView().findViewById<TextView>(R.id.llRequestLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llRequestButton).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.rescheduleCard).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPendingStatus).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReschedule).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llRequestDetail).visibility = View.GONE

        }

    }

    /**
     * Sets up the shared header: the title, a back button that hands off to the activity's back
     * handling, and a hidden logout icon.
     */
    private fun setHeader() {
        requireView().findViewById<TextView>(R.id.tvHeading).text = getString(R.string.booking_details)
        requireView().findViewById<RelativeLayout>(R.id.llBack).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.header_logout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.llBack).setOnClickListener {
            activity!!.onBackPressed()
        }
    }

    /**
     * Fills the title, image, date, time, price, reschedule visibility, timeline, bottom action
     * button and status badge from bookingModel. It then builds productDescription and the author
     * section.
     */
    @SuppressLint("SetTextI18n")
    private fun setData() {
        requireView().findViewById<AppCompatTextView>(R.id.tvBookingName).text = bookingModel.listingTitle
        requireView().findViewById<TextView>(R.id.llRequestLayout).text = getString(R.string.want_to_send_a_request_to_reschedule_this_class) + " " + getString(R.string.booking) + "?"
        // When listingImage is null or empty, the default image is set directly. Glide also shows
        // it as a placeholder while a real image loads.
        if (bookingModel.listingImage != null && bookingModel.listingImage!!.isNotEmpty()) {
            Glide.with(activity!!).load(bookingModel.listingImage).placeholder(R.drawable.default_image).into(requireView().findViewById<ImageView>(R.id.listingImage))
        } else
            requireView().findViewById<ImageView>(R.id.listingImage).setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.default_image))
        // Start and end are parsed from UTC timestamps with milliseconds. The time text joins them
        // as hh:mm aa-hh:mm aa, and the OLD fields receive the same values.
        requireView().findViewById<TextView>(R.id.tvBookingDate).text = DateUtils.getApiDateFromate(bookingModel.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")
        requireView().findViewById<TextView>(R.id.tvBookingTime).text = DateUtils.getApiDateFromate(bookingModel.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa") +
                "-" + DateUtils.getFormattedDateUTC(bookingModel.endTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")

        requireView().findViewById<TextView>(R.id.tvBookingDateOLD).text = DateUtils.getApiDateFromate(bookingModel.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")
        requireView().findViewById<TextView>(R.id.tvBookingTimeOLD).text = DateUtils.getApiDateFromate(bookingModel.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa") +
                "-" + DateUtils.getFormattedDateUTC(bookingModel.endTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")

        // A paid booking shows currencySymbol followed by the amount. When Utils.isInteger accepts
        // the price, it is printed through toInt, so no decimal part appears. The zero check
        // truncates, so a price of 0.5 converts to 0 and shows the free label, the same as a
        // booking marked free.
        if (!bookingModel.free!! && bookingModel.transactionPrice!!.toInt() != 0)
            requireView().findViewById<TextView>(R.id.tvBookingAmount).text = bookingModel.currencySymbol + (if (Utils.isInteger(bookingModel.transactionPrice!!)) bookingModel.transactionPrice!!.toInt() as Number else bookingModel.transactionPrice)

        else
            requireView().findViewById<TextView>(R.id.tvBookingAmount).text = getString(R.string.free)

        // Reschedule is offered only when bookingType differs from SessionType, tense is neither 1
        // nor 0 (null counts as eligible) and canRequestReschedule is true. checkReqData may still
        // change these views afterwards.
        if ((bookingModel.bookingType!! != SessionType) && (bookingModel.tense == null || bookingModel.tense!! != 1) && (bookingModel.tense == null || bookingModel.tense!! != 0)
                && bookingModel.canRequestReschedule!!) {
            requireView().findViewById<TextView>(R.id.tvReschedule).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.llRequestLayout).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.rescheduleCard).visibility = View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.tvReschedule).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.llRequestLayout).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.rescheduleCard).visibility = View.GONE
        }

        // rescheduleActivity must be non-null. An empty list hides the timeline section; otherwise
        // the adapter is refreshed.
        if (bookingModel.rescheduleActivity!!.size == 0) {
            requireView().findViewById<TextView>(R.id.tvActivityTL).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cvActvityTL).visibility = View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvActivityTL).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cvActvityTL).visibility = View.VISIBLE
            setTimelineData()
        }
        // Runs on every fetch, so productDescription is refreshed from the latest booking before
        // any schedule or review action.
        setProductData()
        // The bottom action bar depends on tense, and only for bookings whose type differs from
        // SessionType. For tense 0 the view-chat button shows only when a chat channel exists and
        // the room type is neither 2 nor 3. Without a channel, bottomRL keeps whatever visibility
        // it already had.
        if (bookingModel.bookingType!! != SessionType && bookingModel.tense != null && bookingModel.tense!! == 0) {
            if (bookingModel.isChannelIdPresent) {
                requireView().findViewById<RelativeLayout>(R.id.bottomRL).visibility = View.GONE
                when (bookingModel.appointmentRoomType) {
                    2 -> {
                        requireView().findViewById<RelativeLayout>(R.id.bottomRL).visibility = View.GONE
                    }
                    3 -> {
                        requireView().findViewById<RelativeLayout>(R.id.bottomRL).visibility = View.GONE
                    }
                    else -> {
                        requireView().findViewById<RelativeLayout>(R.id.bottomRL).visibility = View.VISIBLE
                    }
                }
                requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.view_chat)
            }


        } else if (bookingModel.bookingType!! != SessionType && bookingModel.tense != null && bookingModel.tense!! == 1) {
            // For tense 1 the bar is shown. Room types 2 and 3 get the join-meeting label, and any
            // other type gets the start-chat label.
            requireView().findViewById<RelativeLayout>(R.id.bottomRL).visibility = View.VISIBLE
            when (bookingModel.appointmentRoomType) {
                2 -> {
                    requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.join_meeting)
                }
                3 -> requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.join_meeting)
                else -> requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.start_chat)

            }
        } else if (bookingModel.bookingType!! != SessionType && bookingModel.tense != null && bookingModel.tense!! == 2) {
            // Tense 2 uses the same labels, but the button is dimmed to 0.7 alpha. onClick answers
            // a tap with a snackbar instead of acting.
            requireView().findViewById<RelativeLayout>(R.id.bottomRL).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.chatButtonTV).alpha = 0.7f
            when (bookingModel.appointmentRoomType) {
                2 -> requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.join_meeting)
                3 -> requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.join_meeting)
                else -> requireView().findViewById<TextView>(R.id.chatButtonTV).text = getString(R.string.start_chat)
            }
        }
        // Sets the status badge: tense 2 is upcoming, 1 is ongoing, and 0, null or any other value
        // falls through to past.
        if (bookingModel.tense != null && bookingModel.tense!! == 2) {
            requireView().findViewById<TextView>(R.id.tvPending).text = getString(R.string.upcoming)
            requireView().findViewById<TextView>(R.id.tvPending).background = ContextCompat.getDrawable(baseActivity!!, R.drawable.upcoming_bg)
        } else if (bookingModel.tense != null && bookingModel.tense!! == 1) {
            requireView().findViewById<TextView>(R.id.tvPending).text = getString(R.string.ongoing)
            requireView().findViewById<TextView>(R.id.tvPending).background = ContextCompat.getDrawable(baseActivity!!, R.drawable.ongoing_bg)
        } else {
            requireView().findViewById<TextView>(R.id.tvPending).text = getString(R.string.past)
            requireView().findViewById<TextView>(R.id.tvPending).background = ContextCompat.getDrawable(baseActivity!!, R.drawable.completed_bg)
        }
        // author must be non-null.
        setAuthorData(bookingModel.author!!)
    }

    /**
     * Fills the author card. The about section appears only when the description is non-empty.
     */
    private fun setAuthorData(person: Person) {
        // The author label text comes from the app config, not from a string resource.
        requireView().findViewById<TextView>(R.id.authorTV).text = Dependencies.getConfig(baseActivity!!).authorLabel
        if (person.description != null && person.description!!.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.aboutMeLL).visibility = View.VISIBLE
            requireView().findViewById<ExpandableTextView>(R.id.authorDecTV).text = person.description!!
        } else requireView().findViewById<LinearLayout>(R.id.aboutMeLL).visibility = View.GONE
        // For avgRating 4.5 and reviewsCount 12, this reads 4.5 (12, then the reviews string and a
        // closing parenthesis.
        requireView().findViewById<AppCompatTextView>(R.id.authorRatingTV).text = person.avgRating.toString() + " (" + person.reviewsCount + " " + getString(R.string.reviews) + ")"
        requireView().findViewById<AppCompatTextView>(R.id.createrNameTVBelow).text = "${person.givenName} ${person.familyName}"
        // When there is no image URL, the view keeps the image it already had.
        if (!person.imageUrl.isNullOrEmpty()) {
            Glide.with(this).load(person.imageUrl).apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder)).circleCrop()
                    .into(requireView().findViewById<AppCompatImageView>(R.id.authorImageBelow))
        }
        // Toggles the description between expanded and collapsed and swaps the link text to match.
        requireView().findViewById<TextView>(R.id.readMoreAbout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (requireView().findViewById<ExpandableTextView>(R.id.authorDecTV).isExpanded) {
                    requireView().findViewById<ExpandableTextView>(R.id.authorDecTV).collapse()
                    requireView().findViewById<TextView>(R.id.readMoreAbout).text = getString(R.string.view_more)
                } else {
                    requireView().findViewById<ExpandableTextView>(R.id.authorDecTV).expand()
                    requireView().findViewById<TextView>(R.id.readMoreAbout).text = getString(R.string.view_less)
                }
            }
        })
        // Posted so the check runs after layout, when lineCount reflects the wrapped text. The
        // link appears only when the description has more than baseActivity.viewMoreLineNo lines.
        requireView().findViewById<ExpandableTextView>(R.id.authorDecTV).post(object : Runnable {
            override fun run() {
                if (requireView().findViewById<ExpandableTextView>(R.id.authorDecTV).lineCount > baseActivity!!.viewMoreLineNo) {
                    requireView().findViewById<TextView>(R.id.readMoreAbout).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.readMoreAbout).visibility = View.GONE
                }
            }
        })

    }

    /**
     * Opens the author's profile in NextActivity with request code 14. onActivityResult in this
     * class does not act on that code.
     */
    private fun goToExpert() {
        val b = Bundle()
        b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        b.putString("person_id", bookingModel.author!!.id)
        b.putBoolean("is_back_sm_screen", true)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, 14, b, false)
    }

    /**
     * Copies booking fields into productDescription for the schedule screen and the review
     * dialogs. bookingDuration, currencySymbol and transactionPrice must be non-null.
     */
    private fun setProductData() {
        productDescription.listingId = bookingModel.listingId
        productDescription.datetimeCombinationUnit = bookingModel.startTime
        productDescription.transactionProcessId = bookingModel.transactionId
        productDescription.slotInterval = bookingModel.bookingDuration!!
        productDescription.currencySymbol = bookingModel.currencySymbol!!
        productDescription.customPrice = bookingModel.transactionPrice!!
        productDescription.listingId = bookingModel.listingId
        productDescription.title = bookingModel.listingTitle
        // The person attached here carries the other party's id, not the author's.
        person.id = bookingModel.otherPersonId
        productDescription.person = person
        productDescription.comments = comments
    }

    /**
     * Pushes the reschedule history into the timeline adapter.
     */
    private fun setTimelineData() {
        adapter.notifyData(bookingModel.rescheduleActivity!!)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAccept -> acceptRequest()
            R.id.tvDecline -> rejectRequest()
            R.id.tvReschedule -> checkAcceptRequest()
            R.id.authorImageBelow, R.id.nameRL -> goToExpert()
            R.id.addReviewTV -> addReview()
            R.id.chatButtonTV -> {
                // For tense 0, the booking's chat opens if the other party is not the current
                // user. For tense 1, appointmentRoomType chooses between chat, the daily link and
                // the zoom link. For tense 2, a snackbar is the only response.
                if (bookingModel.tense != null && bookingModel.tense!! == 0) {
                    if (!bookingModel.otherPersonId.equals(Dependencies.getCustomerInfo(activity!!)!!.data!!.personId)) {
                        // The chat id joins the listing and transaction ids; for example, listing
                        // 42 and transaction 7 give 42_7. Comparing otherPersonId with the
                        // logged-in person id stops users from messaging themselves.
                        Utils.openChat(bookingModel.listingId!!.toString() + "_" + bookingModel.transactionId.toString(), bookingModel.otherPersonId!!.toString(), "")
                    } else Utils.snackBar(activity!!, getString(R.string.you_cannot_send_a_message_to_yourself), 0)
                }
                else if (bookingModel.tense != null && bookingModel.tense!! == 1) {
                    // Room type 1 opens chat and passes authorEmail, which must be non-null. Type
                    // 3 passes appointmentDailyLink to goToZoom, and every other type passes
                    // appointmentZoomLink.
                    if (bookingModel.appointmentRoomType == 1) {
                        if (!bookingModel.otherPersonId.equals(Dependencies.getCustomerInfo(activity!!)!!.data!!.personId)) {
                            Utils.openChat(bookingModel.listingId!!.toString() + "_" + bookingModel.transactionId.toString(), bookingModel.otherPersonId!!.toString(), bookingModel.authorEmail!!)
                        } else Utils.snackBar(activity!!, getString(R.string.you_cannot_send_a_message_to_yourself), 0)
                    }
                    else if ( bookingModel.appointmentRoomType == 3) {
                        goToZoom(bookingModel.appointmentDailyLink)
                    }
                    else {
                        goToZoom(bookingModel.appointmentZoomLink)
                    }
                } else if (bookingModel.tense != null && bookingModel.tense!! == 2) {
                    Utils.snackBar(activity!!, getString(R.string.you_booking_start_time), requireView().findViewById<TextView>(R.id.chatButtonTV), 0)

                }
            }
        }
    }

    /**
     * Declines the pending request identified by rescheduleAppointmentId. On success the booking
     * is fetched again, so the request views are recomputed from the server state.
     */
    private fun rejectRequest() {
        val params: CommonParams = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("transaction_id", bookingModel.transactionId!!)
                .add("reschedule_appointment_id", bookingModel.rescheduleAppointmentId!!).build()
        val call: Call<BaseModel> = RestClient.getApiInterface(activity!!).rejectRescheduleAppointment(params.map)
        call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(t: BaseModel?) {
                getBookingDetail(arguments!!.getString("bookingId", ""))
            }

            override fun failure(error: APIError?) {
                showToast(error!!.message)
            }
        })
    }

    /**
     * Blocks a new reschedule while an incoming request still needs an answer.
     */
    private fun checkAcceptRequest() {
        if (bookingModel.acceptRequiredReschedule!!) {
            showToast(getString(R.string.please_respond_to_request_first))
        } else gotoScheduleBooking()
    }

    /**
     * Uses the same parameters as rejectRequest but calls the accept endpoint. Success reloads the
     * booking so the screen is redrawn from the updated data.
     */
    private fun acceptRequest() {
        val params: CommonParams = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("transaction_id", bookingModel.transactionId!!)
                .add("reschedule_appointment_id", bookingModel.rescheduleAppointmentId!!).build()
        val call: Call<BaseModel> = RestClient.getApiInterface(activity!!).acceptRescheduleAppointment(params.map)
        call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(t: BaseModel?) {
                getBookingDetail(arguments!!.getString("bookingId", ""))
            }

            override fun failure(error: APIError?) {
                showToast(error!!.message)
            }
        })
    }

   /**
    * Sends productDescription to the schedule screen in reschedule mode with request code
    * Keys.SCREEN_TYPES.SCHEDULE. onActivityResult checks that same code before reloading.
    */
   fun gotoScheduleBooking() {
        val b = Bundle()
        b.putSerializable("listingData", productDescription)
        b.putString("booking_type", "reschedule")
        b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SCHEDULE)
        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.SCHEDULE, b, false)
    }

    /**
     * Opens the review dialog for a new review. When the review posts, the dialog's
     * ProductDescription replaces productDescription, and the comment list and heading count are
     * redrawn from it.
     */
    private fun addReview() {
        val b = Bundle()
        b.putSerializable("product_detail", productDescription)
        b.putBoolean("commentData", false)
        val dialog = ListingReviewRatingDialog()
        dialog.arguments = b
        dialog.show(activity!!.supportFragmentManager, dialog.tag)
        dialog.setAddReviewCallBack(object : ListingReviewRatingDialog.addViewCallBack {
            override fun addNewReview(detail: ProductDescription) {
                Utils.snackBar(activity!!, getString(R.string.review_posted), requireView().findViewById<TextView>(R.id.addReviewTV), 1)
                productDescription = detail
                actionStatus = Codes.PostEditEvent.review
                setCommentData(detail.comments!!)
                setReviewCount()
            }
        })
    }

    /**
     * Builds the heading from reviewCount. A count of 0 shows only the plural label, 1 shows 1
     * plus the singular label, and 3 shows 3 plus the plural label. A null count throws at the !!
     * in the second check.
     */
    @SuppressLint("SetTextI18n")
    private fun setReviewCount() {
        if (productDescription.reviewCount == 0) requireView().findViewById<TextView>(R.id.tvReviewHeading).text = getString(R.string.reviews)
        else if (productDescription.reviewCount!! < 2)
            requireView().findViewById<TextView>(R.id.tvReviewHeading).text = "${productDescription.reviewCount} " + getString(R.string.review)
        else
            requireView().findViewById<TextView>(R.id.tvReviewHeading).text = "${productDescription.reviewCount} " + getString(R.string.reviews)

    }

    /**
     * Hides the whole review section when the config turns comments off. Otherwise showPostComment
     * first sets the add-review link from login state, then checkAllReadComment may hide it, so
     * these calls must stay in this order.
     */
    private fun setCommentData(comments: ArrayList<Comment>) {
        if (Dependencies.getConfig(activity!!).showComments!!) {
            showPostComment()
            if (comments.isNotEmpty()) {
                checkAllReadComment(comments)
                requireView().findViewById<TextView>(R.id.noReviewFoundTV).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvReview).visibility = View.VISIBLE
                setCustomReviewUI(comments)
            } else {
                // showPostComment runs again here, so with no comments a logged-in user still sees
                // the add-review link.
                hideCommentRecycalVIew()
                showPostComment()
            }
        } else requireView().findViewById<LinearLayout>(R.id.llReview).visibility = View.GONE
    }

    /**
     * Needs a non-empty list, because only the first comment's author is compared with the current
     * person id. A match hides the add-review link, and a logged-out user never sees it.
     */
    private fun checkAllReadComment(comments: java.util.ArrayList<Comment>) {
        if (Dependencies.isUserLogin(activity!!))
            if (comments[0].person!!.id!!.equals(Dependencies.getPersonID(activity!!))) requireView().findViewById<TextView>(R.id.addReviewTV).visibility = View.GONE else {
                requireView().findViewById<TextView>(R.id.addReviewTV).visibility = View.VISIBLE
            }
        else requireView().findViewById<TextView>(R.id.addReviewTV).visibility = View.GONE
    }

    /**
     * Shows the add-review link only to a logged-in user.
     */
    private fun showPostComment() {
        if (Dependencies.isUserLogin(activity!!)) requireView().findViewById<TextView>(R.id.addReviewTV).visibility = View.VISIBLE else requireView().findViewById<TextView>(R.id.addReviewTV).visibility = View.GONE
    }

    /**
     * Empty state: the review section stays visible, but the list is swapped for the no-reviews
     * text.
     */
    private fun hideCommentRecycalVIew() {
        requireView().findViewById<RecyclerView>(R.id.rvReview).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llReview).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.noReviewFoundTV).visibility = View.VISIBLE
    }

    /**
     * Builds a new CommentAdapter on each call, giving it the listing id and the current person
     * id. The adapter sends edits to editReview and deletions to apiDeleteComment.
     */
    private fun setCustomReviewUI(comments: java.util.ArrayList<Comment>) {
        requireView().findViewById<LinearLayout>(R.id.llReview).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvReview).layoutManager = LinearLayoutManager(activity!!)
        val adapter = CommentAdapter(activity!!, comments, productDescription.listingId, Dependencies.getPersonID(activity!!), object : OnCommentDeletedListener {
            override fun onCommentEdit(comment: Comment, position: Int) {
                editReview(comment)
            }

            override fun onCommentDeleted(comt: Comment, position: Int) {
                actionStatus = Codes.PostEditEvent.review
                apiDeleteComment(comt, position)
            }
        }, "detailsComments")
        requireView().findViewById<RecyclerView>(R.id.rvReview).adapter = adapter
    }

    /**
     * Opens the same dialog in edit mode, with the comment passed under category_data. Its
     * callback redraws the comments but leaves the review count as it was and shows no snackbar.
     */
    private fun editReview(comment: Comment) {
        val b = Bundle()
        b.putSerializable("product_detail", productDescription)
        b.putBoolean("edit_task", true)
        b.putSerializable("category_data", comment)
        val dialog = ListingReviewRatingDialog()
        dialog.arguments = b
        dialog.show(activity!!.supportFragmentManager, dialog.tag)
        dialog.setAddReviewCallBack(object : ListingReviewRatingDialog.addViewCallBack {

            override fun addNewReview(detail: ProductDescription) {
                productDescription = detail
                actionStatus = Codes.PostEditEvent.review
                setCommentData(detail.comments!!)
            }
        })
    }


    /**
     * Deletes the comment on the server, identified by community, session, listing and comment id.
     * The response holds the remaining comments, which replace the list's contents in place.
     */
    private fun apiDeleteComment(comment: Comment, position: Int) {
        val params: CommonParams = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID).
                add("session_token", Dependencies.getSessionToken(activity!!)).add("listing_id", productDescription.listingId!!).add("comment_id", comment.id!!).build()
        val call: Call<BaseModel> = RestClient.getApiInterface(activity!!).deleteComment(params.map)
        call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                val comments = baseModel.toResponseModel(Array<Comment>::class.java)
                Utils.snackBar(activity!!, getString(R.string.review_deleted), 1)
                productDescription.comments!!.clear()
                productDescription.comments!!.addAll(comments)
                // The count is decremented locally; for example, 3 becomes 2 and the heading reads
                // 2 plus the plural label. A null count throws.
                productDescription.reviewCount = productDescription.reviewCount!! - 1
                // The average rating is taken from the response rather than recomputed here.
                productDescription.listAvgRating = baseModel.listAvgRating
                setReviewCount()
                setCommentData(productDescription.comments!!)
            }

            override fun failure(error: APIError) {
                Utils.snackBar(activity!!, error.message, 0)
            }
        })
    }

    /**
     * Reloads the booking only when the schedule screen returns RESULT_OK. Other request codes and
     * cancelled results leave the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Keys.SCREEN_TYPES.SCHEDULE && resultCode == Activity.RESULT_OK) {
            getBookingDetail(arguments!!.getString("bookingId", ""))
        }

    }
}
