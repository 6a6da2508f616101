package com.dalveren.android.network.service

import androidx.databinding.ObservableInt
import com.dalveren.android.spear.SpearService

/**
 * The network state the app shows (0 fine, 1 weak, 2 none), combining the device's connectivity
 * and the core-server link; observers register on networkStatus.
 */
@SpearService
interface INetworkStatusService {
    val networkStatus: ObservableInt
}
