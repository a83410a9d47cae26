/*
 * Declares an empty class with no fields or methods.
 */
package org.cyvaza.libi6net_phone.media;

public class VideoRecorder
{
}
