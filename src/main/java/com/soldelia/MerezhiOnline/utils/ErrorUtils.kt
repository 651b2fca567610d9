package com.soldelia.MerezhiOnline.utils

import android.content.Context

import com.soldelia.MerezhiOnline.R

/**
 * View models pass an exception's class name (or the class name of a failed response) or the
 * server's own message. Known class names get a readable text; anything else is shown as it is.
 */
fun getErrorReadable(message: String, context: Context): String = when (message) {
    "UnknownHostException", "ConnectException", "NoRouteToHostException", "SSLException",
    "SSLHandshakeException", "IOException" -> context.getString(R.string.error_no_connection)
    "SocketTimeoutException", "InterruptedIOException" -> context.getString(R.string.error_timeout)
    "HttpException" -> context.getString(R.string.error_server)
    "JsonSyntaxException", "JsonParseException", "MalformedJsonException", "EOFException",
    "IllegalStateException", "NullPointerException", "KotlinNullPointerException",
    "IndexOutOfBoundsException", "ArrayIndexOutOfBoundsException" -> context.getString(R.string.error_bad_response)
    "NoSuchFileException", "FileNotFoundException" -> context.getString(R.string.error_no_file)
    "NoSuchElementException" -> context.getString(R.string.qr_add_account_not_found)
    "GetProfileResponse" -> context.getString(R.string.error_profile)
    else -> message
}
