package im.huoban.hblibrary.api.qrcode;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y) plane of a camera preview frame in a YUV format such as NV21, cropped to
 * the scan area, for ZXing to decode.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final byte[] yuvData;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    /**
     * The crop is clamped to the frame.
     */
    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height) {
        super(clampSize(width, left, dataWidth), clampSize(height, top, dataHeight));
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = Math.max(0, Math.min(left, dataWidth - 1));
        this.top = Math.max(0, Math.min(top, dataHeight - 1));
    }

    private static int clampSize(int size, int offset, int dataSize) {
        int start = Math.max(0, Math.min(offset, dataSize - 1));
        return Math.max(1, Math.min(size <= 0 ? dataSize : size, dataSize - start));
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(yuvData, offset, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (width == dataWidth && height == dataHeight) {
            return yuvData;
        }
        byte[] matrix = new byte[width * height];
        int inputOffset = top * dataWidth + left;
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, this.left + left, this.top + top,
                width, height);
    }
}
