/*
 * Builds a map from part name to OkHttp RequestBody for a multipart upload. Text values and files
 * go in through chained builder calls, and null inputs are skipped. The built object holds the
 * same map instance as the builder, and insertion order is kept.
 */
package com.talreRix.retrofit2

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class MultipartParams private constructor(builder: Builder) {

    val map: LinkedHashMap<String, RequestBody>

    init {

        map = builder.map

    }


    class Builder {

        internal var map = LinkedHashMap<String, RequestBody>()


        fun add(key: String, value: Any?): Builder {

            // A null value adds no part instead of sending the text "null".
            if (value == null)
                return this

            map[key] = RetrofitUtils.getRequestBodyFromString(value.toString())

            return this

        }

        fun addFile(key: String, mFile: File?): Builder {

            if (mFile == null)
                return this

            // The part's media type comes from the file's MIME type as reported by RetrofitUtils.
            map[key] = RequestBody.create(MediaType.parse(RetrofitUtils.getMimeType(mFile)), mFile)

            return this

        }

        fun addArrayOfFiles(key: String, mFileArrayList: ArrayList<File>?): Builder {

            // A null or empty list leaves the builder unchanged.
            if (mFileArrayList == null || mFileArrayList.size == 0)
                return this

            // Each file gets its own map key; with key "images", file a.jpg becomes images";
            // filename="a.jpg, so files from one call don't collide unless their names match.
            for (i in mFileArrayList.indices) {

                if (mFileArrayList[i] != null) {
                    // the part key carries the file name into the Content-Disposition header
                    map.put(key + "\"; filename=\"" + mFileArrayList[i].name, RequestBody.create(MediaType.parse(RetrofitUtils.getMimeType(mFileArrayList[i])), mFileArrayList[i]))
                }

            }

            return this

        }


        fun build(): MultipartParams {

            return MultipartParams(this)

        }


    }


}
