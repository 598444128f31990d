package com.talreRix.locations

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.maps.model.LatLng
import com.talreRix.Utility.Prefs

/**
 * The device's last known position and the addresses the user was found at or searched for,
 * kept in Prefs. LATITUDE and LONGITUDE hold the position in memory (0 until one is known).
 */
class LocationUtils {

    companion object {
        private const val CURRENT_LATITUDE = "current_latitude"
        private const val CURRENT_LONGITUDE = "current_longitude"
        private const val CURRENT_ADDRESS = "current_address"
        private const val SEARCHED_ADDRESS = "searched_address"

        /**
         * This is static state shared by all callers; both saveCurrentLocation and
         * getCurrentLocation overwrite it.
         */
        var LATITUDE = 0.0
        var LONGITUDE = 0.0

        fun isGPSEnabled(context: Context): Boolean =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isProviderEnabled(LocationManager.GPS_PROVIDER)

        fun toLocation(latLng: LatLng): Location {
            // The provider name only labels the Location; no fix is requested.
            val location = Location(LocationManager.GPS_PROVIDER)
            location.latitude = latLng.latitude
            location.longitude = latLng.longitude
            return location
        }

        fun saveCurrentLocation(context: Context, location: Location) {
            LATITUDE = location.latitude
            LONGITUDE = location.longitude
            Prefs.with(context).save(CURRENT_LATITUDE, location.latitude.toString())
            Prefs.with(context).save(CURRENT_LONGITUDE, location.longitude.toString())
        }

        /**
         * Loads the saved position into LATITUDE and LONGITUDE; null when none was saved.
         */
        fun getCurrentLocation(context: Context): Location? {
            val prefs = Prefs.with(context)
            // saveCurrentLocation writes both keys together, so the latitude key stands for both.
            if (!prefs.contains(CURRENT_LATITUDE)) return null
            LATITUDE = prefs.getString(CURRENT_LATITUDE, "0").toDouble()
            LONGITUDE = prefs.getString(CURRENT_LONGITUDE, "0").toDouble()
            return toLocation(LatLng(LATITUDE, LONGITUDE))
        }

        fun saveCurrentAddress(context: Context, address: String) {
            Prefs.with(context).save(CURRENT_ADDRESS, address)
        }

        /**
         * This overwrites the previous searched address; only the last one is kept.
         */
        fun saveSaerchedAddress(context: Context, address: String) {
            Prefs.with(context).save(SEARCHED_ADDRESS, address)
        }
    }
}
