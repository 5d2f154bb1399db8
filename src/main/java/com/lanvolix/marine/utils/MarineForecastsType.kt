/*
 * Home screen kinds returned by Utils, where EMPTY means no recognised saved home.
 */
package com.lanvolix.marine.utils

enum class MarineForecastsType {
    COASTAL,
    RECREATIONAL,
    EMPTY
}
