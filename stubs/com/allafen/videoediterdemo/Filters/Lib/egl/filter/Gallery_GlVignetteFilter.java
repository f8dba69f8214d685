/*
 * Stand-in for the filter library's vignette OpenGL filter (see Gallery_GlFilter).
 */
package com.allafen.videoediterdemo.Filters.Lib.egl.filter;

public class Gallery_GlVignetteFilter extends Gallery_GlFilter {
}
