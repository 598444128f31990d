/*
 * Shows the signed-in customer's cached profile and leads from it to the edit screens or to
 * account deletion. onViewCreated applies the stored locale, registers this fragment as the click
 * listener for the edit, additional-fields and delete buttons, and then calls setUI to fill the
 * views from Dependencies' customer info. A click on the delete button runs a chain: a
 * confirmation dialog, then deleteApi, then session invalidation. onClick casts the host activity
 * to ProfileActivity, so the fragment must be hosted there.
 */
package com.talreRix.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.activity.ProfileActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.AlertDialogSingleButton
import com.talreRix.listeners.OnImageDeletedListener
import com.talreRix.models.BaseModel
import com.talreRix.models.ImageListItem
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_view_profile.*

class ViewProfileFragment : BaseFragment(), View.OnClickListener {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The locale is forced before setUI runs, so any text set afterwards uses the saved
        // language.
        Utils.forceLocale(activity!!, Locale(Dependencies.getLocale(activity!!)))
        Utils.setOnClickListener(this, btnProfileEdit, additionalBT, deleteAccount)
        setUI()
    }

    @SuppressLint("DefaultLocale")
    private fun setUI() {
        val model = Dependencies.getCustomerInfo(activity!!)
        if (model?.data != null) {
            etEmail.setText(model.data?.email)
            etName.setText(model.data?.givenName)
            etLastName.setText(model.data?.familyName)
            // Only email logins show the old-password row, and it holds fixed mask text rather
            // than any stored password.
            if (Dependencies.getLoginBy(activity!!) == "EMAIL") {
                etOldPassword.visibility = View.VISIBLE
                etOldPassword.setText("******")
            }
            if (model.data?.phoneNumber != null && model.data?.phoneNumber?.isNotEmpty()!!) {
                // The phone number is stored as "<country code> <number>"
                if (model.data?.phoneNumber!!.contains(" ")) {
                    try {
                        // Everything after the first space is the number, e.g. "+44 7700 900"
                        // shows "7700 900".
                        etPhone.setText(model.data?.phoneNumber?.split(" ", limit = 2)?.get(1))

                        // The first space-separated token becomes the country code, e.g. "+44 7700
                        // 900" gives "+44".
                        if (Dependencies.getCustomerInfo(activity!!)?.data?.phoneNumber?.split(" ")?.get(0) == null) {
                            etCountryCode.setText("+1")
                        } else {
                            etCountryCode.setText(Dependencies.getCustomerInfo(activity!!)?.data?.phoneNumber?.split(" ")?.get(0))
                        }
                    } catch (e: Exception) {
                        // If anything in the phone parsing throws, the country code falls back to
                        // "+91".
                        etCountryCode.setText("+91")
                        if (model.data?.phoneNumber!!.isEmpty()) {
                            etPhone.setText(model.data?.phoneNumber)
                        } else {
                            etPhone.setText(model.data?.phoneNumber?.split(" ", limit = 2)?.get(1))
                        }

                    }
                }
            }
            try {
                // A null image also passes this check, and Glide then shows the placeholder.
                if (model.data?.image != "") {
                    // The signature changes on every call, so Glide never matches a cached entry
                    // and reloads the picture each time the screen is set up.
                    Glide.with(activity!!)
                        .load(model.data?.image ?: null)
                        .apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                        .circleCrop()
                        .signature(ObjectKey(System.currentTimeMillis().toString()))
                        .into(ivAvtar)
                } else {
                    try {
                        // The initials come from the first character of each trimmed name,
                        // uppercased, e.g. " anna" and "smith" give "AS". An empty or null name
                        // throws here, the empty catch swallows it and the avatar is left unset.
                        val firstName = model.data!!.givenName!!.trim { it <= ' ' }.substring(0, 1).toUpperCase()
                        val lastName = model.data!!.familyName!!.trim { it <= ' ' }.substring(0, 1).toUpperCase()
                        Glide.with(activity!!)
                            .asBitmap()
                            .apply(baseActivity!!.getRequestOptions(firstName + lastName, 52))
                            .load("")
                            .circleCrop()
                            .into(ivAvtar)
                    } catch (e: Exception) {
                    }

                }
                // The outer catch covers this check too, so if an earlier step throws, the button
                // keeps whatever visibility the layout gave it.
                if (Dependencies.getCustomerInfo(activity!!)!!.data!!.customFieldsPresent) {
                    additionalBT.visibility = View.VISIBLE
                } else {
                    additionalBT.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        } else {
            // With no cached customer data, the button for additional fields stays hidden.
            additionalBT.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.diet.customer.R.id.btnProfileEdit -> (activity as ProfileActivity).setUpdateProfileFragment()
            com.diet.customer.R.id.additionalBT -> (activity as ProfileActivity).setUpdateFieldsFragment()
            com.diet.customer.R.id.deleteAccount -> deleteAccountDialog()
        }

    }

    private fun deleteAccountDialog() {
        // The dialog reports confirmation through this listener, and its image list argument is
        // ignored.
        AlertDialogSingleButton.doubleShowSimple(baseActivity!!, getString(R.string.are_you_sure_you_want_delete_account), object : OnImageDeletedListener {
            override fun onImageDeleted(listOfImages: ArrayList<ImageListItem>) {
                deleteApi()
            }
        })
    }

    private fun deleteApi() {
        // The account to delete is identified only by the stored session token.
        val params = CommonParams.Builder().add("session_token", Dependencies.getSessionToken(baseActivity!!)).build()
        RestClient.getApiInterface(activity).deleteAccount(params.map).enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
            override fun success(userData: BaseModel) {
                // Invalidating the session only happens after the server reports success.
                AppManager.getInstance().invalidateSession(baseActivity!!, false)
            }

            override fun failure(error: APIError) {
                // On failure the server's error message is shown and the session is kept.
                Utils.snackBar(baseActivity!!, error.message, 0)
            }
        })
    }
}
