/*
 * Shows a paged list of listings from get_listing, narrowed to the sub-category id when one is
 * given, else to the category id, else not narrowed at all. getListing appends each page to
 * productList, which the adapter draws as a list or a grid. The scroll listener asks for the next
 * page when the bottom is reached, while isLoading and isLastPage allow one request at a time and
 * stop paging after an empty page. applyFilter from the filter dialog resets paging and starts
 * over, and a detail screen opened from a row can send back a changed listing that replaces the
 * row.
 */
package com.talreRix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.HomeMenuDialog
import com.talreRix.fragments.FilterDialogFragment
import com.talreRix.fragments.homepage.ProductListAdapter
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.models.BaseModel
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import org.json.JSONArray

/**
 * Listings of a category ("category_data", or its sub-category "sub_category" with
 * "subCategoryName"), or all listings when opened without one; list or grid view and filters.
 */
class ViewAllActivity : BaseActivity() {
    /**
     * Handed to the adapter at creation and again on each updateList call; pages are appended here
     * and a filter change clears it.
     */
    private val productList = ArrayList<ProductDescription>()
    private lateinit var adapter: ProductListAdapter
    private var category: CategoriesData.categoriesItem? = null
    /**
     * 0 means no sub-category; a positive id takes precedence over the category's id in
     * getListing.
     */
    private var subCategoryId = 0
    /**
     * Extra get_listing parameters from the filter dialog; null while no filter is applied.
     */
    private var filterParams: HashMap<String, String>? = null
    /**
     * Created on the first open and reused on later opens.
     */
    private var filterDialog: FilterDialogFragment? = null
    /**
     * true draws rows with a LinearLayoutManager, false with a two-column grid.
     */
    private var isListView = true
    /**
     * 1-based page sent to the server; the scroll listener raises it before a fetch and failure
     * lowers it again.
     */
    private var page = 1
    /**
     * Set for the length of a request so the scroll listener doesn't start a second one.
     */
    private var isLoading = false
    /**
     * Set when a page comes back empty; no more pages are requested until applyFilter clears it.
     */
    private var isLastPage = false
    /**
     * Index of the row whose detail screen was opened, so its result can replace that row; -1
     * before any tap.
     */
    private var clickPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all)
        category = intent.getSerializableExtra("category_data") as CategoriesData.categoriesItem?
        subCategoryId = intent.getIntExtra("sub_category", 0)
        val config = Dependencies.getConfig(this)
        findViewById<TextView>(R.id.viewAllTitleTV).text = intent.getStringExtra("subCategoryName")
            ?: category?.name ?: config.listingsLabel
        // Any value other than "grid", null included, starts in list view.
        isListView = config.defaultBrowseView != "grid"
        adapter = ProductListAdapter(this, productList, object : OnProductItemListeners {
            override fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, postion: Int) {
                clickPosition = postion
                val bundle = Bundle()
                bundle.putString("chekntent", "0")
                bundle.putSerializable("product_detail", productList[postion])
                bundle.putString("product_id", productList[postion].listingId.toString())
                // Opened for a result so onActivityResult can put the returned listing back at
                // clickPosition.
                Transition.transitForResult(this@ViewAllActivity, ProductDetailActivity::class.java, Codes.Request.CHECK_MARK_FAV, bundle, false)
            }

            override fun onChatClick(postion: Int) {
                // Chat needs a signed-in user; anyone else gets the login prompt.
                if (Dependencies.isUserLogin(this@ViewAllActivity)) checkExpertAvibality(productList[postion])
                else showLoginDialog(this@ViewAllActivity)
            }
        }, category?.name ?: "", isListView)
        val recyclerView = findViewById<RecyclerView>(R.id.viewAllRV)
        recyclerView.adapter = adapter
        setLayoutManager()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the end of the list is on screen. Example: with page 2 loaded, reaching
                // the end again raises page to 3 and fetches it.
                if (dy > 0 && !rv.canScrollVertically(1) && !isLoading && !isLastPage) {
                    page++
                    getListing()
                }
            }
        })
        findViewById<View>(R.id.viewAllBackTV).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.viewAllFilterTV).setOnClickListener { openFilter() }
        findViewById<View>(R.id.viewAllModeTV).setOnClickListener { openViewMenu(it) }
        getListing()
    }

    private fun setLayoutManager() {
        findViewById<RecyclerView>(R.id.viewAllRV).layoutManager =
            if (isListView) LinearLayoutManager(this) else GridLayoutManager(this, 2)
        // The adapter is given the mode along with the list, since swapping the layout manager
        // alone only changes the arrangement.
        adapter.updateList(productList, isListView)
    }

    private fun openViewMenu(anchor: View) {
        val menu = HomeMenuDialog.getInstance(this)!!
        menu.setOnItemSelection(object : HomeMenuDialog.onMenuSelection {
            override fun onItemSelection(position: Int, type: String) {
                // Only the first two menu entries change the view: 0 is list and 1 is grid; other
                // positions are ignored.
                if (position == 0 || position == 1) {
                    isListView = position == 0
                    setLayoutManager()
                }
            }
        })
        // The map entry stays hidden: this screen has no map.
        menu.displayPopupWindow(anchor, isListView, true)
    }

    private fun openFilter() {
        if (filterDialog == null) {
            filterDialog = FilterDialogFragment(this)
            val bundle = Bundle()
            bundle.putString("lat", "")
            bundle.putString("lang", "")
            // 0 when the screen was opened without a category.
            bundle.putInt("category_id", category?.id ?: 0)
            filterDialog!!.arguments = bundle
        }
        filterDialog!!.show(supportFragmentManager, "")
    }

    /**
     * From FilterDialogFragment: the get_listing parameters of the chosen filters (applied), or a
     * reset (not applied); count is the number of filters shown on the filter button.
     */
    fun applyFilter(params: HashMap<String, String>, isApplied: Boolean, count: Int) {
        // The map is copied so later changes to the dialog's own map don't alter the saved
        // filters; a reset drops every filter parameter.
        filterParams = if (isApplied) HashMap(params) else null
        findViewById<TextView>(R.id.viewAllFilterTV).text = if (count > 0) "Filter ($count)" else "Filter"
        // Paging restarts at page 1 and the old rows are cleared before the refetch, so filtered
        // results don't mix with earlier ones.
        page = 1
        isLastPage = false
        productList.clear()
        adapter.updateList(productList, isListView)
        getListing()
    }

    private fun getListing() {
        isLoading = true
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("person_id", Dependencies.getPersonID(this))
            .add("session_token", Dependencies.getSessionToken(this))
        // Example: sub_category 12 with category 3 sends [12]; no sub-category sends [3]; neither
        // sends no category_ids.
        val categoryId = if (subCategoryId > 0) subCategoryId else category?.id ?: 0
        if (categoryId > 0) params.add("category_ids", JSONArray().put(categoryId))
        val map = params.build().map
        // Filter values go in after the common parameters, so a filter key with the same name
        // replaces it; page is set last and so always matches the current page.
        filterParams?.let { map.putAll(it) }
        map["page"] = page.toString()
        RestClient.getApiInterface(this).getListing(map).enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
            override fun success(baseModel: BaseModel) {
                isLoading = false
                val list = baseModel.toResponseModel(Array<ProductDescription>::class.java)
                // Only an empty page ends paging, so a short page still allows one more request.
                isLastPage = list.isEmpty()
                productList.addAll(list)
                adapter.updateList(productList, isListView)
                // The empty label follows the whole list rather than the page, so a later empty
                // page leaves earlier rows showing.
                findViewById<View>(R.id.viewAllEmptyTV).visibility = if (productList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun failure(error: APIError) {
                isLoading = false
                // Undoes the scroll listener's increment so the same page is asked for on the next
                // scroll; page 1 stays at 1.
                if (page > 1) page--
                Utils.snackBar(this@ViewAllActivity, error.message, Codes.SnackBarType.ERROR)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val listing = data?.getSerializableExtra("favlist") as ProductDescription?
        if (requestCode == Codes.Request.CHECK_MARK_FAV && resultCode == Activity.RESULT_OK && listing != null && clickPosition in productList.indices) {
            productList[clickPosition] = listing
            adapter.updateListItem(productList, clickPosition)
        }
    }
}
