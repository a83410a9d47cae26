/*
 * Exposes the native PATH_MAX, read once when this interface initializes.
 */
package org.cyvaza.jni.ffphone;

public interface libffphoneConstants {
  final static int PATH_MAX = libffphoneJNI.PATH_MAX_get();
}
