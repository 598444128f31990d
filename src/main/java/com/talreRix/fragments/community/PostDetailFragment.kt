/*
 * Shows one community feed post with its media grid, author, like and share controls and its
 * comment list, and lets a logged-in user post, edit and delete comments. The post arrives either
 * as a serialized FeedData argument or is fetched by id, and setFeedData fills the header once
 * feedPost holds it; the comment list is fetched separately and bound through PostCommentAdapter.
 * The fields feedPost, comments and commentCount are the shared state. Likes change feedPost
 * locally before the server call, while comment changes are applied only after a 200 response.
 * When the like state changes, or a comment is posted or deleted, the updated post is set as the
 * activity result under "customer_data".
 */
package com.talreRix.fragments.community

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductImageActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.EditCommentDialog
import com.talreRix.fragments.mycourses.FullVideoActivity
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.FeedData
import com.talreRix.models.PostImageVideoData
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.ArrayList

/**
 * Serves as its own click listener: setFeedData registers it on the media tiles, title, like,
 * share, post, author name and clear buttons, and onClick routes each tap by view id. It also
 * passes itself to PostCommentAdapter.
 */
class PostDetailFragment : BaseFragment(),View.OnClickListener {

    /**
     * The host activity, set in onViewCreated. Every Glide load and string lookup here goes
     * through it, so none of them may run before onViewCreated.
     */
    private lateinit var mContext: Context
    /**
     * Created in setCommentAdapter. The comment callbacks call notifyData on it, so
     * setCommentAdapter must run before getFeedComment, which is the order onViewCreated uses.
     */
    private lateinit var commentAdapter:PostCommentAdapter
    /**
     * Running comment total. setFeedData seeds it from feedPost.commentsCount, post and edit
     * replace it with the server's reviewCount, delete lowers it by one, and commentsTitle(true)
     * copies it back into feedPost.
     */
    private var commentCount:Int=0
    /**
     * Starts as an empty post so that onViewCreated can set feedId on it before getFeedDetail
     * replaces the whole object.
     */
    private var feedPost = FeedData()
    /**
     * The list handed to the adapter. getFeedComment clears and refills it, postCommentApi appends
     * to it, edits replace items by id, and delete removes by adapter position, so adapter
     * positions must match these indices.
     */
    private var comments = ArrayList<Comment>()
    /**
     * Root view kept from onViewCreated so the asynchronous getFeedDetail callback can pass it to
     * setFeedData.
     */
    private var pview:View?=null
    /**
     * Screen width in pixels, the base for every media tile size in setImageViewLayout.
     */
    private var width:Int=0
    /**
     * When true, the post button calls editCommentApi instead of postCommentApi. The clear button
     * and a successful edit set it back to false.
     */
    private var isEditComment: Boolean=false

    /**
     * Popup layout and window from the latest showEditDelete call. Each call replaces both.
     */
    private var mView: View?=null
    private var popUp: PopupWindow?=null


    /**
     * Comment id sent by editCommentApi; it starts at 0.
     */
    private var commentId:Int?=0

    /**
     * Loaded in onViewCreated. setFeedData reads postsLabel from it for the title text.
     */
    private var appConfig: AppConfig? =null

    /**
     * Only inflates the layout. All lookups and wiring happen in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_post_detaile, container, false)

    }

    /**
     * Context, config and screen width are set first because setFeedData and the tile sizing read
     * them. A "customer_data" argument carries the whole post, which is shown at once. Otherwise
     * "product_id" must hold a numeric string: a missing key throws at the !!, and a non-numeric
     * value throws in toInt. In both branches the comment adapter and the comment fetch start
     * right away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pview=view
        mContext = requireActivity()
        appConfig = Dependencies.getConfig(baseActivity!!)

        val displayMetrics = DisplayMetrics()
        (mContext as AppCompatActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        // Kept for tile sizing. For example, a 1080-pixel screen gives a 1080 single tile, 540
        // halves, and 720 and 360 tiles in the three-tile layout.
        width = displayMetrics.widthPixels
        if (
        requireArguments().containsKey("customer_data")) {
            feedPost = requireArguments().getSerializable("customer_data") as FeedData
            setFeedData(view)
        }else{
            val feedId = requireArguments().getString("product_id")
            // The id goes onto the empty post first, so getFeedComment, called just below, already
            // has it while the detail request is still pending.
            feedPost.feedId = feedId!!.toInt()

            getFeedDetail(feedId)
        }
        setCommentAdapter()
        getFeedComment()
    }


    /**
     * Sets up a vertical, non-reversed list. The adapter gets this fragment, the shared comments
     * list, the post's author id as it stands at this moment, and the base activity.
     */
    private fun setCommentAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rvComments).layoutManager =
            LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                false
            )
        commentAdapter = PostCommentAdapter(this,comments, feedPost.authorId,baseActivity!!)
        requireView().findViewById<RecyclerView>(R.id.rvComments).adapter = commentAdapter
    }

    /**
     * Requests every comment for feedPost.feedId. On success it refills the shared list in place,
     * passes it to the adapter with the current author id, and calls commentsTitle(false), which
     * updates only the heading and leaves the activity result unchanged. On failure it shows the
     * error in a toast; a null error or a null body throws at the !!.
     */
    private fun getFeedComment() {
        val params = CommonParams.Builder()
            .add("feed_id", feedPost.feedId).build()
        RestClient.getApiInterface(requireActivity()).getFeedAllComments(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(requireActivity(), true, true) {
                override fun success(t: BaseModel?) {
                     val list = t!!.toResponseModel(Array<Comment>::class.java)
                    comments.clear()
                    comments.addAll(list)
                    commentAdapter.notifyData(comments, feedPost.authorId)
                    commentsTitle(false)

                }

                override fun failure(error: APIError?) {
                    showToast(error!!.message)
                }
            })
    }

    /**
     * Picks the heading by list size: an empty list shows the "no comments yet" string, any other
     * size shows "comments". With flag true, it also copies commentCount into feedPost and sets
     * RESULT_OK with the post under "customer_data". Post and delete pass true, so the calling
     * screen gets the new count.
     */
    private fun commentsTitle(flag:Boolean) {
        if (comments.size==0) {
            requireView().findViewById<TextView>(R.id.tvCommentTitle).text=getString(
                R.string.no_comments_yet)
        } else {
            requireView().findViewById<TextView>(R.id.tvCommentTitle).text=getString(
                R.string.comments)
        }
        if (flag) {
            feedPost.commentsCount = commentCount

            val data = Bundle()
            data.putSerializable("customer_data", feedPost)

            val intent = Intent()
            intent.putExtras(data)

            requireActivity().setResult(Activity.RESULT_OK, intent)
        }
    }

    /**
     * Fetches the post by id with the session token. On success the response replaces feedPost
     * entirely, and the views are filled through pview, which onViewCreated set before calling
     * here. A failure only shows a snackbar, which leaves the header unfilled and its click
     * listeners unregistered.
     */
    private fun getFeedDetail(feedId:String?) {
        val params = CommonParams.Builder()
            .add("feed_id", feedId!!)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
        params.build()
        RestClient.getApiInterface(baseActivity!!).getFeedDetail(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {

                override fun success(baseModel: BaseModel) {
                    feedPost = baseModel.toResponseModel(FeedData::class.java)
                    setFeedData(pview!!)
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(baseActivity!!, error.message, 0)
                }
            })

    }

    /**
     * Fills the header, media grid, like and comment counts, login-dependent controls and share
     * button from feedPost, then registers the click listeners. It must run only after feedPost
     * holds the real post, and it ends by seeding commentCount from the post.
     */
    private fun setFeedData(view: View) {
        requireView().findViewById<TextView>(R.id.backortitileTV).text = appConfig!!.postsLabel
        requireView().findViewById<TextView>(R.id.descriptionTV).text = feedPost.description
        requireView().findViewById<TextView>(R.id.listingName).text = feedPost.authorName
        requireView().findViewById<TextView>(R.id.timeTv).text = feedPost.createdAt

        // With no author image, a circle with the author's first initial is drawn. An author name
        // that is blank after trimming gives no initial.
        if (feedPost.authorImage.isEmpty()) {
            val first = feedPost.authorName.trim().take(1).toUpperCase()
            Glide.with(mContext)
                .asBitmap()
                .apply(baseActivity!!.getRequestOptions(first, 25))
                .load("")
                .circleCrop()
                .into(requireView().findViewById(R.id.listingImage))
        } else {
            // A signature built from the current time gives each load a new Glide cache key, so
            // the author image is fetched again rather than served from the cache.
            Glide.with(mContext)
                .load(feedPost.authorImage)
                .apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                .circleCrop()
                .signature(ObjectKey(System.currentTimeMillis().toString()))
                .into(requireView().findViewById(R.id.listingImage))
        }
        // The grid uses allvideoImage. Taps on it are handled by OpenFullImages, which reads the
        // separate imageUrls and videoDataList fields instead.
        setImageViewLayout(view,feedPost.allvideoImage)

        requireView().findViewById<TextView>(R.id.likesTV).text =
            feedPost.likes.toString() + " " + mContext.getString(R.string.likes)
        setLikeDislike()

        setCommentCount(feedPost.commentsCount)

        // Logged-in users see the like button, the comment icon, the post row and their own
        // avatar. Everyone else has those three controls hidden.
        if (Dependencies.isUserLogin(requireActivity())) {
            requireView().findViewById<TextView>(R.id.likeTV).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.commenct).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.postRL).visibility = View.VISIBLE
            val customer = Dependencies.getCustomerInfo(baseActivity!!)
            // Throws if the stored customer or its data is null, so login must have saved the
            // customer info.
            val customerData = customer!!.data!!
            // With no profile image, two initials are drawn, from the given and family names.
            // Either name being null throws; a blank one adds no initial.
            if (customerData.image.isEmpty()) {
                val firstName = customerData.givenName!!.trim().take(1).toUpperCase()
                val secondName = customerData.familyName!!.trim().take(1).toUpperCase()
                val name = firstName + secondName
                Glide.with(mContext)
                    .asBitmap()
                    .apply(baseActivity!!.getRequestOptions(name, 13))
                    .load("")
                    .circleCrop()
                    .into(requireView().findViewById(R.id.ivProfilePic))
            } else {
                Glide.with(mContext).load(customerData.image).circleCrop()
                    .placeholder(R.drawable.ic_profile_placeholder).into(requireView().findViewById(R.id.ivProfilePic))
            }
        } else {
            requireView().findViewById<TextView>(R.id.likeTV).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.commenct).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.postRL).visibility = View.GONE
        }
        // This local value hides the field of the same name and reloads the config. A null
        // deepLinkingData throws here, and the share row is shown only when deep linking is
        // enabled.
        val appConfig = Dependencies.getConfig(mContext)
        if (appConfig.deepLinkingData!!.isEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.shareRL).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.shareRL).visibility = View.GONE
        }

        // Because listeners are registered here, taps do nothing until a post is shown. In the
        // fetch branch, that means until getFeedDetail succeeds.
        Utils.setOnClickListener(this, requireView().findViewById(R.id.layoutOne),
            requireView().findViewById(R.id.cardOne), requireView().findViewById(R.id.cardTwo),
            requireView().findViewById(R.id.cardThreeOne), requireView().findViewById(R.id.cardThreeTwo),
            requireView().findViewById(R.id.cardThreeThree),requireView().findViewById(R.id.backortitileTV),
            requireView().findViewById(R.id.likeRL),requireView().findViewById(R.id.shareRL),
            requireView().findViewById(R.id.tvPost),requireView().findViewById(R.id.listingName),requireView().findViewById(R.id.deleteTextIV))
            commentCount = feedPost.commentsCount
    }

    /**
     * Uses the singular label for 0 or 1 and the plural for every other value. For example, 1
     * shows "1 " plus the comment string and 5 shows "5 " plus the comments string. A null count
     * takes the plural branch and prints "null".
     */
    private fun setCommentCount(commentsCount: Int?) {
        if (commentsCount == 1 || commentsCount == 0) {
            requireView().findViewById<TextView>(R.id.commentTV).text =
                commentsCount.toString() + " " + mContext.getString(
                    R.string.comment
                )
        } else
        {
            requireView().findViewById<TextView>(R.id.commentTV).text =
                commentsCount.toString() + " " + mContext.getString(
                    R.string.comments
                )
        }
    }

    /**
     * Tiles map to media positions as follows: the single layout and the first tile of each grid
     * open position 0, the second tile opens 1 and the third opens 2. The enclosing layout is
     * passed as the shared element for the transition.
     */
    override fun onClick(view: View) {
        when{
            view.id== com.diet.customer.R.id.layoutOne->{
                OpenFullImages(feedPost,0,requireView().findViewById(R.id.layoutOne))
            }
            view.id== com.diet.customer.R.id.cardOne->{
                OpenFullImages(feedPost,0,requireView().findViewById(R.id.layoutTwo))
            }
            view.id== com.diet.customer.R.id.cardThreeOne->{
                OpenFullImages(feedPost,0,requireView().findViewById(R.id.layoutThree))
            }
            view.id== com.diet.customer.R.id.cardThreeTwo->{
                OpenFullImages(feedPost,1,requireView().findViewById(R.id.layoutThree))
            }
            view.id== com.diet.customer.R.id.cardThreeThree->{
                OpenFullImages(feedPost,2,requireView().findViewById(R.id.layoutThree))
            }
            view.id== com.diet.customer.R.id.cardTwo->{
                OpenFullImages(feedPost,1,requireView().findViewById(R.id.layoutTwo))
            }
            view.id== com.diet.customer.R.id.backortitileTV->{
                requireActivity().onBackPressed()
            }
            // Flips the like state and moves the count by one before the server replies. For
            // example, unliked with 4 likes becomes liked with 5. The screen and the activity
            // result update at once, and a failed request leaves the local change in place.
            view.id== com.diet.customer.R.id.likeRL->{
                if (feedPost.liked) {
                    feedPost.liked =false
                    feedPost.likes--
                } else {
                    feedPost.liked =true
                    feedPost.likes++
                }
                setLikeDislike()
                likeDisLike(feedPost)
            }
            // Logged-in users post or edit depending on isEditComment. Anyone else gets the login
            // dialog instead.
            view.id== com.diet.customer.R.id.tvPost -> {
                if (Dependencies.isUserLogin(baseActivity!!)) {
                    if (isEditComment) {
                        editCommentApi()
                    } else {
                        postCommentApi()
                    }
                } else {
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }

            }
            view.id== com.diet.customer.R.id.shareRL->{
                shareData()
            }
            // Leaves edit mode: resets the button label to "post", empties the input, hides this
            // clear icon and closes the keyboard.
            view.id== com.diet.customer.R.id.deleteTextIV -> {
                val tvPost= requireView().findViewById<TextView>(R.id.tvPost)

                tvPost.text = baseActivity!!.getString(R.string.post)
                isEditComment=false
                requireView().findViewById<EditText>(R.id.edComment).setText("")
                requireView().findViewById<ImageView>(R.id.deleteTextIV).visibility = View.GONE
                Utils.hideKeyboard(baseActivity!!,requireView().findViewById<EditText>(R.id.edComment))
            }
            // Opens the author's profile in NextActivity with request code 14, passing the
            // expert-profile screen type and the author id.
            view.id== com.diet.customer.R.id.listingName->{
                val bundle = Bundle()
                bundle.putInt(
                    "profileScreenOpen",
                    Keys.SCREEN_TYPES.EXPERT_PROFILE
                )
                bundle.putString("person_id", feedPost.authorId)

                Transition.transitForResult(
                    baseActivity!!,
                    NextActivity::class.java,
                    14,
                    bundle,
                    false
                )
            }
        }
    }
    /**
     * Saves every image url through Dependencies as one string, each followed by a comma, so
     * ["a","b"] becomes "a,b,". A null imageUrls throws. When the post has a video and position 0
     * was tapped, the first video's url plays in FullVideoActivity with VideoType 1. Otherwise
     * ProductImageActivity opens with a scene transition from view under the shared name "robot".
     */
    private fun OpenFullImages(languageModel: FeedData, position:Int,view: View?){
        val sb = StringBuilder()
        for (s in languageModel.imageUrls!!) {
            sb.append(s).append(",")
        }
        Dependencies.saveListOfImages(requireActivity(), sb.toString())
        if (languageModel.videoDataList.size!=0&&position==0){
            val bundle = Bundle()
            bundle.putString("VideoIdURL", (languageModel.videoDataList[0] as PostImageVideoData).url)
            bundle.putInt("VideoType", 1)
            Transition.startActivity(requireActivity(), FullVideoActivity::class.java, bundle, false)
        }else {
            // The video, when there is one, takes the first tile, so the image viewer gets the
            // position less the video count. For example, with a video, tapping the third tile
            // (position 2) passes index 1 to ProductImageActivity.
            val pos = position - languageModel.videoDataList.size
            val intent = Intent(requireActivity(), ProductImageActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("position", pos)
            intent.putExtras(bundle)
            startActivity(intent,
                ActivityOptions.makeSceneTransitionAnimation(requireActivity(), view, "robot").toBundle()
            )
        }
    }

    /**
     * Hands the whole post to the base activity's share routine.
     */
    private fun shareData() {
        baseActivity!!.shareFeedpost(feedPost)
    }


    /**
     * Shows the filled or outline like icon, rewrites the likes text, and sets the post as
     * RESULT_OK under "customer_data" on every call. The caller therefore sees the new like state
     * even before the server answers.
     */
    private fun setLikeDislike(){
        if (feedPost.liked){
            requireView().findViewById<TextView>(R.id.likeTV).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_fill, 0, 0, 0)
        }else{
            requireView().findViewById<TextView>(R.id.likeTV).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_normal, 0, 0, 0)
        }
        requireView().findViewById<TextView>(R.id.likesTV).text = feedPost.likes.toString()+" "+mContext.getString(R.string.likes)
        val data = Bundle()
        data.putSerializable("customer_data", feedPost)
        val intent = Intent()
        intent.putExtras(data)
        requireActivity().setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Loads the url circle-cropped, or the default drawable circle-cropped when the url is null or
     * empty. Both paths use the default image as placeholder, and a null view throws.
     */
    private fun setImagecircleCrop(imageOnlyOne: ImageView?, imageURL: String?) {
        if (imageURL.isNullOrEmpty()) {
            Glide.with(mContext)
                .load(ContextCompat.getDrawable(mContext, R.drawable.default_image))
                .circleCrop()
                .placeholder(R.drawable.default_image)
                .into(imageOnlyOne!!)
        } else {
            Glide.with(mContext)
                .load(imageURL)
                .circleCrop()
                .placeholder(R.drawable.default_image)
                .into(imageOnlyOne!!)
        }
    }

    /**
     * Chooses a layout by item count. One item gets a square tile as wide as the screen. Two items
     * get tiles whose height is half the width. Three items get one large square of width minus
     * width/3 beside two small squares of width/3. More than three reuse the three-tile layout
     * with dimension offsets and a "+N" badge. An empty list matches no branch that acts, so all
     * three layouts keep their XML visibility. Only the first item can show as a video, using its
     * thumbnail and a play icon.
     */
    private fun setImageViewLayout(itemView: View, list: ArrayList<PostImageVideoData>) {
        val size = list.size
        when (size) {
            1 -> {
                itemView.findViewById<LinearLayout>(R.id.layoutOne).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.layoutThree).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.GONE

                itemView.findViewById<ImageView>(R.id.imageOnlyOne).layoutParams.height = width
                if (list[0].type ==1) {
                    setImage(
                        itemView.findViewById<ImageView>(R.id.imageOnlyOne),
                        list[0].videoThumbnail
                    )
                    itemView.findViewById<ImageView>(R.id.videoPlayOne).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.videoPlayOne).visibility = View.GONE
                    setImage(itemView.findViewById<ImageView>(R.id.imageOnlyOne), list[0].url)
                }
            }
            2 ->
            {
                itemView.findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutThree).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.imageOne).layoutParams.height = width / 2
                itemView.findViewById<ImageView>(R.id.imageTwo).layoutParams.height = width / 2
                if (list[0].type ==1) {
                    setImage(itemView.findViewById<ImageView>(R.id.imageOne), list[0].videoThumbnail)
                    itemView.findViewById<ImageView>(R.id.videoPlayTwo).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.videoPlayTwo).visibility = View.GONE
                    setImage(itemView.findViewById<ImageView>(R.id.imageOne), list[0].url)
                }
                setImage(itemView.findViewById<ImageView>(R.id.imageTwo), list[1].url)
                // The "more" badge is hidden only here. The one- and three-item branches leave it
                // as it is.
                itemView.findViewById<RelativeLayout>(R.id.moreImages).visibility = View.GONE
            }
            3 -> {
                // For a 1080-pixel width, three is 360 and two is 720, so the large tile and the
                // small-tile column are both 720 high.
                val three = width / 3
                val two = width - three
                itemView.findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutThree).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imageThree1).layoutParams.height = two
                itemView.findViewById<ImageView>(R.id.imageThree1).layoutParams.width = two
                itemView.findViewById<LinearLayout>(R.id.twoImageLL).layoutParams.height = two
                itemView.findViewById<ImageView>(R.id.imageThree2).layoutParams.width = three
                itemView.findViewById<ImageView>(R.id.imageThree2).layoutParams.height = three
                itemView.findViewById<ImageView>(R.id.imageThree3).layoutParams.width = three
                itemView.findViewById<ImageView>(R.id.imageThree3).layoutParams.height = three
                if (list[0].type ==1) {
                    setImage(
                        itemView.findViewById<ImageView>(R.id.imageThree1),
                        list[0].videoThumbnail
                    )
                    itemView.findViewById<ImageView>(R.id.videoPlayThree).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.videoPlayThree).visibility = View.GONE
                    setImage(itemView.findViewById<ImageView>(R.id.imageThree1), list[0].url)
                }
                setImage(itemView.findViewById<ImageView>(R.id.imageThree2), list[1].url)
                setImage(itemView.findViewById<ImageView>(R.id.imageThree3), list[2].url)
            }
            else -> {
                if (list.isNotEmpty()) {
                    // For a width of 1080 and five items, the small tile is 360 and the large one
                    // 720, and the badge reads "+2". The height of twoImageLL is set again further
                    // down, and the _20sp offset applied there is the one that takes effect.
                    val smallTileSize = width / 3
                    val largeTileSize = width - smallTileSize
                    itemView.findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.layoutThree).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.GONE

                    itemView.findViewById<ImageView>(R.id.imageThree1).layoutParams.height =
                        largeTileSize - mContext.resources.getDimensionPixelSize(
                            R.dimen._20sp
                        )
                    itemView.findViewById<ImageView>(R.id.imageThree1).layoutParams.width = largeTileSize +
                            mContext.resources.getDimensionPixelSize(R.dimen._20sp)
                    itemView.findViewById<LinearLayout>(R.id.twoImageLL).layoutParams.height =
                        largeTileSize -( mContext.resources.getDimensionPixelSize(R.dimen._15sp))
                    itemView.findViewById<ImageView>(R.id.imageThree2).layoutParams.width =
                        smallTileSize -( mContext.resources.getDimensionPixelSize(R.dimen._5dp))
                    itemView.findViewById<ImageView>(R.id.imageThree2).layoutParams.height =
                        smallTileSize - (mContext.resources.getDimensionPixelSize(R.dimen._8dp))
                    itemView.findViewById<ImageView>(R.id.imageThree3).layoutParams.width =
                        smallTileSize - (mContext.resources.getDimensionPixelSize(R.dimen._5dp))
                    itemView.findViewById<ImageView>(R.id.imageThree3).layoutParams.height =
                        smallTileSize - (mContext.resources.getDimensionPixelSize(R.dimen._8dp))
                    if (list[0].type ==1) {
                        setImage(
                            itemView.findViewById<ImageView>(R.id.imageThree1),
                            list[0].videoThumbnail
                        )
                        itemView.findViewById<ImageView>(R.id.videoPlayThree).visibility =
                            View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.videoPlayThree).visibility = View.GONE
                        setImage(itemView.findViewById<ImageView>(R.id.imageThree1), list[0].url)
                    }
                    setImage(itemView.findViewById<ImageView>(R.id.imageThree2), list[1].url)
                    setImage(itemView.findViewById<ImageView>(R.id.imageThree3), list[2].url)
                    itemView.findViewById<LinearLayout>(R.id.twoImageLL).layoutParams.height =
                        largeTileSize -( mContext.resources.getDimensionPixelSize(R.dimen._20sp))
                    itemView.findViewById<RelativeLayout>(R.id.moreImages).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.moreImagesTV).text =
                        "+" + (list.size - 3).toString()
                }
            }
        }
    }

    /**
     * With a null or empty url, the default drawable is set directly with no Glide request.
     * Otherwise Glide loads the url uncropped with the default image as placeholder. A null view
     * throws.
     */
    private fun setImage(imageOnlyOne: ImageView?, imageURL: String?) {
        if (imageURL.isNullOrEmpty()) {
            imageOnlyOne!!.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.default_image
                )
            )
        } else {
            Glide.with(mContext)
                .load(imageURL)
                .placeholder(R.drawable.default_image)
                .into(imageOnlyOne!!)
        }
    }

    /**
     * Sends the feed id, the new liked state and the session token. The success response is
     * ignored. A failure only shows a snackbar; the local like state and count are not rolled
     * back.
     */
    private fun likeDisLike(feedPost: FeedData) {
        val params = CommonParams.Builder()
            .add("feed_id", feedPost.feedId)
            .add("status", feedPost.liked)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
        params.build()

        RestClient.getApiInterface(baseActivity!!)
            .getHomeFeedLikeDisLike(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity, false, true) {

                override fun success(baseModel: BaseModel) {

                }

                override fun failure(error: APIError) {
                    Utils.snackBar(baseActivity!!, error.message, 0)
                }
            })
    }

    /**
     * For logged-in users, shows a focusable popup under tvDots with delete always visible and
     * edit only when author is true. Edit opens the edit dialog through editComment, delete calls
     * callDeleteApi with the adapter position, and both dismiss the popup. Users who are not
     * logged in get the login dialog instead.
     */
    fun showEditDelete(
        position: Int,
        tvDots:ImageView,
        data: Comment,
        author: Boolean
    ) {

        if (Dependencies.isUserLogin(baseActivity!!)) {
            val layoutInflater =
                LayoutInflater.from(requireActivity())
            mView = layoutInflater.inflate(R.layout.layout_item_comments_dots, null, false)
            popUp = PopupWindow(
                mView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                false
            )
            popUp?.isTouchable = true
            popUp?.isFocusable = true
            popUp?.isOutsideTouchable = true
            popUp?.showAsDropDown(tvDots)
            val tvEdit = mView!!.findViewById<View>(R.id.tvEdit) as TextView
            val tvDelete = mView!!.findViewById<View>(R.id.tvDelete) as TextView
            if (author) {
                tvEdit.visibility = View.VISIBLE
            } else {
                tvEdit.visibility = View.GONE
            }
            tvEdit.setOnClickListener {
                val comment = data.content

                editComment(comment, data.id)
                popUp?.dismiss()
            }
            tvDelete.setOnClickListener {
                callDeleteApi(data.id, position)
                popUp?.dismiss()
            }
        } else {
            baseActivity!!.showLoginDialog(baseActivity!!)
        }
    }

    /**
     * Public entry that passes the comment text and id straight to addReview.
     */
    fun editComment(content: String?, c_id: Int?) {
        addReview(content, c_id)
    }
    /**
     * Opens EditCommentDialog with the text under "description" and the id under "comment_id"; a
     * null id throws. The callback is set right after show(), which only commits a fragment
     * transaction. When it fires, every comment whose id matches the first returned comment is
     * replaced, the input is cleared, reviewCount becomes the total and edit mode ends. The
     * activity result is not updated on this path.
     */
    private fun addReview(content: String?, cId: Int?) {

        val bundle = Bundle()
        bundle.putString("description", content)
        bundle.putInt("comment_id", cId!!)
        val dialogFragment = EditCommentDialog()
        dialogFragment.arguments = bundle
        dialogFragment.show(requireActivity().supportFragmentManager, dialogFragment.tag)
        dialogFragment.setAddReviewCallBack(object : EditCommentDialog.addViewCallBack{
            override fun addNewReview(
                detail: ArrayList<Comment>,
                reviewCount: Int
            ) {
                // replace the edited comment in the list
                for (index in comments.indices) {
                    if (comments[index].id==detail[0].id) {
                        comments[index] = detail[0]
                    }
                }
                requireView().findViewById<EditText>(R.id.edComment).setText("")
                commentAdapter.notifyData(comments, feedPost.authorId)
                commentCount = reviewCount
                setCommentCount(commentCount)
                val tvPost= requireView().findViewById<TextView>(R.id.tvPost)

                tvPost.text= baseActivity!!.getString(R.string.post)
                isEditComment=false
                requireView().findViewById<ImageView>(R.id.deleteTextIV).visibility = View.GONE

            }
        })
    }



    /**
     * Empty input gets a "required" toast and no request. Otherwise it sends the feed id, the
     * trimmed text and the session token. On status 200 it appends the returned comments, clears
     * the input, takes reviewCount as the total, updates the heading and activity result, and
     * scrolls to the last item. Any other status leaves everything unchanged.
     */
    private fun postCommentApi() {

        if (requireView().findViewById<EditText>(R.id.edComment).text.isNullOrEmpty()) {
            showToast(getString(R.string.comment_field_required))
        } else {
            val params = CommonParams.Builder()
                .add("feed_id", feedPost.feedId)
                .add("content", requireView().findViewById<EditText>(R.id.edComment).text.toString().trim())
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .build()
            val call =  RestClient.getApiInterface(requireActivity()).postComment(params.map)
            call.enqueue(object: ResponseResolver<BaseModel>(requireActivity(),true,true){
                override fun success(t: BaseModel?) {
                    if (t!!.status == 200) {
                        val res = t.toResponseModel(Array<Comment>::class.java)
                        comments.addAll(res)
                        commentAdapter.notifyData(comments, feedPost.authorId)
                        requireView().findViewById<EditText>(R.id.edComment).setText("")
                        commentCount = t.reviewCount
                        setCommentCount(commentCount)
                        commentsTitle(true)
                        requireView().findViewById<RecyclerView>(R.id.rvComments)
                            .scrollToPosition(commentAdapter.itemCount-1)
                    }

                }

                override fun failure(error: APIError?) {
                    showToast(error!!.message)

                }
            })
        }
    }
    /**
     * Uses the same empty-input check and sends commentId, the trimmed text and the session token.
     * On status 200, the comment with the same id as the first returned item is replaced, the
     * total comes from reviewCount, and the input and post button return to "post" mode. An empty
     * returned array throws at res[0].
     */
    private fun editCommentApi() {

        if (requireView().findViewById<EditText>(R.id.edComment).text.isNullOrEmpty()) {
            showToast(getString(R.string.comment_field_required))
        } else {
            val params = CommonParams.Builder()
                .add("comment_id", commentId!!)
                .add("content", requireView().findViewById<EditText>(R.id.edComment).text.toString().trim())
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .build()
            val call =  RestClient.getApiInterface(requireActivity()).updatedPostComment(params.map)
            call.enqueue(object: ResponseResolver<BaseModel>(requireActivity(),true,true){
                override fun success(t: BaseModel?) {
                    if (t!!.status == 200) {
                        val res = t.toResponseModel(Array<Comment>::class.java)
                        for (i in comments.indices){
                            if(comments[i].id==res[0].id)
                                comments[i] = res[0]
                        }
                        requireView().findViewById<EditText>(R.id.edComment).setText("")
                        commentAdapter.notifyData(comments, feedPost.authorId)
                        commentCount = t.reviewCount
                        setCommentCount(commentCount)
                        val tvPost= requireView().findViewById<TextView>(R.id.tvPost)

                        tvPost.text= baseActivity!!.getString(R.string.post)
                        isEditComment=false
                        requireView().findViewById<ImageView>(R.id.deleteTextIV).visibility = View.GONE


                    }

                }

                override fun failure(error: APIError?) {
                    showToast(error!!.message)

                }
            })
        }
    }
    /**
     * Sends the comment id as a string, so a null id is sent as "null". The item at position is
     * removed only when the status is 200. Any success response still refreshes the adapter,
     * lowers commentCount by one (for example 3 becomes 2), and updates the heading and activity
     * result.
     */
    private fun callDeleteApi(deleteCommentId: Int?, position: Int) {
        val params = CommonParams.Builder()
            .add("comment_id", deleteCommentId.toString())
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .build()
        val call =  RestClient.getApiInterface(requireActivity()).deletePostComment(params.map)
        call.enqueue(object: ResponseResolver<BaseModel>(requireActivity(),true,true){
            override fun success(t: BaseModel?) {
                if (t!!.status == 200) {
                    comments.removeAt(position)
                }
                commentAdapter.notifyData(comments, feedPost.authorId)
                commentCount = commentCount - 1
                setCommentCount(commentCount)
                commentsTitle(true)

            }

            override fun failure(error: APIError?) {
                showToast(error!!.message)
            }
        })
    }




}
