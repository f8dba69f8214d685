/*
 * Stand-in for the filter library's monochrome OpenGL filter (see Gallery_GlFilter).
 */
package com.allafen.videoediterdemo.Filters.Lib.egl.filter;

public class Gallery_GlMonochromeFilter extends Gallery_GlFilter {
}
