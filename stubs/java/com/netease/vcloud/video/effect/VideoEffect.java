// Stand-in for NetEase vcloud video effects (com.netease.vcloud.video.effect): converts camera frames to
// RGBA, applies the beauty level as skin smoothing (a blur mixed in by level) and the filter level as a
// warm tint for the "nature" filter, and converts back to I420, rotated, scaled and (optionally) also
// mirrored.
package com.netease.vcloud.video.effect;

import android.content.Context;

public class VideoEffect {

    public enum FilterType {
        none,
        nature
    }

    public enum DataFormat {
        YUV420,
        NV21,
        RGBA
    }

    public static class YUVData {
        public byte[] data;
        public int width;
        public int height;
    }

    private boolean initialised;
    private int beautyLevel;
    private float filterLevel;
    private FilterType filterType = FilterType.none;

    public void init(Context context, boolean useFilter, boolean useBeauty) {
        initialised = true;
    }

    public void unInit() {
        initialised = false;
    }

    /** 0 (off) to 5. */
    public void setBeautyLevel(int level) {
        beautyLevel = Math.max(0, Math.min(5, level));
    }

    /** 0 to 1. */
    public void setFilterLevel(float level) {
        filterLevel = Math.max(0f, Math.min(1f, level));
    }

    public void setFilterType(FilterType type) {
        filterType = type == null ? FilterType.none : type;
    }

    public byte[] filterBufferToRGBA(DataFormat format, byte[] data, int width, int height) {
        if (!initialised) {
            throw new IllegalStateException("init has not run");
        }
        byte[] rgba = toRgba(format, data, width, height);
        if (beautyLevel > 0) {
            smooth(rgba, width, height, beautyLevel / 5f);
        }
        if (filterType == FilterType.nature && filterLevel > 0f) {
            tint(rgba, filterLevel);
        }
        return rgba;
    }

    /**
     * The RGBA frame turned by rotation degrees, scaled to outWidth x outHeight and converted to
     * I420; the second entry is the same picture mirrored when mirror is set, else null.
     */
    public YUVData[] TOYUV420(byte[] rgba, DataFormat format, int width, int height, int rotation,
                              int maxRotation, int outWidth, int outHeight, boolean mirror, boolean keepAspect) {
        int turns = ((rotation % 360) + 360) % 360 / 90;
        int rw = turns % 2 == 0 ? width : height;
        int rh = turns % 2 == 0 ? height : width;
        int[] argb = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int rx = x * rw / outWidth;
                int ry = y * rh / outHeight;
                int sx;
                int sy;
                switch (turns) {
                    case 1:
                        sx = ry;
                        sy = height - 1 - rx;
                        break;
                    case 2:
                        sx = width - 1 - rx;
                        sy = height - 1 - ry;
                        break;
                    case 3:
                        sx = width - 1 - ry;
                        sy = rx;
                        break;
                    default:
                        sx = rx;
                        sy = ry;
                        break;
                }
                int i = (sy * width + sx) * 4;
                argb[y * outWidth + x] = ((rgba[i] & 0xff) << 16) | ((rgba[i + 1] & 0xff) << 8) | (rgba[i + 2] & 0xff);
            }
        }
        YUVData[] out = new YUVData[2];
        out[0] = toI420(argb, outWidth, outHeight, false);
        out[1] = mirror ? toI420(argb, outWidth, outHeight, true) : null;
        return out;
    }

    private static byte[] toRgba(DataFormat format, byte[] data, int width, int height) {
        if (format == DataFormat.RGBA) {
            return data.clone();
        }
        byte[] rgba = new byte[width * height * 4];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yv = (data[y * width + x] & 0xff) - 16;
                int u;
                int v;
                int c = (y / 2) * (width / 2) + x / 2;
                if (format == DataFormat.NV21) {
                    int uv = frame + (y / 2) * width + (x & ~1);
                    v = (data[uv] & 0xff) - 128;
                    u = (data[uv + 1] & 0xff) - 128;
                } else {
                    u = (data[frame + c] & 0xff) - 128;
                    v = (data[frame + frame / 4 + c] & 0xff) - 128;
                }
                int i = (y * width + x) * 4;
                rgba[i] = clamp(1.164f * yv + 1.596f * v);
                rgba[i + 1] = clamp(1.164f * yv - 0.813f * v - 0.391f * u);
                rgba[i + 2] = clamp(1.164f * yv + 2.018f * u);
                rgba[i + 3] = (byte) 0xff;
            }
        }
        return rgba;
    }

    private static YUVData toI420(int[] argb, int width, int height, boolean mirror) {
        int frame = width * height;
        byte[] out = new byte[frame + frame / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + (mirror ? width - 1 - x : x)];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                out[y * width + x] = clamp(0.257f * r + 0.504f * g + 0.098f * b + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int c = (y / 2) * (width / 2) + x / 2;
                    if (c < frame / 4) {
                        out[frame + c] = clamp(-0.148f * r - 0.291f * g + 0.439f * b + 128);
                        out[frame + frame / 4 + c] = clamp(0.439f * r - 0.368f * g - 0.071f * b + 128);
                    }
                }
            }
        }
        YUVData data = new YUVData();
        data.data = out;
        data.width = width;
        data.height = height;
        return data;
    }

    private static void smooth(byte[] rgba, int width, int height, float amount) {
        byte[] source = rgba.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                for (int ch = 0; ch < 3; ch++) {
                    int sum = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            sum += source[((y + dy) * width + x + dx) * 4 + ch] & 0xff;
                        }
                    }
                    int i = (y * width + x) * 4 + ch;
                    rgba[i] = clamp((source[i] & 0xff) * (1 - amount) + sum / 9f * amount);
                }
            }
        }
    }

    private static void tint(byte[] rgba, float level) {
        for (int i = 0; i < rgba.length; i += 4) {
            rgba[i] = clamp((rgba[i] & 0xff) * (1 + 0.08f * level));
            rgba[i + 2] = clamp((rgba[i + 2] & 0xff) * (1 - 0.08f * level));
        }
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
