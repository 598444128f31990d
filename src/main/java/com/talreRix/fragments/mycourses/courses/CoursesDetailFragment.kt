/*
 * Shows one course's detail screen, fetched by id, and runs the course's review and purchase
 * flows. getCoursesDetail fills the header, price, stats, author, reviews, lessons and similar
 * courses, then asks HippoConfig for payment methods. coursesDetail stays null until that request
 * succeeds, and click handlers and callbacks dereference it, so they depend on the load finishing
 * first. Every review action (add, edit, delete, view all) replaces the contents of the shared
 * commentsList and re-renders through setCommentData. The small classes at the end are response
 * and payment callbacks that keep a reference to the fragment and call its internal members.
 */
package com.talreRix.fragments.mycourses.courses

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.sydedex.PrePaymentCallBack
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.adapters.CommentAdapter
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Constants.State
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.mycourses.CoursesReviewFragment
import com.talreRix.fragments.mycourses.FullVideoActivity
import com.talreRix.fragments.mycourses.LessonAdapter
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.models.AppConfig.DeepLinkingConifg
import com.talreRix.models.BaseModel
import com.talreRix.models.CoursesDetailData
import com.talreRix.models.TransactionResponse
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.product.Comment
import com.talreRix.models.product.PackagesData
import com.talreRix.models.product.Person
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.courses_detail_fragment.*

import org.json.JSONObject

/**
 * Listens for clicks on the seven views registered in onViewCreated, and onClick routes each by
 * view id.
 */
class CoursesDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read from the "product_id" argument, 0 when the key is absent, and sent as course_id to the
     * detail, buy, comment-list and delete calls.
     */
    private var courseId: Int = 0
    /**
     * Last toolbar state seen by the offset listener, so onToolBarChange runs only when the state
     * changes.
     */
    private var mCurrentState = Constants.State.IDLE
    /**
     * Null until the detail response arrives. It is internal so the callback classes below can
     * read it, and its nested commentsList is the one list every review flow mutates.
     */
    internal var coursesDetail: CoursesDetailData? = null
    private var param1: String? = null
    val packageList = ArrayList<PackagesData>()
    /**
     * Appended to by onMethodReceived with gateways whose allowed currencies include the course
     * currency, and never cleared in this file.
     */
    val paymentMethodSupported = ArrayList<AddedPaymentGateway>()
    /**
     * Set by onPaymentSuccess so the confirmation screen is pushed at most once for this fragment
     * instance.
     */
    var bookingDone: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.courses_detail_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setOnClickListener(this,
            viewAllCommentTV,
            previewRL,
            addReviewTV,
            purchaseTV,
            shareIV,
            nameRL,
            authorImageBelow
        )
        // The fragment needs arguments: when they are null the safe call yields null and !!
        // throws.
        courseId = arguments?.getInt("product_id", 0)!!
        setHeader()
        // Starts the detail request, which hides the content until it answers, before wiring the
        // scroll listener and share icon.
        getCoursesDetail()
        setHeaderScroll()
        shareOptionEnable()
        // Joins a localized prefix with the configured courses label, separated by a space.
        moreCoursesTv.text = getString(R.string.similler_) +" "+ Dependencies.getConfig(baseActivity!!).coursesLabel
        authorTV.text = Dependencies.getConfig(activity!!).authorLabel
    }

    /**
     * Shows the share icon only when deep linking is enabled; a missing deepLinkingData makes !!
     * throw, and the catch hides the icon.
     */
    private fun shareOptionEnable() {
        try {
            val deepLinkingData: DeepLinkingConifg =
                Dependencies.getConfig(baseActivity!!).deepLinkingData!!

            if (deepLinkingData.isEnabled) {
                shareIV.visibility = View.VISIBLE
            } else {
                shareIV.visibility = View.GONE
            }
        } catch (e: Exception) {
            shareIV.visibility = View.GONE
        }
    }

    /**
     * The vertical offset is 0 or negative as the bar collapses. COLLAPSED is chosen when its
     * absolute value is within 50 of the total scroll range: with a range of 400, an offset of
     * -360 gives 360 >= 350 (collapsed), while -300 falls to IDLE.
     */
    private fun setHeaderScroll() {
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                if (i == 10) {
                    if (mCurrentState !== State.EXPANDED) {
                        onToolBarChange(State.EXPANDED)
                    }
                    mCurrentState = State.EXPANDED
                } else if (Math.abs(i) >= appBarLayout!!.getTotalScrollRange() - 50) {
                    if (mCurrentState !== State.COLLAPSED) {
                        onToolBarChange(State.COLLAPSED)
                    }
                    mCurrentState = State.COLLAPSED
                } else {
                    if (mCurrentState !== State.IDLE) {
                        onToolBarChange(State.IDLE)
                    }
                    mCurrentState = State.IDLE
                }
            }
        })
    }

    /**
     * The toolbar title is visible only when the bar is collapsed; EXPANDED and IDLE both hide it.
     */
    private fun onToolBarChange(expanded: State) {
        if (expanded == State.COLLAPSED) {
            titleTV.visibility = View.VISIBLE
        } else if (expanded == State.EXPANDED) {
            titleTV.visibility = View.GONE
        } else
            titleTV.visibility = View.GONE
    }


    private fun setHeader() {
        ivBack.visibility = View.VISIBLE
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                baseActivity!!.onBackPressed()
            }
        })


    }

    /**
     * Keeps the toolbar and scroll content hidden until the detail arrives; on failure they stay
     * hidden and only a toast is shown.
     */
    private fun getCoursesDetail() {
        toolbarLayout.visibility = View.GONE
        scroolNested.visibility = View.GONE
        val params: CommonParams =
            CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("course_id", courseId).build()
        RestClient.getApiInterface(activity).getCourseDetails(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                override fun success(baseModel: BaseModel) {
                    // The response can arrive after the view is destroyed, and the synthetic view
                    // lookups below need a live view.
                    if (view == null) return
                    toolbarLayout.visibility = View.VISIBLE
                    scroolNested.visibility = View.VISIBLE
                    // The parsed model becomes the shared state that every later click, review and
                    // payment callback reads.
                    coursesDetail = baseModel.toResponseModel(CoursesDetailData::class.java)
                    setinfoData(coursesDetail!!.coursesDetail!!)
                    setSimilerAdapter(coursesDetail!!.similarCoursesList!!)
                    setLessonAdapter(coursesDetail!!.coursesDetail!!.lessons)
                    // Requested last because onMethodReceived reads coursesDetail's currency,
                    // which is only set at this point.
                    getHipppoCallBack()
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    /**
     * Fills the header and stats from one CoursesDetail. Failures inside the try end that block
     * early, but the purchase area, comments and author are still set after it.
     */
    private fun setinfoData(coursesDetail: CoursesDetail) {
        try {
            // A positive price shows symbol and amount, for example "$" + 49.0 giving "$49.0".
            // Zero shows the free label and renames the purchase button to the enroll label.
            if (coursesDetail.price!! > 0) {
                priceTV.text = coursesDetail.currencySymbols + coursesDetail.price
            } else {
                priceTV.text = getString(R.string.free_) + " " + Dependencies.getConfig(baseActivity!!).courseLable
                purchaseTV.text = Dependencies.getConfig(activity!!).enrollLabel
            }


            titleTV.text = coursesDetail.title
            coursesNameTV.text = coursesDetail.title

            sortdescriptionTV.text = coursesDetail.shortDescription
            // Formats as rating followed by the review count in parentheses, for example "4.5
            // (12)".
            ratingTV.text = "${coursesDetail.starRating}" + " " + "(" + "${coursesDetail.reviewCommentCount()}" + ")"
            appointmentsTV.text = "${coursesDetail.enrolledCount} " + getString(R.string.enrolled)
            languageTV.text = coursesDetail.language
            coursesLengthTV.text =
                "${coursesDetail.lessonsDuration} " + getString(R.string.total_hour_off_video)
            resourcesTV.text = "${coursesDetail.resourcesCount}" + " "+ getString(R.string.resources)
            quizeTV.text = "${coursesDetail.quizCount}" + " "+ getString(R.string.quiz)
            descriptionTV.text = coursesDetail.longDescription

            if (coursesDetail.certificateIncluded) {
                certificateTV.visibility = View.VISIBLE
            } else {
                certificateTV.visibility = View.GONE
            }

            // The cover is loaded only for a non-empty URL, with a placeholder shown while it
            // loads.
            if (!coursesDetail.coverPictureUrl.isEmpty()) {
                Glide.with(baseActivity!! as FragmentActivity)
                    .load(coursesDetail.coverPictureUrl)
                    .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
                    .into(coverImg)



            }
            // The preview is hidden only when there is neither an intro video nor a YouTube id
            if (coursesDetail.introVideoUrl!!.isEmpty() && coursesDetail.introVideoYoutubeId!!.isEmpty()) {
                previewRL.visibility = View.GONE

            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The purchase bar is hidden once the course has been bought.
        if (coursesDetail.coursePurchased) {
            purchaseLL.visibility = View.GONE
        } else {
            purchaseLL.visibility = View.VISIBLE
        }
        // Both calls use !!, so a null comment list or author throws here, outside the try block.
        setCommentData(coursesDetail.commentsList!!)
        setAuthorData(coursesDetail.courseAuthor!!)

    }


    /**
     * Fills the author block. An empty description hides the "about" section, and the rating line
     * reads like "4.2 (7 reviews)".
     */
    private fun setAuthorData(person: Person) {
        authorTV.text = Dependencies.getConfig(baseActivity!!).authorLabel
        if (person.description!!.isNotEmpty()) {
            aboutMeLL.visibility = View.VISIBLE
            authorDecTV.text = "${person.description}"
        } else {
            aboutMeLL.visibility = View.GONE
        }
        authorRatingTV.text =
            "${person.avgRating}" + " " + "(" + "${person.reviewsCount}" + " "+ getString(R.string.reviews) + ")"
        createrNameTVBelow.text = "${person.givenName} " + person.familyName

        // Loads the author image only when the URL is non-null and non-empty, cropped to a circle.
        if (!(person.imageUrl.isNullOrEmpty())) {

            Glide.with(this)
                .load(person.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                .circleCrop()
                .into(authorImageBelow)
        }
        // Toggles the description between expanded and collapsed and swaps the button text to
        // match.
        readMoreAbout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (authorDecTV.isExpanded) {
                    authorDecTV.collapse()
                    readMoreAbout.text = getString(R.string.view_more)
                } else {
                    authorDecTV.expand()
                    readMoreAbout.text = getString(R.string.view_less)

                }

            }
        })
        // lineCount is only known after layout, so the check is posted. The toggle shows only when
        // the text runs past baseActivity.viewMoreLineNo lines.
        authorDecTV.post(Runnable {
            if (authorDecTV.lineCount > baseActivity!!.viewMoreLineNo) {
                readMoreAbout.visibility = View.VISIBLE
            } else {
                readMoreAbout.visibility = View.GONE
            }
        })

    }

    /**
     * Opens the author's expert profile in NextActivity for result with request code 14.
     */
    private fun goToExpert() {
        val bundle: Bundle =
            Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        // A null author id returns before any navigation happens.
        bundle.putString("person_id", coursesDetail!!.coursesDetail!!.courseAuthor?.id ?: return)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, 14, bundle, false)

    }

    /**
     * Builds a new layout manager and CommentAdapter on every call. An empty list keeps the
     * section visible and shows the no-review text. Edit and delete events from the adapter go to
     * editReview and apiDeleteComment.
     */
    private fun setReviewAdapter(comments: ArrayList<Comment>, coursesID: Int) {
        if (comments.isEmpty()) {
            reviewsLayout.visibility = View.VISIBLE
            commentRView.visibility = View.GONE
            noreviewFoundTV.visibility = View.VISIBLE
        } else {
            commentRView.visibility = View.VISIBLE
            reviewsLayout.visibility = View.VISIBLE
            noreviewFoundTV.visibility = View.GONE
            commentRView.layoutManager = LinearLayoutManager(baseActivity!!)
            val CommentAdapter = CommentAdapter(
                baseActivity!!, comments,
                coursesID,
                Dependencies.getPersonID(baseActivity!!),
                object : OnCommentDeletedListener {
                    override fun onCommentEdit(comt: Comment, position: Int) {
                        editReview(comt)
                    }

                    override fun onCommentDeleted(comt: Comment, position: Int) {
                        apiDeleteComment(comt, position)
                    }

                }, "detailsComments"
            )
            commentRView.adapter = CommentAdapter
        }
    }

    /**
     * An empty list hides the similar section. A click pushes another CoursesDetailFragment for
     * that course, so detail screens can stack on the back stack.
     */
    private fun setSimilerAdapter(onlineArrayList: ArrayList<CoursesData> = ArrayList<CoursesData>()) {
        if (onlineArrayList.isEmpty()) {
            similerLL.visibility = View.GONE
        } else {
            similerLL.visibility = View.VISIBLE
            val adapter = CoursesExploreAdapter(onlineArrayList)
            similarRecycler.adapter = adapter
            adapter.onItemClickCallBack(object : CoursesExploreAdapter.ItemCallBack {
                override fun onClickItem(po: Int) {
                    goToCoursesDetail(onlineArrayList[po])
                }

            })
        }
    }

    /**
     * Numbers lessons in place before binding. LESSON and TEXT_LESSON share one counter, and every
     * other type, null included, uses the quiz counter. For example, [LESSON, quiz, TEXT_LESSON,
     * quiz] gets lessonNo 1, quizN0 1, lessonNo 2, quizN0 2.
     */
    private fun setLessonAdapter(lessons: ArrayList<CoursesDetail.Lesson>) {
        lesson.text = Dependencies.getConfig(activity!!).lessonLabel
        var quizNo = 1
        var lessonNo = 1
        for (i in 0 until lessons.size) {
            if (lessons.get(i).lessonType != null && lessons.get(i).lessonType == CoursesDetail.LESSON ||
                lessons[i].lessonType != null && lessons[i].lessonType == CoursesDetail.TEXT_LESSON
            )
            {
                lessons[i].lessonNo = lessonNo
                lessonNo++
            } else {
                lessons[i].quizN0 = quizNo
                quizNo++
            }
        }
        // An empty list hides the lesson section, and no adapter is set.
        if (lessons.isEmpty()) {
            lessonLL.visibility = View.GONE
        } else {
            lessonLL.visibility = View.VISIBLE
            val adapter = LessonAdapter(lessons,false)
            lessonRView.adapter = adapter
            adapter.onItemClickCallBack(CoursesDetailFragmentSetLessonAdapter())
        }
    }

    /**
     * Passes the course id under "product_id", the key that onViewCreated reads with getInt.
     */
    private fun goToCoursesDetail(data: CoursesData) {
        val fragment =
            CoursesDetailFragment()
        val bundle = Bundle()
        bundle.putSerializable("product_id", data.courseId)
        fragment.arguments = bundle
        addFragmentToBackStack(fragment, R.id.frame_next)
    }

    /**
     * Dispatches clicks for the views registered in onViewCreated. Every branch except
     * viewAllComments dereferences coursesDetail, so these clicks need the detail to be loaded.
     */
    override fun onClick(v: View?) {
        val id: Int = v!!.getId()
        if (id == R.id.viewAllCommentTV) {
            viewAllComments()
        } else if (id == R.id.previewRL) {
            val bundleExtras = Bundle()
            // A non-zero introVideoType sends the video URL; type 0 sends the YouTube id under the
            // same key.
            if (coursesDetail!!.coursesDetail!!.introVideoType != 0) {
                bundleExtras.putString("VideoIdURL", coursesDetail!!.coursesDetail!!.introVideoUrl)
            } else {
                bundleExtras.putString(
                    "VideoIdURL",
                    coursesDetail!!.coursesDetail!!.introVideoYoutubeId
                )
            }

            // A null video type returns without launching the player, even though the URL was
            // already put in the bundle.
            bundleExtras.putInt("VideoType", coursesDetail!!.coursesDetail!!.introVideoType ?: return)

            Transition.startActivity(
                activity!!,
                FullVideoActivity::class.java, bundleExtras, false
            )

        } else if (id == R.id.addReviewTV) {
            addReview()
        } else if (id == R.id.purchaseTV) {
            // Logged-out users get the login dialog instead of the payment flow.
            if (Dependencies.isUserLogin(baseActivity!!)) {
                openPaymentOption(coursesDetail!!.coursesDetail)
            } else {
                baseActivity!!.showLoginDialog(baseActivity!!)
            }
        } else if (id == R.id.shareIV) {
            baseActivity!!.shareCourses(coursesDetail!!.coursesDetail!!)
        } else if (id == R.id.authorImageBelow || id == R.id.nameRL) {
            goToExpert()
        }
    }

    /**
     * A paid course with packages enabled checks package subscription (type 3) first. A paid
     * course without packages goes straight to checkout. A free course is bought directly, with
     * gateway id 0.
     */
    private fun openPaymentOption(coursesData: CoursesDetail?) {
        if (coursesData!!.price!! > 0) {
            if (Dependencies.getConfig(baseActivity!!).packagesEnabled) {
                checkPackagesSubscriber(3)
            } else {
                goToCheckout()
            }
        } else {
            buyCoursesApi(true, 0)
        }
    }

    /**
     * Reads has_valid_package from the response data JSON. Only type 3 is handled: no valid
     * package opens the paywall, and a valid one goes to checkout.
     */
    private fun checkPackagesSubscriber(type: Int) {
        val params: CommonParams =
            CommonParams.Builder()
                .add("person_id", Dependencies.getPersonID(baseActivity!!))
                .add("author_id", coursesDetail!!.coursesDetail!!.courseAuthor!!.id!!)
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("type", type)
                .build()
        RestClient.getApiInterface(baseActivity!!).checkPackageSubscribed(params.map).enqueue(object :
            ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(responseBody: BaseModel) {
                val jsonObject = JSONObject(responseBody.data.toString())
                val valid: Boolean = jsonObject.getBoolean("has_valid_package")
                when (type) {
                    3 -> if (!valid) {
                        openCoursesPayWallDialogs()
                    } else {
                        goToCheckout()
                    }
                }
            }

            override fun failure(error: APIError) {
                Utils.snackBar(baseActivity!!, error.message, 0)
            }
        })
    }

    /**
     * Builds the price text as the symbol plus "Free" when the price is not positive, otherwise
     * the symbol plus the price, for example "$" + "49.0". Subscribe opens the package list and
     * pay opens checkout.
     */
    private fun openCoursesPayWallDialogs() {
        var price: String ="Free"
        if (coursesDetail!!.coursesDetail!!.price!! > 0) {
            price= coursesDetail!!.coursesDetail!!.price!!.toString()
        }


        val coursPayWallDialogs: PaywallDialogs =
            PaywallDialogs("${coursesDetail!!.coursesDetail!!.courseAuthor!!.givenName} ${coursesDetail!!.coursesDetail!!.courseAuthor!!.familyName}",
                coursesDetail!!.coursesDetail!!.currencySymbols + price,
                Dependencies.getConfig(baseActivity!!).courseLable)

        coursPayWallDialogs.show(childFragmentManager, "")
        coursPayWallDialogs.onItemClickCallBack(object : PaywallDialogs.ItemCallBack {
            override fun onClickSubscriberButton() {
                viewAllPackage()
            }

            override fun onClickPayButton() {
                goToCheckout()
            }


        });
    }

    /**
     * Opens checkout with category 3 and the full course object under "Courses".
     */
    private fun goToCheckout() {
        val checkoutFragment =
            CheckoutFragment()
        val bookingBundle = Bundle()
        bookingBundle.putInt("category", 3)
        bookingBundle.putSerializable("Courses", coursesDetail!!.coursesDetail)
        checkoutFragment.arguments = bookingBundle
        addFragmentToBackStack(checkoutFragment, R.id.frame_next)
    }

    /**
     * The bundle is filled before the request and captured by the callback, which adds the listing
     * and navigates only on success.
     */
    private fun viewAllPackage() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.all_PACKAGES)
        bundle.putString("product_id", coursesDetail!!.coursesDetail!!.courseAuthor!!.id)
        bundle.putString("username", "")
        bundle.putSerializable("Courses", coursesDetail!!.coursesDetail)
        // The package screen needs a listing of the author as "product_detail", so the author's listings are loaded first.
        val params = CommonParams.Builder().add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("person_id", coursesDetail!!.coursesDetail!!.courseAuthor!!.id!!).build()
        RestClient.getApiInterface(baseActivity!!).getExpertAllListing(params.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // When the author has no listings, firstOrNull gives null and the package screen
                // is not opened.
                val listing = baseModel.toResponseModel(Array<ProductDescription>::class.java).firstOrNull() ?: return
                bundle.putSerializable("product_detail", listing)
                Transition.transitForResult(
                    baseActivity!!,
                    NextActivity::class.java,
                    Keys.SCREEN_TYPES.all_PACKAGES,
                    bundle, false
                )
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }


    /**
     * Sends the is_free flag. The response goes to CoursesDetailFragmentBuyCoursesApi, which gets
     * payment_method as the gateway id for paid purchases.
     */
    private fun buyCoursesApi(isFree: Boolean, payment_method: Int) {
        val params: CommonParams =
            CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("course_id", courseId)
                .add("is_free", isFree)
                .build()
        RestClient.getApiInterface(activity).buyCourses(params.map)
            .enqueue(CoursesDetailFragmentBuyCoursesApi(this, isFree, payment_method, activity, true, true))
    }

    /**
     * Fetches every comment for the course without a session token.
     * CoursesDetailFragmentViewAllComments stores the result and then opens the list screen.
     */
    private fun viewAllComments() {
        val params: CommonParams =
            CommonParams.Builder().add("course_id", courseId)
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID).build()
        RestClient.getApiInterface(baseActivity!!)
            .viewAllCoursesComments(params.map).enqueue(CoursesDetailFragmentViewAllComments(this, baseActivity, true, true))
    }

    /**
     * review_count is the size of the fetched list, not the server-side review count.
     */
    internal fun openViewAllFragment(comments: ArrayList<Comment>, listAvgRating: Double) {
        val addAllComment =
            AllCoursesCommentFragment()
        val bundle =
            Bundle()
        bundle.putSerializable("commentData", comments)
        bundle.putInt("product_id", courseId)
        bundle.putInt("review_count", comments.size)
        bundle.putString("conversation_name", coursesDetail!!.coursesDetail!!.title)
        bundle.putDouble("avg_rarting", listAvgRating)
        addAllComment.arguments = bundle
        addFragmentToBackStack(addAllComment, R.id.frame_next)
    }

    /**
     * Opens the review dialog for this course. Its callback replaces commentsList's contents,
     * count and rating in the model, then re-renders.
     */
    private fun addReview() {
        val bundle =
            Bundle()
        bundle.putSerializable(
            "product_id",
            coursesDetail!!.coursesDetail!!.courseId
        )
        val fragment =
            CoursesReviewFragment()
        fragment.arguments = bundle
        fragment.show(childFragmentManager, fragment.tag)
        fragment.setAddReviewCallBack(object : CoursesReviewFragment.addViewCallBack {
            override fun addNewReview(
                reviewCount: Int,
                commentList: ArrayList<Comment>,
                avgRating: Double
            ) {
                coursesDetail!!.coursesDetail!!.commentsList!!.clear()
                coursesDetail!!.coursesDetail!!.commentsList!!.addAll(commentList)
                coursesDetail!!.coursesDetail!!.setReviewCommentCount(reviewCount)
                coursesDetail!!.coursesDetail!!.starRating = avgRating
                setCommentData(commentList)
            }

        })
    }

    /**
     * Reads the count and rating from coursesDetail rather than from the parameter, so callers
     * update the model before calling.
     */
    fun setCommentData(comments: ArrayList<Comment>) {
        reviewCountTV.text =
            "${coursesDetail!!.coursesDetail!!.reviewCommentCount()}"+ " "+ getString(R.string.reviews)
        ratingTV.text =
            "${coursesDetail!!.coursesDetail!!.starRating}" + " " + "(" + "${coursesDetail!!.coursesDetail!!.reviewCommentCount()}" + ")"

        reviewsLayout.visibility = View.VISIBLE

        // The add-review button shows only for a logged-in user who has completed the course and
        // not yet reviewed it.
        if (Dependencies.isUserLogin(baseActivity!!)) {
            if (coursesDetail!!.coursesDetail!!.courseCompleted) {
                if (!coursesDetail!!.coursesDetail!!.reviewGiven!!) {
                    addReviewTV.visibility = View.VISIBLE
                } else {
                    addReviewTV.visibility = View.GONE
                }
            } else {
                addReviewTV.visibility = View.GONE
            }
        } else {
            addReviewTV.visibility = View.GONE
        }


        setReviewAdapter(comments, courseId)
        // The view-all row needs more than three comments: 4 shows it, 3 hides it.
        if (comments.size > 3) {
            viewAllCommnetRl.visibility = View.VISIBLE
        } else {
            viewAllCommnetRl.visibility = View.GONE
        }
    }

    /**
     * Reuses CoursesReviewFragment in edit mode, passing the comment as "category_data". Its
     * callback updates the model the same way addReview does.
     */
    private fun editReview(comment: Comment) {
        val checkoutFragment =
            CoursesReviewFragment()
        val bookingBundle = Bundle()
        bookingBundle.putSerializable("product_id", courseId)
        bookingBundle.putBoolean("edit_task", true)
        bookingBundle.putSerializable("category_data", comment)
        checkoutFragment.arguments = bookingBundle
        checkoutFragment.show(childFragmentManager, checkoutFragment.tag)
        checkoutFragment.setAddReviewCallBack(object : CoursesReviewFragment.addViewCallBack {
            override fun addNewReview(
                reviewCount: Int,
                commentList: ArrayList<Comment>,
                avgRating: Double
            ) {
                coursesDetail!!.coursesDetail!!.commentsList!!.clear()
                coursesDetail!!.coursesDetail!!.commentsList!!.addAll(commentList)
                coursesDetail!!.coursesDetail!!.starRating = avgRating
                coursesDetail!!.coursesDetail!!.setReviewCommentCount(reviewCount)
                setCommentData(commentList)
            }

        })
    }


    /**
     * The server returns the remaining comments. The count is lowered by one locally and the
     * rating is taken from listAvgRating.
     */
    private fun apiDeleteComment(comment: Comment, position: Int) {
        val params: CommonParams =
            CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("course_id", courseId)
                .add("comment_id", comment.id!!)
                .build()
        RestClient.getApiInterface(baseActivity!!).deleteCoursesComment(params.map)
            .enqueue(object :
                ResponseResolver<BaseModel>(
                    baseActivity!!,
                    true,
                    true
                ) {
                override fun success(baseModel: BaseModel) {
                    val comments: Array<Comment> = baseModel.toResponseModel(
                        Array<Comment>::class.java
                    )
                    Utils.snackBar(baseActivity!!, getString(R.string.review_deleted), 1)
                    // Clearing and refilling keeps the same list object rather than replacing it.
                    coursesDetail!!.coursesDetail!!.commentsList!!.clear()
                    coursesDetail!!.coursesDetail!!.commentsList!!.addAll(comments)
                    coursesDetail!!.coursesDetail!!.setReviewCommentCount(
                        coursesDetail!!.coursesDetail!!.reviewCommentCount() - 1)
                    coursesDetail!!.coursesDetail!!.starRating = baseModel.listAvgRating

                    setCommentData(coursesDetail!!.coursesDetail!!.commentsList!!)
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(baseActivity!!, error.message, 0)
                }


            })
    }

    /**
     * Passes a callback that stores supported gateways and handles the payment result.
     */
    private fun getHipppoCallBack() {
        HippoConfig.getInstance().getPaymentMethods(activity!!, CoursesDetailFragmentGetHipppoCallBack(this))
    }

    /**
     * Pushes the failed-purchase screen with the course attached.
     */
    internal fun goToFailedBooking() {
        val dialogAddReview = CoursesFailedFragment()
        val bundle = Bundle()
        bundle.putSerializable("coursesData", coursesDetail!!.coursesDetail)
        dialogAddReview.arguments = bundle
        addFragmentToBackStack(dialogAddReview, R.id.frame_next)
    }

    /**
     * Pushes the purchase confirmation screen with the course attached.
     */
    internal fun bookingDone() {
        val courseBuyConfirmFragment =
            CoursesConfirmFragment()
        val bundle = Bundle()
        bundle.putSerializable("coursesData", coursesDetail!!.coursesDetail)
        courseBuyConfirmFragment.arguments = bundle
        addFragmentToBackStack(courseBuyConfirmFragment, R.id.frame_next)
    }



}

/**
 * Handles the buy response. A free purchase goes straight to the confirmation screen. A paid one
 * opens the pre-payment view with the response's transaction id, the given gateway id, the course
 * price as a string and payment type 3.
 */
internal class CoursesDetailFragmentBuyCoursesApi(
    private val fragment: CoursesDetailFragment,
    private val isFree: Boolean,
    private val gatewayId: Int,
    activity: Activity?,
    shouldShowLoader: Boolean?,
    shouldCancellable: Boolean?
) : ResponseResolver<BaseModel>(activity, shouldShowLoader, shouldCancellable) {

    override fun success(baseModel: BaseModel) {

        // Parsed before the free check, though only the paid path uses the transaction id.
        val response = baseModel.toResponseModel(TransactionResponse::class.java)

        if (isFree) {
            this.fragment.bookingDone()
            return
        }

        // Needs the loaded course, since price, currency and title come from it.
        val coursesDetail = this.fragment.coursesDetail?.coursesDetail!!

        HippoConfig.getInstance().openPrePaymentView(

            fragment.baseActivity!!,
            HippoPrePaymentBuilder.Builder()
                .paymentGatewayId(gatewayId)
                .amount(coursesDetail.price.toString())
                .currency(coursesDetail.currency)
                .currencySymbol(coursesDetail.currencySymbols)
                .transactionId(response.transactionId)
                .description("Payment for${coursesDetail.title}")
                .title(coursesDetail.title)
                .paymentType(3)
                .message("payment")
                .build())
    }


    /**
     * A failed purchase request only shows the error message.
     */
    override fun failure(error: APIError) {
        fragment.showToast(error.message)

    }

}

 /**
  * Receives the payment result from HippoConfig. It re-applies the locale stored in Dependencies,
  * and the bookingDone flag keeps repeated success calls from pushing the confirmation more than
  * once; the push runs 300 ms later.
  */
 internal class CoursesDetailFragmentGetHipppoCallBack(private val fragment: CoursesDetailFragment) :
        PrePaymentCallBack {

        override fun onPaymentSuccess() {

            Utils.forceLocale(fragment.activity!!, Locale(Dependencies.getLocale(fragment.activity!!)))
            if (!fragment.bookingDone) {
                fragment.bookingDone=true
                Handler().postDelayed({
                    fragment.bookingDone()
                },300)
            }
        }

        /**
         * A failed payment pushes the failure screen on every call, with no guard flag.
         */
        override fun onPaymentfailed() {
            fragment.goToFailedBooking()
        }

        /**
         * Keeps gateways whose currencyallowed contains the course currency in upper case, for
         * example "usd" matches an entry listing "USD".
         */
        override fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {
            Log.v("List", "Data = ${Gson().toJson(prepaymentList)}")
            for (data in prepaymentList) {
                if (data.currencyallowed.contains(
                        fragment.coursesDetail?.coursesDetail!!.currency!!.toUpperCase()
                    )
                ) {
                    fragment.paymentMethodSupported.add(data)
                }
            }
        }
    }

internal class CoursesDetailFragmentSetLessonAdapter :
    LessonAdapter.ItemCallBack {
    override fun onClickItem(po: Int) {

    }
}

/**
 * Handles the all-comments response. It replaces commentsList with the fetched comments, then
 * opens the list fragment 300 ms later with that list and the response's listAvgRating.
 */
internal class CoursesDetailFragmentViewAllComments(
    private val fragment: CoursesDetailFragment,
    activity: Activity?,
    shouldShowLoader: Boolean?,
    shouldCancellable: Boolean?
) : ResponseResolver<BaseModel?>(activity, shouldShowLoader, shouldCancellable) {

    /**
     * A failed fetch shows a snackbar, and the stored comments stay unchanged.
     */
    override fun failure(error: APIError?) {
        Utils.snackBar(fragment.baseActivity!!, error!!.message, 0)
    }

    override fun success(baseModel: BaseModel?) {
        baseModel!!.toResponseModel(
            Array<Comment>::class.java
        ).also {

            fragment.coursesDetail?.coursesDetail!!.commentsList!!.clear()
            fragment.coursesDetail?.coursesDetail!!.commentsList!!.addAll(it)

            Handler().postDelayed({
                fragment.openViewAllFragment(
                    fragment.coursesDetail?.coursesDetail!!.commentsList!!,
                    baseModel.listAvgRating
                )
            },300)



        }
    }
}
