package com.google.android.gms.maps;

/** Stand-in for Google Maps' (play-services-maps) camera move; the stand-in map has no camera. */
public final class CameraUpdate {
}
