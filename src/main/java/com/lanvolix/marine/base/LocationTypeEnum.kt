/*
 * Names three location kinds, each carrying a lowercase string value.
 */
package com.lanvolix.marine.base

public enum class LocationTypeEnum(val value: String) {
    COASTAL("coastal"),
    RECMARINE("recmarine"),
    SWX("swx")
}
