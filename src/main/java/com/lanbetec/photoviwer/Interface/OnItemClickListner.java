/*
 * Callback receiving a clicked position together with a list of paths.
 */
package com.lanbetec.photoviwer.Interface;

import java.util.List;

public interface OnItemClickListner {

    void onItemClickListner(int position, List<String> paths);
}
