/*
 * Works out which marine forecast was saved as home from a SharedPreferences file. As a side
 * effect, it writes that home's location into MainActivity's class-level fields.
 */
package com.lanvolix.marine.utils

import android.content.SharedPreferences
import com.lanvolix.marine.MainActivity

class Utils {

    fun getHomeScreenType(home: SharedPreferences?):MarineForecastsType {
        if (home != null) {
            return parser(home)
        } else
            return MarineForecastsType.EMPTY

    }

    // The stored home screen key has the form "<type>|<location>"
    private fun parser(home: SharedPreferences): MarineForecastsType {
        // The key set is rendered with toString and its brackets are stripped. A single key
        // "coastal|Nelson" becomes "[coastal|Nelson]" and then "coastal|Nelson". With no keys,
        // "[]" becomes "" and the result is EMPTY.
        val keys     =   home.all.keys
        val keysText =   keys.toString()
        val homeKey  =   keysText.substring(1,keysText.length-1)

        if (homeKey.contains("coastal|") || homeKey.contains("recmarine|")) {
                    val parts       =   homeKey.split("|")
                    val key         =   parts[0]
                    val location    =   parts[1]
                    MainActivity.HOME_SCREEN = location

                    if (key == "recmarine") {
                        // For "recmarine|AKL - Waitemata", the location becomes Auckland and the
                        // sublocation becomes Waitemata. Any other place sets the sublocation to
                        // null.
                        if (location.contains("AKL")) {
                            MainActivity.RECMARINE_LOCATION     = "Auckland"
                            MainActivity.RECMARINE_SUBLOCATION  = location.replace("AKL - ", "")
                        } else {
                            MainActivity.RECMARINE_LOCATION     =   location
                            MainActivity.RECMARINE_SUBLOCATION  =   null
                        }
                        return  MarineForecastsType.RECREATIONAL
                    } else if (key == "coastal") {
                        MainActivity.COASTAL_LOCATION = location
                        return MarineForecastsType.COASTAL
                    }
                } else return MarineForecastsType.EMPTY

        // Reached when a marker matches but the first part is not exactly one of the two names,
        // for example "xcoastal|Nelson".
        return MarineForecastsType.EMPTY
    }
}
