/*
 * Shows a bottom sheet where the user types a place, gets suggestions from the Google Places
 * autocomplete service and picks one; the place's coordinates are then fetched and handed to the
 * listener given to the constructor. Typing goes through afterTextChanged, which restarts an 800
 * ms delayed runnable. That runnable calls apiSearchUpdate, whose answer reaches the adapter
 * through onListRefreshed. Tapping a row comes back through onAddressSelected to
 * apiGetPlaceDetails, which saves the built address, calls the listener and closes the sheet.
 * Every network callback checks that the view still exists before touching it, since an answer can
 * arrive after the sheet has closed.
 */
package com.talreRix.fragments.homepage

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.Utility.placeapi.AutoComplete
import com.talreRix.Utility.placeapi.CustomPlacemodel
import com.talreRix.Utility.placeapi.Predictions
import com.talreRix.adapters.PlaceSearchAdapter
import com.talreRix.appdata.Constants.GoogleApiResultStatus
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnItemListener
import com.talreRix.listeners.OnLocationSelectionListener
import com.talreRix.locations.LocationUtils
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.RestClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * locationCallBack receives the chosen address and geometry; it must be set when the sheet is
 * created, because onCreateView closes the sheet when it is null.
 */
class SearchBottomSheetFragment(var locationCallBack: OnLocationSelectionListener? = null) : BottomSheetDialogFragment(), TextWatcher, View.OnClickListener, OnItemListener {
    private var placeSearchAdapter: PlaceSearchAdapter? = null
    /**
     * Starts as the list handed to the adapter; onListRefreshed replaces it with each new list, or
     * with null.
     */
    private var predictionList: ArrayList<Predictions>? = null
    /**
     * Set up in setHandlers. afterTextChanged cancels and reposts searchRunnable on this handler,
     * and onDestroyView removes any pending post.
     */
    private var searchHandler: Handler? = null
    private var searchRunnable: Runnable? = null
    /**
     * Holds the text that the last delayed search was sent for.
     */
    private var lastSearch = ""
    /**
     * Chooses which LocationUtils method saves the chosen address; it starts false, so
     * saveCurrentAddress is used unless it is changed.
     */
    private var isFromHome = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Made again by the system, without the screen that takes the place: the sheet closes
        if (locationCallBack == null) {
            dismiss()
            return null
        }
        return inflater.inflate(R.layout.fragment_search_sheet, container, false)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * The dialog is built with the theme from getTheme, so the sheet takes BottomSheetDialogTheme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    /**
     * Listeners, adapter and handlers are set in this order. The keyboard is hidden here and then
     * shown 250 ms later by the delayed post in setHandlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        setAdapters()
        setHandlers()
        Utils.hideKeyboard(requireContext(), requireView().findViewById(R.id.etSearch))
    }

    /**
     * Drops a pending search so the runnable cannot call requireView after the view is gone.
     */
    override fun onDestroyView() {
        searchRunnable?.let { searchHandler?.removeCallbacks(it) }
        super.onDestroyView()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    /**
     * Each edit cancels the pending search first, so only text left unchanged for 800 ms is
     * searched. Example: typing "Lon" posts a search, and typing "d" within 800 ms cancels it and
     * posts one for "Lond". One or two characters start nothing, and an emptied field clears the
     * list at once.
     */
    override fun afterTextChanged(s: Editable) {
        searchHandler!!.removeCallbacks(searchRunnable)
        if (s.toString().length > 2) {
            if (searchHandler != null && searchRunnable != null) {
                searchHandler!!.postDelayed(searchRunnable, 800)
            }
        } else if (s.toString().length == 0) {
            onListRefreshed(null)
        }
    }

    private fun setView() {
        requireView().findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlNoSearchResult).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.INVISIBLE
    }

    private fun setListeners() {
        requireView().findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(this)
        Utils.setOnClickListener(this, requireView().findViewById(R.id.ivDelete), requireView().findViewById(R.id.llBack))
    }

    private fun setAdapters() {
        predictionList = ArrayList()
        if (predictionList!!.size <= 0) {
            requireView().findViewById<RelativeLayout>(R.id.rlNoSearchResult).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlNoSearchResult).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAddressListParent).visibility = View.VISIBLE
        }
        // The adapter gets the same list object as predictionList; later lists reach it through
        // refreshAdapterDataSet.
        placeSearchAdapter = PlaceSearchAdapter(this, requireContext(), predictionList)
        requireView().findViewById<RecyclerView>(R.id.rvSearchList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvSearchList).adapter = placeSearchAdapter
    }

    private fun setHandlers() {
        // Runs the search for the current text once typing pauses
        searchRunnable = Runnable {
            lastSearch = requireView().findViewById<AppCompatEditText>(R.id.etSearch).getText()!!.toString()
            apiSearchUpdate(lastSearch)
        }
        // Created on the thread running onViewCreated, which is the main thread, so the search
        // runnable runs there and may touch views.
        searchHandler = Handler()
        Handler().postDelayed({
            requireActivity().runOnUiThread {
                Utils.showSoftKeyboard(
                    requireActivity(), requireView().findViewById(R.id.etSearch)
                )
            }
        }, 250)
    }

    override fun onAddressSelected(prediction: Predictions) {
        apiGetPlaceDetails(prediction)
    }

    /**
     * Sends the text, the stored coordinates joined by a comma, such as "12.5,77.1", a radius of
     * 25000, the map key and the channel. The spinner and list are shown before the call goes out.
     */
    private fun apiSearchUpdate(searchKeyword: String) {
        if (isInternetAndMapKeyNotAvailable()) {
            return
        }
        val params = CommonParams.Builder()
            .add("input", searchKeyword)
            .add("location", LocationUtils.LATITUDE.toString() + "," + LocationUtils.LONGITUDE)
            .add("key", Dependencies.getMapKeys(requireContext())?.googleKey!!)
            .add("radius", 25000)
            .add("channel", Dependencies.getChannel(requireContext()))
            .build()
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llAddressListParent).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlNoSearchResult).setVisibility(View.GONE)
        RestClient.getGoogleApiInterface().getAddressFromGooglePlaceApi(params.map).enqueue(object : Callback<AutoComplete> {
            override fun onResponse(call: Call<AutoComplete>, response: Response<AutoComplete>) {
                // The answer can come after the sheet has closed, when requireView would throw, so
                // the callback returns early.
                if (view == null) return
                requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
                try {
                    if (response.body() != null) {
                        val placeAutoComplete = response.body()
                        if (placeAutoComplete!!.status!!.equals(GoogleApiResultStatus.OK, ignoreCase = true)) {
                            // An OK answer with no predictions leaves the current list as it is.
                            if (placeAutoComplete.predictions != null && !placeAutoComplete.predictions!!.isEmpty()) {
                                onListRefreshed(placeAutoComplete.predictions)
                            }
                        } else if (placeAutoComplete.status!!.equals(GoogleApiResultStatus.ZERO_RESULTS, ignoreCase = true)) {
                            requireView().findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.llAddressListParent).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rlNoSearchResult).visibility = View.VISIBLE
                            // For example, searching "xyz" shows the no-results string, a space,
                            // then "xyz".
                            requireView().findViewById<TextView>(R.id.tvNoSearchResults).text = getString(R.string.no_results_for) + " " + searchKeyword
                            onListRefreshed(null)
                        } else if (placeAutoComplete.status!!.equals(GoogleApiResultStatus.REQUEST_DENIED, ignoreCase = true)) {
                            // A denied request only hides the keyboard and shows no message.
                            Utils.hideKeyboard(requireContext(), requireView().findViewById(R.id.etSearch))
                        } else {
                            // Any other status is shown as its raw text.
                            Utils.snackBar(requireActivity(), placeAutoComplete.status!!, Toast.LENGTH_SHORT)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<AutoComplete>, error: Throwable) {
                if (view == null) return
                requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.GONE
                Utils.snackBar(requireActivity(), error.message!!, Toast.LENGTH_SHORT)
                onListRefreshed(null)
            }
        })
    }

    /**
     * Returns true, after showing one snackbar, when the call must not go out. The connection is
     * checked before the map key, so only the connection message shows when both fail. A null key
     * holder and an empty googleKey both count as a missing key.
     */
    private fun isInternetAndMapKeyNotAvailable(): Boolean {
        if (!Utils.internetCheck(requireContext())) {
            Utils.snackBar(requireActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
            return true
        }
        if (Dependencies.getMapKeys(requireContext()) == null || Utils.isEmpty(Dependencies.getMapKeys(requireActivity())?.googleKey)) {
            Utils.snackBar(requireActivity(), getString(R.string.google_map_key_is_empty), Toast.LENGTH_SHORT)
            return true
        }
        return false
    }

    /**
     * Replaces the field with the given list, so null clears it. The delete button shows only for
     * a non-empty list, and the adapter is created here if it does not exist yet.
     */
    private fun onListRefreshed(predictionList: ArrayList<Predictions>?) {
        this.predictionList = predictionList
        requireView().findViewById<AppCompatImageButton>(R.id.ivDelete).visibility = if (predictionList != null && !predictionList.isEmpty()) View.VISIBLE else View.INVISIBLE
        if (placeSearchAdapter == null) {
            placeSearchAdapter = PlaceSearchAdapter(this, requireContext(), predictionList)
            requireView().findViewById<RecyclerView>(R.id.rvSearchList).adapter = placeSearchAdapter
        } else {
            placeSearchAdapter!!.refreshAdapterDataSet(predictionList)
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            com.diet.customer.R.id.ivDelete -> onDeleteSearch()
            com.diet.customer.R.id.llBack -> dismiss()
        }
    }

    /**
     * Clearing the text also runs afterTextChanged with length 0, which refreshes the list once
     * more.
     */
    private fun onDeleteSearch() {
        requireView().findViewById<AppCompatEditText>(R.id.etSearch).setText("")
        onListRefreshed(null)
    }


    /**
     * Asks only for the geometry of the chosen place, then builds a display address from the
     * prediction's structured text.
     */
    private fun apiGetPlaceDetails(value: Predictions) {
        if (isInternetAndMapKeyNotAvailable()) {
            return
        }
        // The keyboard is hidden 200 ms after a place is chosen, while the details request runs,
        // unless the details' answer has dismissed the sheet by then.
        Handler().postDelayed({
            if (isAdded) Utils.hideSoftKeyboard(
                requireActivity(), requireView().findViewById(R.id.etSearch)
            )
        }, 200)
        val params = CommonParams.Builder().add("placeid", value.placeId.toString()).add("fields", "geometry").add("key", Dependencies.getMapKeys(requireContext())?.googleKey.toString()).add("channel", Dependencies.getChannel(requireContext())).build()
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.VISIBLE
        RestClient.getGoogleApiInterface().getPlaceDetailsFromPlaceID(params.map).enqueue(object : Callback<CustomPlacemodel.Response?> {
            override fun onResponse(call: Call<CustomPlacemodel.Response?>, response: Response<CustomPlacemodel.Response?>) {
                if (view == null) return
                requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.INVISIBLE
                try {
                    if (response.body() != null) {
                        val placeDetailsResponse = response.body()!!
                        // Compared exactly here, unlike the case-insensitive status checks in
                        // apiSearchUpdate.
                        if (placeDetailsResponse.status == GoogleApiResultStatus.OK) {
                            val geometry = placeDetailsResponse.result.geometry
                            val bundle = Bundle()
                            var fullAddress: String? = null

                            // Example: main "Central Park" with secondary "New York, NY, USA"
                            // gives "Central Park, New York, NY, USA"; main "Paris" with secondary
                            // "Paris, France" gives "Paris, France" alone; an empty or null
                            // secondary gives the main text.
                            fullAddress = if (value.structuredFormatting!!.secondaryText != null && value.structuredFormatting!!.secondaryText!!.length > 0) {
                                if (value.structuredFormatting!!.secondaryText!!.contains(value.structuredFormatting!!.mainText!!)) {
                                    value.structuredFormatting!!.secondaryText
                                } else {
                                    value.structuredFormatting!!.mainText.toString() + ", " + value.structuredFormatting!!.secondaryText
                                }
                            } else {
                                value.structuredFormatting!!.mainText
                            }

                            if (isFromHome) {
                                if (fullAddress != null)
                                    LocationUtils.saveSaerchedAddress(requireContext(), fullAddress!!)
                            } else if (fullAddress != null)
                                LocationUtils.saveCurrentAddress(requireContext(), fullAddress!!)
                            Utils.hideKeyboard(requireContext(), requireView().findViewById(R.id.etSearch));

                            // The listener is called before dismiss, so it gets the address while
                            // the sheet is still attached.
                            locationCallBack!!.onSelectedLocatoin(fullAddress!!, geometry)
                            dismiss()
                        } else {
                            // Any status other than OK leaves the sheet open and shows the status.
                            Utils.snackBar(requireActivity(), placeDetailsResponse.status, Toast.LENGTH_SHORT)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed details call shows no message. It hides the spinner and empties the list,
            // so the user must search again.
            override fun onFailure(call: Call<CustomPlacemodel.Response?>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<LinearLayout>(R.id.llSearch).visibility = View.INVISIBLE
                onListRefreshed(null)
            }
        })
    }
}
