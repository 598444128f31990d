/*
 * Wraps a response whose "data" object Gson maps into CustomerData, and holds a UserData that is
 * attached only through setUserData.
 */
package com.talreRix.models.CustomerDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CustomerModel {

    @SerializedName("data")
    @Expose
    @JvmField var data: CustomerData? = null

    private var userdata: UserData? = null

    fun getData(): CustomerData? = data

    fun setData(data: CustomerData) {
        this.data = data
    }

    fun setUserData(userData: UserData) {
        userdata = userData
    }

    fun getUserData(): UserData? = userdata
}
