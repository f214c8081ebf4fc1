/*
 * Static wrapper that reads the background data restriction status from a ConnectivityManager.
 */
package net;

import android.net.ConnectivityManager;

import androidx.annotation.DoNotInline;

public abstract class ConnectivityApi24 {
  @DoNotInline
  public static int getRestrictBackgroundStatus(ConnectivityManager connectivityManager) {
    return connectivityManager.getRestrictBackgroundStatus();
  }
}
