package im.huoban.hblibrary.api.palette;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The main colours of a picture (a chat background), worked out by androidx Palette.
 */
public class Palette {
    private final androidx.palette.graphics.Palette mPalette;

    private Palette(androidx.palette.graphics.Palette palette) {
        mPalette = palette;
    }

    /**
     * Works out the colours of the bitmap synchronously; call it off the main thread.
     */
    @NonNull
    public static Palette generate(@NonNull Bitmap bitmap) {
        return new Palette(androidx.palette.graphics.Palette.from(bitmap).generate());
    }

    /**
     * The colour covering most of the picture, or null when none was found.
     */
    @Nullable
    public Swatch findDominantSwatch() {
        androidx.palette.graphics.Palette.Swatch swatch = mPalette.getDominantSwatch();
        return swatch == null ? null : new Swatch(swatch);
    }

    /**
     * One colour of the picture.
     */
    public static final class Swatch {
        private final androidx.palette.graphics.Palette.Swatch mSwatch;

        Swatch(androidx.palette.graphics.Palette.Swatch swatch) {
            mSwatch = swatch;
        }

        /**
         * The colour as an ARGB int.
         */
        public int getRgb() {
            return mSwatch.getRgb();
        }
    }
}
