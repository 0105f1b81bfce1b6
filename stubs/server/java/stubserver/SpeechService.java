// Stands in for the app servers' speech synthesis (/api/translate/translateTextToVoice), which no
// served package does: a text "spoken" is a plain tone of a fifth of a second a character, a WAV
// file on the file server; the same text gives the same file.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import stubserver.ApiServer.ApiError;

public class SpeechService {

    private static final int SAMPLE_RATE = 8000;

    private final FileServer files;

    public SpeechService(FileServer files) {
        this.files = files;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyTranslateTextToVoice", call -> {
            call.requireUser();
            String text = HttpProtocol.HttpRequestBodyTranslateTextToVoice.parseFrom(call.data).getText().trim();
            if (text.isEmpty()) {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            Store.StoredFile voice = files.storeWhole(tone(text.codePointCount(0, text.length()) * SAMPLE_RATE / 5),
                    "wav", CommonProtocol.CommonFileType.CommonFileTypeVoice);
            return HttpProtocol.HttpResponseBodyTranslateTextToVoice.newBuilder().setUrl(files.urlOf(voice)).build();
        });
    }

    /** A 16-bit mono WAV of that many samples of a 440 Hz tone. */
    private static byte[] tone(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return wav.array();
    }
}
