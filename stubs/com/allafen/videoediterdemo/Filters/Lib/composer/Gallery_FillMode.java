/*
 * Stand-in for the filter library's fill mode of GPUMp4Composer (how the picture fills the output
 * frame); only the mode the app uses.
 */
package com.allafen.videoediterdemo.Filters.Lib.composer;

public enum Gallery_FillMode {
    PRESERVE_ASPECT_CROP
}
