/* Stand-in for the live-camera library's HardVideoGroupFilter: filters applied one after another. */
package me.lake.librestreaming.filter.hardvideofilter;

import java.util.ArrayList;
import java.util.List;

public class HardVideoGroupFilter extends BaseHardVideoFilter {
    private final List<BaseHardVideoFilter> filters;

    public HardVideoGroupFilter(List<BaseHardVideoFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }
}
