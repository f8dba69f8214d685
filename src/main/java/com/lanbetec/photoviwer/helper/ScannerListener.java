/*
 * Callback pair for scanning: oneComplete reports a path with its Uri, and allComplete reports a
 * path array.
 */
package com.lanbetec.photoviwer.helper;

import android.net.Uri;

public abstract interface ScannerListener
{
  public abstract void allComplete(String[] s);
  public abstract void oneComplete(String s , Uri uri);
}
