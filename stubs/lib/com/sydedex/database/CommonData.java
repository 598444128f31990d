// Stand-in for the chat SDK's com.sydedex.database.CommonData: the logged-in chat user's details and the device details.
package com.sydedex.database;

import android.content.Context;
import android.os.Build;

import com.sydedex.model.FuguPutUserDetailsResponse;

public class CommonData {
    private static FuguPutUserDetailsResponse updatedDetails;

    public static FuguPutUserDetailsResponse getUpdatedDetails() {
        return updatedDetails;
    }

    public static void setUpdatedDetails(FuguPutUserDetailsResponse details) {
        updatedDetails = details;
    }

    public static String deviceDetails(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
