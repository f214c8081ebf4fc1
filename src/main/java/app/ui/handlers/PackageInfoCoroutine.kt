/*
 * Fetches this app's own PackageInfo from the package manager with no extra flags.
 */
package app.ui.handlers

import com.galdalio.clash.act.AppCrashedActivity

suspend fun AppCrashedActivity.loadPackageInfo(
) = packageManager.getPackageInfo(
    packageName,
    0)
