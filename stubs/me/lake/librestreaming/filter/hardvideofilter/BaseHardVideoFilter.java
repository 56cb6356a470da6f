/*
 * Stand-in for the live-camera library's BaseHardVideoFilter (librestreaming is not served and
 * drives the camera): a filter of the camera preview.
 */
package me.lake.librestreaming.filter.hardvideofilter;

public abstract class BaseHardVideoFilter {
}
