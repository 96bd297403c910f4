package com.calrelio.amp_library.utils.handlers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import com.calrelio.amp_library.MusicApplication
import io.paperdb.Paper
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.Locale

object AppUtils {

    @JvmStatic
    fun hasKitKat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    @JvmStatic
    fun hasLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * True when a network is connected; with [wifiOnly] it must be Wi-Fi.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isOnline(wifiOnly: Boolean): Boolean {
        val cm = MusicApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo ?: return false
        return info.isConnected && (!wifiOnly || info.type == ConnectivityManager.TYPE_WIFI)
    }

    /**
     * Runs [task] on the thread pool with no params.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> execute(task: AsyncTask<T, *, *>) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *(arrayOfNulls<Void>(0) as Array<T>))
    }

    /**
     * Upper-case hex SHA1 of the package's first signing certificate, or null if it has none.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    @SuppressLint("PackageManagerGetSignatures")
    fun getSHA1(packageName: String, context: Context): String? {
        return try {
            val signatures = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            MessageDigest.getInstance("SHA1").digest(signatures!![0].toByteArray()).joinToString("") { "%02X".format(it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Opens [url] in whichever app handles it, from the application context.
     */
    @JvmStatic
    fun openURL(url: String) {
        MusicApplication.instance.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * The web address of an app link: web links stay, market links and bare package names
     * become their Play Store page.
     */
    @JvmStatic
    fun getShuttleWebUri(url: String?): String {
        val store = "https://play.google.com/store/apps/"
        return when {
            url.isNullOrEmpty() -> store
            url.startsWith("http") -> url
            url.startsWith("market://") -> store + url.removePrefix("market://")
            else -> store + "details?id=" + url
        }
    }

    /**
     * Upper-case country of the SIM, else of the network, else of the locale; null if none.
     */
    @JvmStatic
    fun getCountryCode(context: Context?): String? {
        val tm = (context ?: MusicApplication.instance).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val code = listOf(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country).firstOrNull { !it.isNullOrEmpty() }
        return code?.uppercase(Locale.US)
    }

    /**
     * "PT1H2M3S" becomes "1:02:03", "PT3M45S" "3:45"; null or another form gives "".
     */
    @JvmStatic
    fun convertISODuration(duration: String?): String {
        val match = Regex("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?").matchEntire(duration ?: "") ?: return ""
        val (d, h, m, s) = match.destructured.toList().map { it.toIntOrNull() ?: 0 }
        return StringUtils.makeTimeString(null, ((d * 24 + h) * 60 + m) * 60 + s)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((activity.currentFocus ?: activity.window.decorView).windowToken, 0)
    }

    /**
     * Keeps the SoundCloud chart country in Paper "sc_top_chart_country".
     */
    @JvmStatic
    fun setSCRegion(region: String?) {
        Paper.book().write("sc_top_chart_country", region ?: "")
    }

    /**
     * The whole stream as UTF-8 text, or null when reading fails.
     */
    @JvmStatic
    fun inputStreamToString(inputStream: InputStream): String? {
        return try {
            inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
    }
}
