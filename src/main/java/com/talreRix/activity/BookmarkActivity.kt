/*
 * Shows the user's favourite listings fetched from the getfavourite API, switching between an
 * empty-state layout and a RecyclerView depending on whether any come back. Each successful fetch
 * rebuilds the list and its ProductListAdapter. The fetch runs again when markfavourite is called
 * and when ProductDetailActivity, started with request code 7, finishes with RESULT_OK. Tapping an
 * item opens that detail screen for the listing. Tapping chat checks expert availability for
 * logged-in users and otherwise shows the login dialog.
 */
package com.talreRix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.adapters.FavouriteAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.homepage.ProductListAdapter
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.listeners.onFavouriteitemselected
import com.talreRix.models.BaseModel
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class BookmarkActivity : BaseActivity(), View.OnClickListener,onFavouriteitemselected {
    private var myFavouriteArrayList: ArrayList<ProductDescription> = ArrayList()
    /**
     * Created when the activity object is built; initids replaces it before it is attached to the
     * RecyclerView.
     */
    var layoutManager: LinearLayoutManager = LinearLayoutManager(this)
    private var getFavadapter: FavouriteAdapter? = null
    private var allProductAdapter: ProductListAdapter? = null
    lateinit var rvFavourites: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourites)
        // Always starts in list mode, and initids also triggers the first favourites fetch.
        initids(true)
        setOnClickListeners()
        Utils.hideSoftKeyboard(this)
    }

    //calling  api of show fav
    private fun hit_ShowFavourite() {
        // The request carries the person id and session token stored by Dependencies.
        val params  = CommonParams.Builder()
            .add("person_id", Dependencies.getPersonID(this))
            .add("session_token", Dependencies.getSessionToken(this))
            .build()

        RestClient.getApiInterface(this).getfavourite(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(this,false,true) {
                override fun success(baseModel: BaseModel) {
                    val descriptions = baseModel.toResponseModel(Array<ProductDescription>::class.java)
                    Log.d("hello",baseModel.message)
                    // When the array is empty, the empty-state layout is shown and the list is
                    // hidden. Any earlier adapter stays attached but is not visible.
                    if (baseModel.toResponseModel(Array<ProductDescription>::class.java).size <= 0) {
                        findViewById<RelativeLayout>(R.id.rlfavProductListing).visibility = View.VISIBLE
                        rvFavourites.visibility=View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.rlfavProductListing).visibility = View.GONE
                        rvFavourites.visibility=View.VISIBLE
                        setAllProductAdapter(descriptions)

                    }
                }
                override fun failure(error: APIError) {
                    // On failure, the error is shown and logged, and the visibility of both views
                    // is left as it was.
                    Utils.snackBar(this@BookmarkActivity, error.message, 0)
                    com.talreRix.Utility.Log.e("FavouritesActivity", error.toString())
                }
            })
    }

    //Setting listeners
    private fun setOnClickListeners() {
        Utils.setOnClickListener(this, findViewById(R.id.llBacks), findViewById(R.id.ivGrid),findViewById(R.id.ivList))
    }

// init ids

    private fun initids(isListView: Boolean) {
        findViewById<RelativeLayout>(R.id.rlGridSelection).visibility=View.GONE
        findViewById<TextView>(R.id.tvHeading).text=getString(R.string.favouritescreen)
        rvFavourites= findViewById(R.id.rvFavourites)

        // true gives a single-column LinearLayoutManager; false gives a two-column grid.
        if (isListView) {
             layoutManager = LinearLayoutManager(this)
        } else {
             layoutManager = GridLayoutManager(this, 2)
        }
        rvFavourites.layoutManager = layoutManager
        hit_ShowFavourite()
    }

    // adapter setting to favourite screen
    private fun setAllProductAdapter(product: Array<ProductDescription>) {
        // Copies the response into a fresh list. The item and chat callbacks index this same list
        // by adapter position, so a position always maps to the listing shown there.
        val productArrayList: ArrayList<ProductDescription> = ArrayList()
        for (productModel in product) {
            productArrayList.add(productModel)
        }
        myFavouriteArrayList = productArrayList

        allProductAdapter = ProductListAdapter(this,myFavouriteArrayList, object : OnProductItemListeners {
                override fun onChatClick(postion: Int) {
                    if (Dependencies.isUserLogin(this@BookmarkActivity))
                        checkExpertAvibality(productArrayList[postion])
                    else
                        showLoginDialog(this@BookmarkActivity)
                }
                override fun onListItemSelected(
                    item: String,
                    arrayListCategory: java.util.ArrayList<Any>?,
                    postion: Int
                ) {
                    val bundle = Bundle()
                    // The listing id is passed as a string together with chekntent set to "1".
                    // Request code 7 is the code onActivityResult checks before refreshing.
                    bundle.putString("product_id", productArrayList[postion].listingId.toString())
                    bundle.putString("chekntent","1")
                    Transition.transitForResult(this@BookmarkActivity, ProductDetailActivity::class.java,7,bundle, false)
                }

            }, "", true)
        rvFavourites.adapter=allProductAdapter
    }


    /**
     * The productID and favorite arguments are ignored; the whole favourites list is fetched
     * again.
     */
    override fun markfavourite(productID: Int?, favorite: Int?) {
        hit_ShowFavourite()

    }
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.llBacks->onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
      // Only a RESULT_OK return from the detail screen started with code 7 refreshes the list, so
      // a cancelled detail screen leaves it unchanged.
      if (requestCode==7&&resultCode== Activity.RESULT_OK){
          hit_ShowFavourite()
      }
    }


}
