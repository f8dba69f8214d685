/*
 * Stand-in for the filter library's OpenGL shader filter base class. OpenGL does not run here, so
 * a filter draws nothing and the picture passes through as it is.
 */
package com.allafen.videoediterdemo.Filters.Lib.egl.filter;

public class Gallery_GlFilter {
}
