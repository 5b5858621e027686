/*
 * Two callbacks a caller implements to be told whether a permission was granted or refused.
 */
package com.jalnolin.files.clean.utils;

public interface PermissionCallback {

  void permissionGranted();

  void permissionRefused();
}
