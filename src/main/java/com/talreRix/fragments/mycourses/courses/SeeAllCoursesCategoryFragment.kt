/*
 * Bottom sheet that lists the subcategories of one category as chips and hands the chosen one back
 * to the explore screen. The explore screen and the list come in through the constructor, and the
 * heading comes from the "categoryName" argument. onCreateDialog builds a BottomSheetDialog with
 * the style from getTheme. onViewCreated binds a CoursesChipAdapter whose selection calls
 * openToSubcatClick and then closes the sheet, while the cancel button only closes it.
 */
package com.talreRix.fragments.mycourses.courses

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talreRix.R
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.listeners.OnSubCatCoursesSelected

import java.util.ArrayList

class SeeAllCoursesCategoryFragment(var explor: CoursesExploreFragment? = null,var subcategorieList: ArrayList<CategoriesData.categoriesItem> = ArrayList()) : DialogFragment() {
    var categoryName=""
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Made again by the system, without the explore screen and its list: the sheet closes
        if (explor == null) {
            dismiss()
            return null
        }
        return inflater.inflate(R.layout.fragment_see_all_catgeory, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The caller must set the "categoryName" argument; with no Bundle or no such key, this
        // line throws.
        categoryName=arguments!!.getString("categoryName")!!
        requireView().findViewById<TextView>(R.id.catNameTV).text=categoryName
        val adapter=CoursesChipAdapter(activity!!,subcategorieList,object :
            OnSubCatCoursesSelected {
            override fun onSubCategorySelected(
                subCategoryName: String,
                arrayListSubCategory: ArrayList<CategoriesData.categoriesItem>,
                position: Int
            ) {
                // Passes this sheet's own list with the tapped position rather than the list the
                // callback supplies, so the position indexes subcategorieList.
                explor!!.openToSubcatClick(position,subcategorieList)
                dismiss()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.catRecyclerView).adapter=adapter
        requireView().findViewById<Button>(R.id.cancelBT).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })


    }
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
