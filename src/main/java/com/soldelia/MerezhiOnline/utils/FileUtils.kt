package com.soldelia.MerezhiOnline.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * A new empty file in the app's pictures folder, for the camera to write its photo into.
 */
fun Fragment.createImageFile(): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
}

/**
 * A gallery content URI becomes a file URI of the picture (MediaStore's DATA column); null when
 * the picture has no file. Any other URI, such as a file URI, is returned as it is.
 */
fun getRealPathFromURI(uri: Uri, context: Context): Uri? {
    if (uri.scheme != ContentResolver.SCHEME_CONTENT) return uri
    context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        ?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    ?.let { return Uri.fromFile(File(it)) }
            }
        }
    return null
}

/**
 * A form part holding the picture's file, named after the file (name and filename alike).
 * Throws NoSuchFileException when the picture has no file.
 */
fun Context.uriToMultiPartBodyEwallet(uri: Uri): MultipartBody.Part {
    val file = File(getRealPathFromURI(uri, this)?.path ?: uri.toString())
    if (!file.isFile) throw NoSuchFileException(file)
    val type = URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg"
    return MultipartBody.Part.createFormData(file.name, file.name, file.asRequestBody(type.toMediaTypeOrNull()))
}
