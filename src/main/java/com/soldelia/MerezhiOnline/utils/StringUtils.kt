/*
 * Prefixes the input with "380" without validating it, e.g. "501234567" becomes "380501234567".
 */
package com.soldelia.MerezhiOnline.utils

fun getPhone380(rawText: String) = "380" + rawText
