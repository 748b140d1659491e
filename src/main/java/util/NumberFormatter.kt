/*
 * Abbreviates counts with a K, M or B suffix, truncating to the given number of decimals.
 */
package util

import java.math.BigDecimal
import java.math.RoundingMode

class NumberFormatter(private val digits: Int) {
    fun format(number: Long): String {
        var value = BigDecimal(number)
        var suffix = ""
        for (unit in "KMB") {
            if (value.abs() < BigDecimal(1000)) break
            value = value.movePointLeft(3)
            suffix = "$unit"
        }
        // Truncates and never rounds, so 999999 becomes 999.999 and then 999.99K with two digits.
        return value.setScale(digits, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + suffix
    }
}
