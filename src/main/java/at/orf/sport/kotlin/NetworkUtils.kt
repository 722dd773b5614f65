/*
 * Reports the device online only when the connectivity service is present and its active network
 * says it is connected; a missing service or network gives false.
 */
package at.orf.sport.kotlin

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network. */
object NetworkUtils {
    @JvmStatic
    fun isInternetAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
