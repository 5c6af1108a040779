/*
 * Sorts connectivity into no network, a mobile connection, or anything else.
 */
package com.talrerel.osmose.android.util

internal enum class NetworkType {
    NO_NETWORK,
    MOBILE_CONNECTION,
    OTHER,
}
