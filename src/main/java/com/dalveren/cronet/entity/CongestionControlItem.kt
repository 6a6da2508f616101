/*
 * Pairs a host with a congestion-control type name and checks both. The host must look like a
 * dotted domain, and the type must be one of the seven companion constants. verify returns false
 * at the first failed check, host first.
 */
package com.dalveren.cronet.entity

import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

class CongestionControlItem (host: String, ccType: String) {

    private val host: String

    private val ccType: String

    init {
        this.host = host
        this.ccType = ccType
    }

    private fun validHost(host: String): Boolean {
        if(TextUtils.isEmpty(host)) {
            return false
        }

        try {
            // Each label has 1 to 63 letters, digits or hyphens, doesn't begin or end with a
            // hyphen, and ends in a dot. The last label has 2 to 6 letters, so "api.example.com"
            // passes but "localhost" fails.
            val p = Pattern.compile("^((?!-)[A-Za-z0-9-]" + "{1,63}(?<!-)\\.)" + "+[A-Za-z]{2,6}$")
            val m: Matcher = p.matcher(host)
            return m.find()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun validCcType(ccType: String): Boolean {
        // Exact, case-sensitive match, so "kbbr" fails.
        return ccType == kCubicBytes ||
                ccType == kRenoBytes ||
                ccType == kBBR ||
                ccType == kPCC ||
                ccType == kGoogCC ||
                ccType == kBBRv2 ||
                ccType == kS3C
    }

    fun verify(): Boolean {
        if (!validHost(this.host)) {
            return false
        } else {
            return if (!validCcType(this.ccType)) {
                false
            } else {
                true
            }
        }
    }

    fun getHost(): String {
        return host
    }
    fun getCcType(): String {
        return ccType
    }

    companion object {
        const val kCubicBytes = "kCubicBytes"
        const val kRenoBytes = "kRenoBytes"
        const val kBBR = "kBBR"
        const val kPCC = "kPCC"
        const val kGoogCC = "kGoogCC"
        const val kBBRv2 = "kBBRv2"
        const val kS3C = "kS3C"
    }

}
