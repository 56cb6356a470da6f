/*
 * Stand-in for the live-camera library's beauty filter: a GPUImage filter that softens the image
 * by mixing each pixel with its neighbours and lifting it slightly.
 */
package me.lake.librestreaming.ws.filter.hardfilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageBeautyFilter extends GPUImageFilter {
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  highp vec2 d = vec2(0.002, 0.002);\n"
            + "  lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  lowp vec4 s = texture2D(inputImageTexture, textureCoordinate + d)\n"
            + "      + texture2D(inputImageTexture, textureCoordinate - d)\n"
            + "      + texture2D(inputImageTexture, textureCoordinate + vec2(d.x, -d.y))\n"
            + "      + texture2D(inputImageTexture, textureCoordinate - vec2(d.x, -d.y));\n"
            + "  gl_FragColor = vec4(min(mix(c.rgb, s.rgb / 4.0, 0.5) * 1.05, 1.0), c.a);\n"
            + "}";

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
