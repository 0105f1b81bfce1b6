/*
 * Builds a BitmapRegionDecoder for an image and reports image information as ints.
 */
package im.huoban.widget.camera.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
    int[] getImageInfo();
}
