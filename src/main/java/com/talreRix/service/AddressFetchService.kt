/*
 * Background service that turns one device location fix into a street address and saves both.
 * onHandleIntent first checks location permission and GPS, then starts a LocationFetcher. Its
 * callback hands the first usable fix to getAddress, which stores the coordinates in fields and
 * starts the SetAddress task. That task looks up the address off the main thread, then saves the
 * location in three places. Each exit path goes through stopService, which releases the fetcher
 * before stopping.
 */
package com.talreRix.service

import android.Manifest
import android.app.IntentService
import android.content.Intent
import android.location.Location
import android.os.AsyncTask
import android.util.Log

import com.example.yellorentals.appdata.AppManager
import com.google.android.gms.maps.model.LatLng
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnLocationChangedListener
import com.talreRix.locations.LocationFetcher
import com.talreRix.locations.LocationUtils
import com.talreRix.mapfiles.MapUtils

class AddressFetchService : IntentService(AddressFetchService::class.java.simpleName), Constants {

    private val TAG = AddressFetchService::class.java.name
    private var locationFetcher: LocationFetcher? = null
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()

    /**
     * Both coarse and fine permission are checked against the activity held by AppManager, so that
     * activity must be set.
     */
    private fun checkLocationPermissions(): Boolean {

        val permission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        return AppManager.getInstance().isPermissionGranted(AppManager.getInstance().activity!!, permission)

    }


    protected override fun onHandleIntent(intent: Intent?) {

        try {

            Log.e(TAG, "Service Started")

            // Missing permission or GPS ends the service before a fetcher is created.
            if (!checkLocationPermissions()) {

                stopService()
                return

            }

            if (!LocationUtils.isGPSEnabled(AppManager.getInstance().activity!!)) {

                stopService()
                return

            }

            locationFetcher = LocationFetcher(AppManager.getInstance().activity!!, object : OnLocationChangedListener {

                override fun onLocationChanged(location: Location, priority: Int) {

                    // A fix at exactly 0.0 latitude or longitude is treated as invalid and ends
                    // the service without a lookup.
                    if (location.latitude != 0.0 && location.longitude != 0.0) {

                        Log.e(TAG, "Location Fetched :: " + location.latitude + "," + location.longitude)

                        getAddress(location.latitude, location.longitude)

                    } else {

                        stopService()

                    }

                }

            }, 1000L, 2)


        } catch (e: Exception) {

            // Any exception during setup, including a missing activity, also leads to a clean
            // stop.
            e.printStackTrace()

            stopService()

        }

    }

    private fun stopService() {

        Log.e(TAG, "Service Stopped")

        destroyLocationFetcher()

        stopSelf()

    }

    /**
     * The coordinates are kept in fields because SetAddress reads them when it runs and again when
     * it saves.
     */
    private fun getAddress(latitude: Double, longitude: Double) {

        this.latitude = latitude
        this.longitude = longitude

        // The fetcher is released before the lookup starts, so later fixes don't start a second
        // lookup.
        destroyLocationFetcher()

        SetAddress().execute()

    }

    private fun destroyLocationFetcher() {

        if (locationFetcher != null) {
            locationFetcher!!.destroy()
        }

    }


    private inner class SetAddress : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg params: String): String {

            return MapUtils.getGAPIAddress(AppManager.getInstance().activity!!, LatLng(latitude, longitude))

        }


        override fun onPostExecute(address: String) {

            // An empty address saves nothing, but the service still stops below.
            if (!Utils.isEmpty(address)) {

                Log.e(TAG, "Address Fetched ::" + address)

                val location = com.talreRix.models.product.Location()

                location.address = address
                location.latitude = latitude
                location.longitude = longitude


                // The same fix is saved as a model Location, as an android Location and as a bare
                // address string.
                Dependencies.saveMyCurrntLocation(AppManager.getInstance().activity!!, location)
                LocationUtils.saveCurrentLocation(AppManager.getInstance().activity!!, LocationUtils.toLocation(LatLng(latitude, longitude)))
                LocationUtils.saveCurrentAddress(AppManager.getInstance().activity!!, address)


            }

            stopService()


        }
    }


}
