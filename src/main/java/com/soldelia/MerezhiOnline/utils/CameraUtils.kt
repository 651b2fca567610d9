/*
 * Two small camera helpers: a check of the CAMERA runtime permission and a CameraX preview
 * configuration built for a requested target resolution.
 */
package com.soldelia.MerezhiOnline.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Size

import androidx.camera.core.PreviewConfig
import androidx.core.content.ContextCompat

/**
 * True only while the CAMERA permission is granted to this context; a denied or never-requested
 * permission gives false.
 */
fun isCameraPermissionGranted(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

/**
 * The camera preview at the given size (the screen's).
 */
fun createPreviewConfig(size: Size): PreviewConfig = PreviewConfig.Builder().setTargetResolution(size).build()
