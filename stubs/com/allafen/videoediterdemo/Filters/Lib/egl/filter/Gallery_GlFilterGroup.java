/*
 * Stand-in for the filter library's chain of OpenGL filters (see Gallery_GlFilter).
 */
package com.allafen.videoediterdemo.Filters.Lib.egl.filter;

public class Gallery_GlFilterGroup extends Gallery_GlFilter {
    public Gallery_GlFilterGroup(Gallery_GlFilter... filters) {
    }
}
