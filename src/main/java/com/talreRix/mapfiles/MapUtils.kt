/*
 * Provides map helpers: a rounded distance between two coordinates, and reverse geocoding that
 * turns a LatLng into a readable address string. getGAPIAddress asks makeGeoCoderUrl for a request
 * URL. That method reads the keys from Dependencies.getMapKeys, checks them with
 * checkMapKeyValidation, and then builds either a key-based URL (planType 1) or a client-ID URL
 * signed by generateGoogleSignature (planType 2). The URL is fetched through HttpRequester, and
 * the first result's address components are joined into one string, with formatted_address as the
 * fallback. Errors are caught and printed rather than thrown, so failures show up as 0.0 from
 * distance or as an empty address.
 */
package com.talreRix.mapfiles

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Base64
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.models.Map
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class MapUtils {

    companion object {

        private val TAG = MapUtils::class.java.name

        //This method return the distance between two latlng position
        fun distance(start: LatLng, end: LatLng): Double {
            try {
                val startLocation = Location("location A")
                startLocation.latitude = start.latitude
                startLocation.longitude = start.longitude
                val endLocation = Location("location B")
                endLocation.latitude = end.latitude
                endLocation.longitude = end.longitude

                // Location.distanceTo gives the distance in metres as a Float, widened here to
                // Double before rounding.
                var distance = startLocation.distanceTo(endLocation).toDouble()
                //formatting to one decimal place
                val precision = DecimalFormat("#.#")
                val symbols = DecimalFormatSymbols()
                symbols.decimalSeparator = '.'
                precision.decimalFormatSymbols = symbols
                return precision.format(distance).toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached only when building or formatting the locations throws, so 0.0 also means
            // failure.
            return 0.0
        }

        /**
         * Returns an empty string when validation fails, the status is not OK, the results array
         * is empty, or the request or parse throws before an address is chosen.
         */
        fun getGAPIAddress(context: Context, latLng: LatLng): String {
            var finalAddress = StringBuilder()
            try {

                val url = makeGeoCoderUrl(context, latLng)
                Log.e(TAG, "Geocode Api Applied")
                val jsonResult = HttpRequester().getJSONFromUrl(url)

                var jsonObject: JSONObject
                // An empty response, such as the one HttpRequester returns for an empty URL, makes
                // this constructor throw and ends in the outer catch with an empty address.
                val json = JSONObject(jsonResult)
                // Only an OK status is processed; any other status leaves finalAddress empty.
                if (json.getString("status").equals("OK", ignoreCase = true)) {
                    val jsonResults = json.getJSONArray("results")
                    // Always get the first address.
                    jsonObject = jsonResults.getJSONObject(0)

                    // If there are no address components use the formatted value.
                    if (!jsonObject.has("address_components")) {
                        finalAddress = StringBuilder(jsonObject.getString("formatted_address"))
                        return finalAddress.toString()
                    }
                    // Else use the Address Component building blocks to construct the address.
                    try {
                        // Pieces are kept in the order their components appear in the response,
                        // not in the order of the checks below.
                        var addressSerialArray = ArrayList<String>()

                        // Each slot holds the first non-blank long_name seen for its type; while a
                        // slot is still blank, later components of that type can fill it.
                        var streetNumber = ""
                        var route = ""
                        var sublocality2 = ""
                        var sublocality1 = ""
                        var locality = ""
                        var adminlevel2 = ""
                        var adminlevel1 = ""
                        var country = ""
                        var zipcode = ""

                        val jsonAddrCompArray = jsonObject.getJSONArray("address_components")
                        // One component can list several types; if it matches two slots, its name
                        // is stored in both but appended only once, because the second check finds
                        // it already in the list.
                        for (i in 0 until jsonAddrCompArray.length()) {
                            val jsonAddrComp = jsonAddrCompArray.getJSONObject(i)
                            val jsonTypesArray = jsonAddrComp.getJSONArray("types")
                            val compTypeArray = ArrayList<String>()
                            for (j in 0 until jsonTypesArray.length()) {
                                compTypeArray.add(jsonTypesArray.getString(j))
                            }
                            if ("".equals(streetNumber, ignoreCase = true)
                                && compTypeArray.contains("street_number")
                            ) {
                                streetNumber = jsonAddrComp.getString("long_name")
                                if (!"".equals(streetNumber, ignoreCase = true)) {
                                    // Duplicates are detected by a substring search over the
                                    // list's "[a, b]" text. For example, once "Main Street" has
                                    // been added, a route named "Main" is skipped.
                                    if (!addressSerialArray.toString().contains(streetNumber)) {
                                        addressSerialArray.add(streetNumber)
                                    }
                                }
                            }
                            if ("".equals(route, ignoreCase = true) && compTypeArray.contains("route")) {
                                route = jsonAddrComp.getString("long_name")

                                if (!"".equals(route, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(route)) {
                                        addressSerialArray.add(route)
                                    }
                                }
                            }
                            if ("".equals(
                                    sublocality2,
                                    ignoreCase = true
                                ) && compTypeArray.contains("sublocality_level_2")
                            ) {
                                sublocality2 = jsonAddrComp.getString("long_name")

                                if (!"".equals(sublocality2, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(sublocality2)) {
                                        addressSerialArray.add(sublocality2)
                                    }
                                }
                            }
                            if ("".equals(
                                    sublocality1,
                                    ignoreCase = true
                                ) && compTypeArray.contains("sublocality_level_1")
                            ) {
                                sublocality1 = jsonAddrComp.getString("long_name")

                                if (!"".equals(sublocality1, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(sublocality1)) {
                                        addressSerialArray.add(sublocality1)
                                    }
                                }
                            }
                            if ("".equals(
                                    locality,
                                    ignoreCase = true
                                ) && compTypeArray.contains("locality")
                            ) {
                                locality = jsonAddrComp.getString("long_name")

                                if (!"".equals(locality, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(locality)) {
                                        addressSerialArray.add(locality)
                                    }
                                }
                            }
                            if ("".equals(
                                    adminlevel2,
                                    ignoreCase = true
                                ) && compTypeArray.contains("administrative_area_level_2")
                            ) {
                                adminlevel2 = jsonAddrComp.getString("long_name")

                                if (!"".equals(adminlevel2, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(adminlevel2)) {
                                        addressSerialArray.add(adminlevel2)
                                    }
                                }
                            }
                            if ("".equals(
                                    adminlevel1,
                                    ignoreCase = true
                                ) && compTypeArray.contains("administrative_area_level_1")
                            ) {
                                adminlevel1 = jsonAddrComp.getString("long_name")

                                if (!"".equals(adminlevel1, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(adminlevel1)) {
                                        addressSerialArray.add(adminlevel1)
                                    }
                                }
                            }
                            if ("".equals(
                                    country,
                                    ignoreCase = true
                                ) && compTypeArray.contains("country")
                            ) {
                                country = jsonAddrComp.getString("long_name")

                                if (!"".equals(country, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(country)) {
                                        addressSerialArray.add(country)
                                    }
                                }
                            }
                            // The postal code is checked last but is placed wherever its component
                            // appears in the array.
                            if ("".equals(
                                    zipcode,
                                    ignoreCase = true
                                ) && compTypeArray.contains("postal_code")
                            ) {
                                zipcode = jsonAddrComp.getString("long_name")

                                if (!"".equals(zipcode, ignoreCase = true)) {
                                    if (!addressSerialArray.toString().contains(zipcode)) {
                                        addressSerialArray.add(zipcode)
                                    }
                                }
                            }
                        }
                        // Build the index-based array into the string.
                        finalAddress = StringBuilder()
                        // Pieces are joined with ", " and no trailing separator. For example, [12,
                        // Main Street, Springfield] gives "12, Main Street, Springfield".
                        if (addressSerialArray.size > 0) {
                            var index = 0
                            for (piece in addressSerialArray) {
                                if (index < addressSerialArray.size - 1) {
                                    finalAddress.append(piece).append(", ")
                                } else {
                                    // This is the last piece.
                                    finalAddress.append(piece)
                                }
                                index++
                            }
                        } else {
                            // No address pieces were found, use an alternative
                            // approach (the Google formatted_address).
                            finalAddress = StringBuilder(jsonObject.getString("formatted_address"))
                            return finalAddress.toString()
                        }
                    } catch (e: Exception) {
                        // Malformed components, such as a missing types or long_name, discard
                        // every collected piece in favour of formatted_address. If that key is
                        // also missing, the throw reaches the outer catch and the result stays
                        // empty.
                        e.printStackTrace()
                        // Something went wrong, use an alternative approach (the
                        // Google formatted_address).
                        finalAddress = StringBuilder(jsonObject.getString("formatted_address"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return finalAddress.toString()
        }

        /**
         * Returns an empty string when validation fails or planType is neither 1 nor 2, and
         * getGAPIAddress then yields an empty address.
         */
        private fun makeGeoCoderUrl(context: Context, latLng: LatLng): String {

            var key: String?
            var url = ""
            val map = Dependencies.getMapKeys(context)
            if (checkMapKeyValidation(context, map)) {
                // map!! cannot fail here, because validation returns false for a null map.
                if (map!!.planType == 1) {
                    key = map.googleKey
                    // The host can be overridden through the talrerix.places.url system property;
                    // the path is appended directly, so an override must end with "/".
                    url =
                        (System.getProperty("talrerix.places.url") ?: "https://maps.googleapis.com/") + "maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=true" + "&key=" + key

                } else if (map.planType == 2) {
                    key = map.signatureKey
                    // Only the path and query are built first, because the signature is computed
                    // over that part; the host and signature are added afterwards.
                    url =
                        "/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=true" + "&client=" + map.clientId
                    try {
                        // Sign the request URL.
                        val signature = generateGoogleSignature(url, key!!)
                        // If signing throws, url stays as the host-less path, which HttpRequester
                        // cannot open, so the final address comes out empty.
                        url = "https://maps.googleapis.com$url&signature=$signature"
                    } catch (e: Exception) {
                        // Could not decode key, or create signature (illegal format).
                    }

                    Log.e(TAG, url)
                }
            }

            return url
        }

        //Get Google Signature for making calls to Google Location Api
        @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
        private fun generateGoogleSignature(urlToSign: String, signatureKey: String): String {
            // Convert the GoogleSignatureKey to standard Base64 then decode to bytes array.
            val key = Base64.decode(
                signatureKey.replace('-', '+').replace(
                    '_',
                    '/'
                ), Base64.DEFAULT
            )
            // The same name serves as the key algorithm for SecretKeySpec and as the Mac
            // algorithm.
            val mac = "HmacSHA1"
            val sha1Key = SecretKeySpec(key, mac)

            // Get an HMAC-SHA1 Mac instance and initialize with the signing key.
            val sha1Mac = Mac.getInstance(mac)
            // init must run before doFinal, or the Mac throws IllegalStateException.
            sha1Mac.init(sha1Key)
            // Compute the binary signature for the request.
            val sigBytes = sha1Mac.doFinal(urlToSign.toByteArray(charset("UTF-8")))


            // Base64 encode the binary signature.
            var signature =
                Base64.encodeToString(sigBytes, Base64.NO_WRAP)


            // The standard Base64 output is mapped back to the URL-safe alphabet ('-' and '_') so
            // it can sit in the query string, and NO_WRAP keeps it free of line breaks.
            return signature.replace('+', '-').replace('/', '_')
        }


        //This method check api key for validation, called before running api
        private fun checkMapKeyValidation(mContext: Context?, map: Map?): Boolean {
            // Returns true only when the fields required by the map's planType are present. Every
            // false path shows a snackbar naming what is missing, so mContext must be an Activity
            // there, because it is cast before use.
            if (map != null) {
                if (map.planType == 1) {
                    if (Utils.isEmpty(map.googleKey)) {
                        Utils.snackBar(
                            mContext as Activity,
                            mContext.getString(R.string.google_map_key_is_empty)
                        )
                        return false
                    }

                    return true
                } else if (map.planType == 2) {
                    // clientId is checked before signatureKey, so when both are empty only the
                    // client-ID message appears.
                    if (Utils.isEmpty(map.clientId)) {
                        Utils.snackBar(
                            mContext as Activity,
                            mContext.getString(R.string.client_id_is_empty)
                        )
                        return false
                    } else if (Utils.isEmpty(map.signatureKey)) {
                        Utils.snackBar(
                            mContext as Activity,
                            mContext.getString(R.string.signature_key_is_empty)
                        )
                        return false
                    }

                    return true
                } else {
                    // Any planType other than 1 or 2 is treated the same as having no keys at all.
                    Utils.snackBar(
                        mContext as Activity,
                        mContext.getString(R.string.api_keys_not_available)
                    )
                    return false
                }
            } else {
                Utils.snackBar(
                    mContext as Activity,
                    mContext.getString(R.string.api_keys_not_available)
                )
                return false
            }
        }
    }
}
