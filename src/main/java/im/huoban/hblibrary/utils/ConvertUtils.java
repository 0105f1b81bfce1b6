package im.huoban.hblibrary.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Unit and type conversions: dp and px, the 0/1 ints stored for booleans, packed long keys,
 * sample buffers, and the recorder's PCM to AMR for upload.
 */
public class ConvertUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * The speech recorder writes 16 kHz mono 16-bit little-endian PCM.
     */
    private static final int PCM_SAMPLE_RATE = 16000;
    private static final int AMR_SAMPLE_RATE = 8000;
    private static final int AMR_BIT_RATE = 12200;
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private static final long CODEC_TIMEOUT_US = 10000;

    private ConvertUtils() {
        throw new UnsupportedOperationException("can't instantiate ConvertUtils");
    }

    public static int dp2px(float dpValue) {
        float scale = AppUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dp(float pxValue) {
        float scale = AppUtils.getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static boolean int2boolean(int value) {
        return value != 0;
    }

    public static int boolean2int(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Packs two ints into one long key: high in the upper 32 bits, low in the lower.
     */
    public static long int2long(int high, int low) {
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    public static int safeToInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each sample becomes two bytes, low byte first.
     */
    public static byte[] shorts2Bytes(short[] shorts) {
        if (shorts == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[i * 2] = (byte) (shorts[i] & 0xFF);
            bytes[i * 2 + 1] = (byte) ((shorts[i] >> 8) & 0xFF);
        }
        return bytes;
    }

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Encodes the recorder's raw PCM file to an AMR-NB file beside it (same name, ".amr") and
     * returns the new path. The source is returned unchanged when it can't be converted.
     */
    public static String systemWav2Amr(String pcmPath) {
        if (StringUtils.isEmpty(pcmPath) || !new File(pcmPath).isFile()) {
            return pcmPath;
        }
        int dot = pcmPath.lastIndexOf('.');
        String amrPath = (dot > pcmPath.lastIndexOf(File.separatorChar) ? pcmPath.substring(0, dot) : pcmPath) + ".amr";
        MediaCodec codec = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
             OutputStream out = new FileOutputStream(amrPath)) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, AMR_SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, AMR_BIT_RATE);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            out.write(AMR_HEADER);
            encodePcm(codec, in, out);
        } catch (IOException | RuntimeException e) {
            LogUtils.e("ConvertUtils", "systemWav2Amr failed: " + e);
            new File(amrPath).delete();
            return pcmPath;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
        }
        return amrPath;
    }

    /**
     * Feeds the 16 kHz samples, halved to 8 kHz by averaging each pair, and writes each encoded
     * AMR frame as it comes out.
     */
    private static void encodePcm(MediaCodec codec, InputStream in, OutputStream out) throws IOException {
        int ratio = PCM_SAMPLE_RATE / AMR_SAMPLE_RATE;
        byte[] readBuffer = new byte[2 * ratio * 160];
        boolean inputDone = false;
        boolean outputDone = false;
        long presentationUs = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!outputDone) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inIndex);
                    int read = readFully(in, readBuffer);
                    if (read <= 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        int samples = read / 2 / ratio;
                        inputBuffer.clear();
                        for (int i = 0; i < samples; i++) {
                            int sum = 0;
                            for (int j = 0; j < ratio; j++) {
                                int p = (i * ratio + j) * 2;
                                sum += (short) ((readBuffer[p] & 0xFF) | (readBuffer[p + 1] << 8));
                            }
                            short s = (short) (sum / ratio);
                            inputBuffer.put((byte) (s & 0xFF));
                            inputBuffer.put((byte) ((s >> 8) & 0xFF));
                        }
                        codec.queueInputBuffer(inIndex, 0, samples * 2, presentationUs, 0);
                        presentationUs += samples * 1000000L / AMR_SAMPLE_RATE;
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
            if (outIndex >= 0) {
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(outIndex);
                    byte[] frame = new byte[info.size];
                    outputBuffer.position(info.offset);
                    outputBuffer.get(frame);
                    out.write(frame);
                }
                codec.releaseOutputBuffer(outIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
            }
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
