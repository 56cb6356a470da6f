/* Stand-in for the live-camera library's GPUImageCompatibleFilter: a GPUImage filter used as a camera filter. */
package me.lake.librestreaming.ws.filter.hardfilter.extra;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class GPUImageCompatibleFilter<T extends GPUImageFilter> extends BaseHardVideoFilter {
    private final T filter;

    public GPUImageCompatibleFilter(T filter) {
        this.filter = filter;
    }
}
