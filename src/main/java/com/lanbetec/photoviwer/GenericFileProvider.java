/*
 * Extends the library's FileProvider and adds no behaviour of its own.
 */
package com.lanbetec.photoviwer;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
