/*
 * Maps integer weight codes to Avenir Next typefaces from the app's font resources and applies
 * them to text views and buttons. Each bind overload resolves one typeface through getFont and
 * sets it on every view passed. getTypeFaceNLevel uses its own level numbering. The getters store
 * what they load in companion fields, and Font_3 hands its calls to the companion's regular and
 * medium getters.
 */
package com.talreRix.Utility

import android.content.Context
import android.graphics.Typeface
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.talreRix.R

class Font {

    // The third font set of some item views; the app ships one family, so it is the same fonts.
    object Font_3 {
        fun getRegular(context: Context): Typeface = Font.getRegular(context)
        fun getMedium(context: Context): Typeface = Font.getMedium(context)
    }

    companion object {

        /**
         * Weight codes checked by getFont, so bind callers pass these numbers; REGULAR is 0, and
         * any code that matches none of them also gets regular.
         */
        private var MEDIUM = 2

        private var BOLD = 1
        val REGULAR = 0

        var LIGHT = 3
            private set
        private var ULTRA_LIGHT = 4

        private lateinit var bold: Typeface
        private lateinit var regular: Typeface
        private lateinit var light: Typeface
        private lateinit var medium: Typeface
        private lateinit var semiBold: Typeface
        private lateinit var ultraLight: Typeface

        /**
         * The codes are checked in order. For example, type 3 matches LIGHT and returns getLight,
         * while type 7 matches nothing and falls through to getRegular.
         */
        private fun getFont(context: Context, type: Int): Typeface {
            return if (type == BOLD) {
                getBold(context)
            } else if (type == MEDIUM) {
                getMedium(context)
            } else if (type == LIGHT) {
                getLight(context)
            } else if (type == ULTRA_LIGHT) {
                getUltraLight(context)
            } else {
                getRegular(context)
            }
        }

        fun bind(context: Context, type: Int, vararg textViews: TextView) {
            // The font is resolved once, before the loop. If no views are passed, it is still
            // loaded but set on nothing.
            val font: Typeface = getFont(context, type)
            for (tv in textViews) {
                tv.setTypeface(font)
            }
        }

        fun bind(context: Context, type: Int, vararg buttons: Button) {
            val font: Typeface = getFont(context, type)
            for (tv in buttons) {
                tv.setTypeface(font)
            }
        }

        /**
         * These levels do not match the weight codes: level 3 gives bold here, but type 3 gives
         * light in getFont. Level 0 or 5 falls back to regular.
         */
        fun getTypeFaceNLevel(context: Context, level: Int): Typeface {
            return when (level) {
                4 -> getSemiBold(context)
                3 -> getBold(context)
                1 -> getLight(context)
                2 -> getRegular(context)
                else -> getRegular(context)
            }
        }

        // Loaded once on first use, then reused
        fun getBold(context: Context): Typeface {
            // Reading a lateinit field before it is set throws, so this check decides between the
            // first load and reuse.
            if (!::bold.isInitialized) {
                // The !! throws if ResourcesCompat.getFont returns null.
                bold = ResourcesCompat.getFont(context, R.font.avenirnext_bold)!!
            }
            return bold
        }

        fun getLight(context: Context): Typeface {
            // Unlike getBold, this reloads the resource on every call and overwrites light each
            // time.
            light = ResourcesCompat.getFont(context, R.font.avenirnext_light)!!
            return light
        }

        fun getMedium(context: Context): Typeface {
            medium = ResourcesCompat.getFont(context, R.font.avenirnext_medium)!!
            return medium
        }

        fun getRegular(context: Context): Typeface {
            regular = ResourcesCompat.getFont(context, R.font.avenirnext_regular)!!
            return regular
        }

        fun getUltraLight(context: Context): Typeface {
            ultraLight = ResourcesCompat.getFont(context, R.font.avenirnext_light)!!
            return ultraLight
        }

        fun getSemiBold(context: Context): Typeface {
            semiBold = ResourcesCompat.getFont(context, R.font.avenirnext_bold)!!
            return semiBold
        }
    }
}
