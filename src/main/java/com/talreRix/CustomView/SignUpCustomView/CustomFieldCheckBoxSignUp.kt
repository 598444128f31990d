/*
 * Builds a checkbox group for one sign-up custom field and writes each tick straight into the
 * stored app config. renderSignUp titles the group, lays out the field's options in a grid and
 * passes them to CustomFieldPostingCheckBoxAdapter. When an option is ticked or unticked, its flag
 * is set in the caller's list. That field's option list is then copied into a freshly loaded
 * config, the config is saved, and only then is the caller's OnTextChangeListener told.
 */
package com.talreRix.CustomView.SignUpCustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.adapters.postingCustomFieldAdapter.CustomFieldPostingCheckBoxAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnItemCheckedListener
import com.talreRix.listeners.OnTextChangeListener
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.ListingUnit
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.plugin.CustomGridLayoutManager

import java.util.ArrayList

class CustomFieldCheckBoxSignUp constructor(var context : Context) {
    /**
     * Each instance inflates one view, and renderSignUp returns that same view every time, so it
     * can sit in only one parent.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_field_checkbox, null)!!
    private val tvHeadName = view.findViewById<TextView>(com.diet.customer.R.id.tvHeadName)!!
    private val rvCheckBoxContent = view.findViewById<RecyclerView>(com.diet.customer.R.id.rvCheckBoxContent)!!
    private var customFieldCheckBoxAdapter: CustomFieldPostingCheckBoxAdapter? = null

    fun renderSignUp(posi: Int, arrayListPersonCustomField: ArrayList<PersonCustomField>, param: OnTextChangeListener): View {
        tvHeadName.text = arrayListPersonCustomField[posi].name
        rvCheckBoxContent.layoutManager = CustomGridLayoutManager(context)
        val layoutManager = rvCheckBoxContent.layoutManager as CustomGridLayoutManager
        // The layout manager is cast back to its own type so its scroll switch can be turned off.
        layoutManager.setScrollEnabled(false)

        customFieldCheckBoxAdapter = CustomFieldPostingCheckBoxAdapter(
                arrayListPersonCustomField[posi].customFieldOptions,
                context,
                object : OnItemCheckedListener {
                    override fun onCancel(listItems: ArrayList<ListingUnit>) {
                    }

                    override fun onItemChecked(
                            listingUnit: ArrayList<ListingUnit>,
                            checkedItemPosition: Int,
                            checkedItemText: String,
                            isChecked: Boolean
                    ) {
                        // The config is loaded on every check rather than kept, so each tick edits
                        // and saves the latest stored copy; posi must point to the same field in
                        // both the caller's list and config.personCustomField.
                        val config: AppConfig = Dependencies.getConfig(context)
                        arrayListPersonCustomField[posi].customFieldOptions!![checkedItemPosition].isSignUpDataChecked = isChecked
                        config.personCustomField!![posi].customFieldOptions = arrayListPersonCustomField[posi].customFieldOptions
                        Dependencies.saveConfig(context, config)
                        // Saving comes before onTextChange, so any config read inside the listener
                        // already holds the change.
                        param.onTextChange()
                    }
                },
                false)

        rvCheckBoxContent.adapter = customFieldCheckBoxAdapter

        return view
    }
}
