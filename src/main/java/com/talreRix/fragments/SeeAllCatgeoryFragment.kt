/*
 * Shows one category's subcategories as chips in a bottom sheet and passes a tapped chip on to the
 * explore screen. Before showing it, the caller must pass the explore screen to the constructor
 * and set the "listingData" list and "categoryName" string arguments. onViewCreated reads both
 * arguments, fills the title and the chip list, and wires the cancel button.
 */
package com.talreRix.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talreRix.R
import com.talreRix.adapters.ExplorChipsAdapter
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.ListingShape

import kotlinx.android.synthetic.main.fragment_see_all_catgeory.view.*

import java.util.ArrayList

class SeeAllCatgeoryFragment(var explor: ExploreFragment? = null) : DialogFragment() {
    /**
     * The empty starting list is replaced from the arguments in onViewCreated, and that same list
     * feeds the adapter.
     */
    var subcategorieList: ArrayList<ListingShape>? = ArrayList<ListingShape>()
    var categoryName = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme resolves through getTheme below, so the sheet takes BottomSheetDialogTheme.
        return BottomSheetDialog(requireContext(), theme)
    }
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Made again by the system, without the explore screen: the sheet closes
        if (explor == null) {
            dismiss()
            return null
        }
        return inflater.inflate(R.layout.fragment_see_all_catgeory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments throw here, so they must be set before the sheet is shown.
        subcategorieList = this@SeeAllCatgeoryFragment.arguments!!.getParcelableArrayList("listingData")
        categoryName = arguments!!.getString("categoryName")!!
        requireView().catNameTV.text = categoryName
        // A picked chip is handed back to the explore screen, then the sheet closes
        val adapter = ExplorChipsAdapter(activity!!, subcategorieList!!, object : OnSubCategorySelected {
                override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<ListingShape>, position: Int) {
                    // The adapter's list parameter is ignored; position indexes into
                    // subcategorieList, the list the adapter was built from.
                    explor!!.openToSubcatClick(position,subcategorieList!!)
                    dismiss()
                }

        })
        requireView().catRecyclerView.adapter = adapter
        requireView().cancelBT.setOnClickListener {
            dismiss()
        }
    }
}
