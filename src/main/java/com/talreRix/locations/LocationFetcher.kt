package com.talreRix.locations

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.talreRix.listeners.OnLocationChangedListener

/**
 * Asks the GPS and network providers that are switched on for updates every `interval` ms, on
 * the main thread, and passes each fix on with the given priority until destroy. The caller must
 * hold a location permission.
 */
@SuppressLint("MissingPermission")
class LocationFetcher(
    context: Context,
    private val listener: OnLocationChangedListener,
    interval: Long,
    private val priority: Int
) : LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    init {
        // Providers are checked only here, so one switched on later is never used. With both off,
        // no fix ever arrives.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (locationManager.isProviderEnabled(provider))
                // A minimum distance of 0 means updates come on time alone. The main looper runs
                // onLocationChanged on the main thread.
                locationManager.requestLocationUpdates(provider, interval, 0f, this, Looper.getMainLooper())
        }
    }

    override fun onLocationChanged(location: Location) {
        listener.onLocationChanged(location, priority)
    }

    /**
     * The manager holds this listener, and keeps delivering to it, until it is removed here.
     */
    fun destroy() {
        locationManager.removeUpdates(this)
    }
}
