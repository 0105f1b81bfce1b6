package im.huoban.hblibrary.api.mediadecoder;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Re-encodes videos before upload. The video track is decoded and encoded again as H.264 at a
 * low bit rate and the same size; the audio track is copied as it is. One video at a time, on a
 * background thread; the listener hears about it on the main thread.
 */
public class VideoCompress {
    private static final String TAG = "VideoCompress";
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int LOW_BIT_RATE = 1000 * 1000;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;
    private static final long TIMEOUT_US = 10000;

    private static final VideoCompress sInstance = new VideoCompress();

    public interface CompressListener {
        /**
         * From 0 to 1.
         */
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception e);
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private VideoCompress() {
    }

    public static VideoCompress getInstance() {
        return sInstance;
    }

    /**
     * Queues the compression of srcPath to destPath; cancelling the returned future (with
     * interruption) stops it and reports onTranscodeCanceled. A half-written destination is
     * deleted on failure or cancel.
     */
    public Future<Void> compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        return mExecutor.submit(() -> {
            try {
                transcode(srcPath, destPath, listener);
                mMainHandler.post(listener::onTranscodeCompleted);
            } catch (InterruptedException e) {
                new File(destPath).delete();
                mMainHandler.post(listener::onTranscodeCanceled);
            } catch (Exception e) {
                new File(destPath).delete();
                mMainHandler.post(() -> listener.onTranscodeFailed(e));
            }
            return null;
        });
    }

    private void transcode(String srcPath, String destPath, CompressListener listener) throws Exception {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            videoExtractor.setDataSource(srcPath);
            audioExtractor.setDataSource(srcPath);
            int videoTrack = selectTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + srcPath);
            }
            int audioTrack = selectTrack(audioExtractor, "audio/");
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION) ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            MediaFormat outputFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, LOW_BIT_RATE);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            int muxerAudioTrack = -1;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                muxerAudioTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            }
            int muxerVideoTrack = transcodeVideo(videoExtractor, decoder, encoder, muxer, muxerAudioTrack,
                    audioExtractor, durationUs, listener);
            if (muxerVideoTrack < 0) {
                throw new IOException("encoder produced no output");
            }
            muxer.stop();
            muxer.release();
            muxer = null;
        } finally {
            releaseQuietly(decoder);
            releaseQuietly(encoder);
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (RuntimeException ignored) {
                }
                muxer.release();
            }
            videoExtractor.release();
            audioExtractor.release();
        }
    }

    /**
     * Pumps frames from the extractor through the decoder into the encoder, copying each decoded
     * picture plane by plane, and writes the encoded frames. The muxer is started, and the audio
     * copied, once the encoder's format is known. Returns the muxer's video track.
     */
    private int transcodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer,
                               int muxerAudioTrack, MediaExtractor audioExtractor, long durationUs,
                               CompressListener listener) throws InterruptedException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean extractorDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        int muxerVideoTrack = -1;
        int encInput = -1;
        double lastProgress = -1;
        while (!encoderDone) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (!extractorDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        extractorDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                if (encInput < 0) {
                    encInput = encoder.dequeueInputBuffer(TIMEOUT_US);
                }
                int outIndex = encInput >= 0 ? decoder.dequeueOutputBuffer(info, TIMEOUT_US) : MediaCodec.INFO_TRY_AGAIN_LATER;
                if (outIndex >= 0) {
                    boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    int encIndex = encInput;
                    encInput = -1;
                    if (info.size > 0) {
                        Image source = decoder.getOutputImage(outIndex);
                        Image target = encoder.getInputImage(encIndex);
                        int bytes = source != null && target != null ? copyImage(source, target) : 0;
                        encoder.queueInputBuffer(encIndex, 0, bytes, info.presentationTimeUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    } else {
                        encoder.queueInputBuffer(encIndex, 0, 0, info.presentationTimeUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    decoderDone = end;
                    if (durationUs > 0) {
                        double progress = Math.min(1d, info.presentationTimeUs / (double) durationUs);
                        if (progress - lastProgress >= 0.01) {
                            lastProgress = progress;
                            mMainHandler.post(() -> listener.onTranscodeProgress(progress));
                        }
                    }
                }
            }
            int encIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                if (muxerAudioTrack >= 0) {
                    copyAudio(audioExtractor, muxer, muxerAudioTrack);
                }
            } else if (encIndex >= 0) {
                ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (info.size > 0 && !config && muxerVideoTrack >= 0) {
                    encoded.position(info.offset);
                    encoded.limit(info.offset + info.size);
                    muxer.writeSampleData(muxerVideoTrack, encoded, info);
                }
                encoder.releaseOutputBuffer(encIndex, false);
                encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        return muxerVideoTrack;
    }

    private static void copyAudio(MediaExtractor extractor, MediaMuxer muxer, int track) {
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    /**
     * Copies a YUV 4:2:0 picture between images of the same size whatever their strides; the
     * byte count of the picture.
     */
    private static int copyImage(Image source, Image target) {
        Image.Plane[] from = source.getPlanes();
        Image.Plane[] to = target.getPlanes();
        int width = Math.min(source.getWidth(), target.getWidth());
        int height = Math.min(source.getHeight(), target.getHeight());
        for (int p = 0; p < Math.min(from.length, to.length); p++) {
            int planeWidth = p == 0 ? width : width / 2;
            int planeHeight = p == 0 ? height : height / 2;
            ByteBuffer src = from[p].getBuffer();
            ByteBuffer dst = to[p].getBuffer();
            int srcRow = from[p].getRowStride();
            int srcPixel = from[p].getPixelStride();
            int dstRow = to[p].getRowStride();
            int dstPixel = to[p].getPixelStride();
            for (int y = 0; y < planeHeight; y++) {
                for (int x = 0; x < planeWidth; x++) {
                    int s = y * srcRow + x * srcPixel;
                    int d = y * dstRow + x * dstPixel;
                    if (s < src.limit() && d < dst.limit()) {
                        dst.put(d, src.get(s));
                    }
                }
            }
        }
        return width * height * 3 / 2;
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void releaseQuietly(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
        }
    }
}
