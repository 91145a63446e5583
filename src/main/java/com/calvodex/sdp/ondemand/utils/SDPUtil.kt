/*
 * Stateless helpers used across screens: date and duration formatting, theme colour lookup,
 * request-list column and field setup, file name and MIME lookup from URIs, URL and HTML handling,
 * Play services checks and WebView setup. getDefaultListColumns reads the configured field keys
 * from AppDelegate and the MSP flag from PermissionHandler on every call. It uses getDynamicFields
 * only to check which keys are built in. showHtmlDialog relies on configureWebView, and
 * canCheckForAppUpdate relies on isGooglePlayServicesAvailable. Both toSDPObject forms return null
 * under the same rules.
 */
package com.calvodex.sdp.ondemand.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.webkit.MimeTypeMap
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.asset.view.AssetIntentExtras
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicField
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object SDPUtil {

    fun parseDateToMillis(dateString: String): Long {
        // Only the ISO yyyy-MM-dd form is accepted; any other text makes LocalDate.parse throw
        // DateTimeParseException.
        val localDate = LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE)
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // Calendar months are zero-based, hence the minus one. Only year, month and day are set,
        // so the result keeps the current time of day in the default time zone rather than
        // midnight.
        calendar.set(localDate.year, localDate.monthValue - 1, localDate.dayOfMonth)
        return calendar.timeInMillis
    }

    fun getThemeColor(context: Context): Int {
        val typedValue = TypedValue()
        val attrs = intArrayOf(com.google.android.material.R.attr.colorSurface)
        val arr: TypedArray = context.theme.obtainStyledAttributes(typedValue.data, attrs)
        // Returns 0 when the theme does not define colorSurface. The array is recycled right after
        // the read because typed arrays are pooled.
        val background = arr.getColor(0, 0)
        arr.recycle()
        return background
    }

    /** The theme's primary text colour, for text that has no colour of its own. */
    fun getDefaultTextColor(context: Context): Int {
        val attrs = intArrayOf(android.R.attr.textColorPrimary)
        val arr: TypedArray = context.theme.obtainStyledAttributes(attrs)
        // Falls back to 0 when the attribute cannot be resolved to a colour.
        val color = arr.getColor(0, 0)
        arr.recycle()
        return color
    }


    /**
     * Buckets a millisecond duration: 0 gives "never", under 60 minutes gives minutes, under 24
     * hours gives hours, under 7 days gives days, and exactly 7 days gives "1 week".
     * Anything from 8 days on returns "". For example, 5,400,000 ms is 90 minutes, which falls in
     * the hours bucket as "1".
     */
    fun getTimeAgo(duration: Long, context: Context): String {
        return if (duration == 0L) {
            context.getString(R.string.never)
        } else when {
            // Each bucket converts by truncation. A negative duration also lands here and yields a
            // negative minute count.
            TimeUnit.MINUTES.convert(duration, TimeUnit.MILLISECONDS) < 60 -> {
                "${TimeUnit.MINUTES.convert(duration, TimeUnit.MILLISECONDS)} " + context.resources.getQuantityString(
                    R.plurals.minutes_ago,
                    TimeUnit.MINUTES.convert(duration, TimeUnit.MILLISECONDS).toInt()
                )
            }
            TimeUnit.HOURS.convert(duration, TimeUnit.MILLISECONDS) < 24 -> {
                "${TimeUnit.HOURS.convert(duration, TimeUnit.MILLISECONDS)} " + context.resources.getQuantityString(
                    R.plurals.hours_ago,
                    TimeUnit.HOURS.convert(duration, TimeUnit.MILLISECONDS).toInt()
                )
            }
            // Example: 172,800,000 ms is 2,880 minutes and 48 hours, so it fails the first two
            // tests and gives "2" with the days plural.
            TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS) < 7 -> {
                "${TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS)} " + context.resources.getQuantityString(
                    R.plurals.days_ago,
                    TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS).toInt()
                )
            }
            // Only whole day counts of exactly 7 reach this branch. 7 divided by 7 gives the "1"
            // and the singular quantity.
            TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS) == 7L -> {
                "${TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS) / 7} " + context.resources.getQuantityString(
                    R.plurals.weeks_ago,
                    (TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS) / 7).toInt()
                )
            }
            else -> ""
        }
    }



    /**
     * To show unread count@showBadge as 9+ if badgeCount > 9
     */
    fun formatBadgeCount(badgeCount: Int): String {
        // Example: 10 gives "9+", 9 gives "9". Zero and negative counts are printed as they are.
        return if (badgeCount > 9) "9+" else badgeCount.toString()
    }

    fun getDefaultListColumns(): MutableList<String> {
        // When the configured field key already appears among the dynamic fields it is used bare;
        // otherwise it is prefixed with "udf_fields.". The two configured fields are field2Key
        // (date-time, due_by_time by default) and field1Key.
        val columnUDFDateTime =
            if (getDynamicFields(AppDelegate.getInstance())
                    .any { it.fieldKey == AppDelegate.getInstance().requestDynamicFieldValues.field2Key }
            ) AppDelegate.getInstance().requestDynamicFieldValues.field2Key else "udf_fields.${AppDelegate.getInstance().requestDynamicFieldValues.field2Key}"

        val columnUDFPlainText =
            if (getDynamicFields(AppDelegate.getInstance())
                    .any { it.fieldKey == AppDelegate.getInstance().requestDynamicFieldValues.field1Key }
            ) AppDelegate.getInstance().requestDynamicFieldValues.field1Key else "udf_fields.${AppDelegate.getInstance().requestDynamicFieldValues.field1Key}"

        // When field2Key is due_by_time, the bare key matches a dynamic field, so that column name
        // appears twice in the list.
        val columns = mutableListOf<String>(
            "display_key",
            "display_id",
            "requester",
            "subject",
            "status",
            "technician",
            "is_service_request",
            "created_time",
            "priority",
            "is_overdue",
            "due_by_time",
            "impact",
            "description",
            columnUDFDateTime,
            columnUDFPlainText
        )
        if(PermissionHandler.isMspInstance()){
            // Appended after the fixed columns, so "customer" is always last when present.
            columns.add("customer")
        }
        return columns
    }

    @SuppressLint("Range")
    fun getFileName(uri: Uri, activity: BaseActivity): String? {
        var result: String? = null
        // Only content URIs are queried for a display name; file and other schemes go straight to
        // the path fallback.
        if (uri.scheme == "content") {
            val cursor = activity.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column, and
                    // that case is skipped rather than read.
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it > -1 }?.let {
                        result = cursor.getString(it)
                    }
                }
            } catch (exception: Exception) {
                // Falls back to the last path segment below
            } finally {
                // Closed in finally, so the cursor is released even when reading throws.
                cursor?.close()
            }
        }
        if (result == null) {
            result = uri.path
            // Example: a path ending in "/docs/a.pdf" gives "a.pdf". A path with no slash is
            // returned whole, and a null path leaves the result null.
            val cut = result?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }

    fun resolveLogoUrl(logoUrl: String): String {
        return when {
            logoUrl.startsWith("http://") || logoUrl.startsWith("https://") -> logoUrl
            // A value starting with "//" is protocol-relative and gets the https scheme put in
            // front.
            logoUrl.startsWith("//") -> "https:${logoUrl}"
            // A value starting with one "/" is joined to domainUrl with its trailing slash
            // removed, so exactly one slash separates them. Any other value is returned unchanged.
            logoUrl.startsWith("/") -> "${AppDelegate.getInstance().domainUrl.removeSuffix("/")}$logoUrl"
            else -> logoUrl
        }
    }

    /**
     * Inside an object, this extension compiles to the same JVM signature as toSDPObject(Status?)
     * below, so it needs its own JVM name.
     */
    @JvmName("toSDPObjectExt")
    fun RequestListResponse.Request.Status?.toSDPObject(): SDPObject? {
        val status = this ?: return null
        val id = status.id ?: return null
        val name = status.name ?: return null
        return SDPObject(id = id, name = name)
    }

    fun String.toSpanned(): Spanned {
        // Compact mode separates block elements with single line breaks rather than blank lines.
        return Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    }

    fun getDynamicFields(context: Application): ArrayList<RequestDynamicField> {
        // Fourteen built-in request fields, each pairing an API field key with its localised
        // label. getDefaultListColumns checks configured keys against these.
        val fields = arrayListOf<RequestDynamicField>(
            RequestDynamicField("impact", context.getString(R.string.asset_impact)),
            RequestDynamicField("created_time", context.getString(R.string.req_created_time)),
            RequestDynamicField("last_updated_time", context.getString(R.string.req_last_updated_time)),
            RequestDynamicField("last_updated_by", context.getString(R.string.req_last_updated_by)),
            RequestDynamicField("due_by_time", context.getString(R.string.req_due_by_time)),
            RequestDynamicField("resolved_time", context.getString(R.string.req_resolved_time)),
            RequestDynamicField("urgency", context.getString(R.string.req_urgency)),
            RequestDynamicField("mode", context.getString(R.string.req_mode)),
            RequestDynamicField("template", context.getString(R.string.req_template)),
            RequestDynamicField("category", context.getString(R.string.req_category)),
            RequestDynamicField("subcategory", context.getString(R.string.req_subcategory)),
            RequestDynamicField("group", context.getString(R.string.asset_group)),
            RequestDynamicField("site", context.getString(R.string.asset_site)),
            RequestDynamicField("technician", context.getString(R.string.req_technician))
        )
        if (PermissionHandler.isMspInstance()) {
            fields.add(RequestDynamicField("customer", context.getString(R.string.req_customer)))
        }
        return fields
    }

    fun getMimeType(uri: Uri, activity: FragmentActivity): String? {
        // A content URI asks its provider for the type. Anything else infers the type from the
        // path's file extension.
        val mimeType: String? = if (uri.scheme?.startsWith(ContentResolver.SCHEME_CONTENT) == true) {
            val contentResolver: ContentResolver = activity.contentResolver
            contentResolver.getType(uri)
        } else {
            val fileExtension: String =
                MimeTypeMap.getFileExtensionFromUrl(uri.path)
            // The extension is lowercased first. An extension unknown to the platform map, or no
            // extension at all, gives null.
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.lowercase(Locale.ROOT)
            )
        }
        return mimeType
    }

    fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(context)
        // Only SUCCESS counts. Any other status, such as an update being required or the service
        // being disabled, returns false.
        return status == ConnectionResult.SUCCESS
    }

    /**
     * In-app updates are served through Google Play services, so the check needs them.
     */
    fun canCheckForAppUpdate(context: Context): Boolean = isGooglePlayServicesAvailable(context)

    fun configureWebView(webView: WebView?) {
        webView?.settings?.apply {
            // Secure pages load insecure passive content such as images, as a browser does, but
            // not insecure scripts; images load automatically.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            loadsImagesAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // The transparent background lets the hosting view's background show behind the page.
        webView?.setBackgroundColor(Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This step is limited to API 33 and above (Tiramisu).
            webView?.settings?.let { AssetIntentExtras.disableAlgorithmicDarkening(it) }
        }
    }

    fun showHtmlDialog(context: Context, title: String?) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_show_html, null, false)
        val displayTitle = title.orDefault(context.getString(R.string.no_subject_title))
        // The page is a string resource filled with the domain URL and the title, so no network
        // request builds the markup itself.
        val htmlContent = context.getString(R.string.html_content, AppDelegate.getInstance().domainUrl, displayTitle)

        val webView = dialogView.findViewById<WebView>(R.id.html_webview)!!
        webView.webViewClient = SDPWebViewClient()
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        configureWebView(webView)
        // A null base URL means relative links in the markup are not resolved against any site.
        webView.loadDataWithBaseURL(null,htmlContent,"text/html",Charsets.UTF_8.name(),null)
        // Example: on a display 1080 px wide and 2000 px high, the dialog's minimum size becomes
        // 864 by 1200 px.
        val screenWidth = (context.resources.displayMetrics.widthPixels * 0.80).toInt()
        val screenHeight = (context.resources.displayMetrics.heightPixels * 0.60).toInt()
        dialogView.minimumWidth = screenWidth
        dialogView.minimumHeight = screenHeight
        val alertDialog = MaterialAlertDialogBuilder(context, R.style.AppMaterialAlertDialogTheme)
            .setView(dialogView)
            .create()
        alertDialog.show()
    }

    /**
     * A request's status as the id/name object the reply and forward screens take; null when the
     * status, its id or its name is missing.
     */
    fun toSDPObject(status: RequestListResponse.Request.Status?): SDPObject? {
        // A missing status or id returns null at the first step; a missing name returns null at
        // the second.
        val id = status?.id ?: return null
        val name = status.name ?: return null
        return SDPObject(id, name)
    }
}
