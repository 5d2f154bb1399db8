package com.lanvolix.marine.utils

import android.content.SharedPreferences
import com.lanvolix.marine.MainActivity

class Utils {

    /**
     * A null preferences object gives EMPTY and leaves the MainActivity fields unchanged.
     */
    fun getOrinType(home: SharedPreferences?):MarineForecastsType {
        if (home != null) {
            return parser(home)
        } else
            return MarineForecastsType.EMPTY

    }

    // The stored home screen key has the form "<type>|<location>"
    private fun parser(home: SharedPreferences): MarineForecastsType {
        // The set's toString() gives "[coastal|X]". The substring strips the brackets to leave
        // "coastal|X". No keys gives "[]" → "", which yields EMPTY.
        val home2    =   home.all.keys
        val string2  =   home2.toString()
        val string3  =   string2.substring(1,string2.length-1)

        if (string3.contains("coastal|") || string3.contains("recmarine|")) {
                    val array1      =   string3.split("|")
                    val key         =   array1[0]
                    val location    =   array1[1]
                    // Parsing also writes MainActivity's static fields as a side effect.
                    MainActivity.HOME_SCREEN = location

                    if (key == "recmarine") {
                        if (location.contains("AKL")) {
                            MainActivity.RECMARINE_LOCATION     = "Auckland"
                            // For example, "AKL - X" sets the location to "Auckland" and the
                            // sublocation to "X".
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

        // Reached when a marker is found but the first segment is neither "coastal" nor
        // "recmarine".
        return MarineForecastsType.EMPTY
    }
}
