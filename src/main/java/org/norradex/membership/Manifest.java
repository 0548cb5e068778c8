/*
 * Exposes the MEDIA_CONTENT_CONTROL permission name as a constant under Manifest.permission.
 */
package org.norradex.membership;

public final class Manifest {
  public static final class permission {
    public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
  }
}
