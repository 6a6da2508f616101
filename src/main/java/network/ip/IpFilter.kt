/*
 * Checks IP strings against the addresses held by the DnsManager singleton, matching raw address
 * bytes after resolving each string with InetAddress.getByName. filterAllowed copies the matching
 * entries into a new list, removeAllowed deletes those same matching entries in place, and
 * removeDuplicates drops later entries that resolve to the same address as an earlier one.
 */
package network.ip

import android.text.TextUtils
import app.dns.DnsManager
import java.net.InetAddress
import java.util.Arrays

object IpFilter {
    /**
     * Returns null for a null or empty input; otherwise returns a new list, possibly empty,
     * keeping the allowed entries in their original order.
     */
    fun filterAllowed(list: ArrayList<String>?): List<String>? {
        if (list != null && list.isNotEmpty()) {
            val list1 = ArrayList<String>()

            for (v in list) {
                if (!isAllowed(v)) {
                    continue
                }

                list1.add(v)
            }

            return list1
        }

        return null
    }

    fun removeAllowed(list: ArrayList<String>?) {
        if (list != null && list.isNotEmpty()) {
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val v = iterator.next()
                if (!isAllowed(v)) {
                    continue
                }

                iterator.remove()
            }
        }
    }

    /**
     * Returns null for null or empty input or when resolution throws; a hostname rather than a
     * literal address can make getByName do a DNS lookup.
     */
    fun resolveAddress(ip: String?): InetAddress? {
        var address: InetAddress? = null
        if (TextUtils.isEmpty(ip)) {
            return address
        }
        try {
            address = InetAddress.getByName(ip)
        } catch (ignored: Exception) {
            // ignore
        }
        return address
    }

    fun isAllowed(ip: String?): Boolean {

        if (TextUtils.isEmpty(ip)) {
            return false
        }
        val address = resolveAddress(ip)
        if (address != null) {
            val list = DnsManager.getInstance().addresses
            if (list != null) {
                for (inetAddress in list) {
                    // Compares byte arrays, so the match depends on the resolved address and not
                    // on how the string was written.
                    if (Arrays.equals(inetAddress.address, address.address)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun removeDuplicates(list: ArrayList<String>) {
        if (list.isEmpty()) return
        var i = 0
        while (i < list.size) {
            val ip = list[i]
            val resolvedAddress = resolveAddress(ip)
            // Duplicates are removed only while DnsManager reports a non-null address list; the
            // contents of that list play no part here.
            if (resolvedAddress != null && DnsManager.getInstance().addresses != null) {
                // Scans only entries after i and removes through the iterator, so index i stays
                // valid; e.g. [a, b, a2] with a2 resolving like a becomes [a, b].
                val iterator = list.listIterator(i + 1)
                while (iterator.hasNext()) {
                    val current = iterator.next()
                    val currentAddress = resolveAddress(current)
                    if (
                        currentAddress != null &&
                        Arrays.equals(currentAddress.address, resolvedAddress.address)
                    ) {
                        iterator.remove()
                    }
                }
            }
            i++
        }
    }
}
