/*
 * An ImageSpan created with a null bitmap, reachable only through its no-argument constructor.
 */
package im.huoban.widget.markdown.expand;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;

/**
 * ImageSpan without a bitmap
 */

public class HBEmptySpan extends ImageSpan{

    public HBEmptySpan() {
        this(null);
    }

    private HBEmptySpan(@Nullable Bitmap b) {
        super(b);
    }
}
