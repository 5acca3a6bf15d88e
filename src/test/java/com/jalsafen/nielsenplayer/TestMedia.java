package com.jalsafen.nielsenplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A silent mono 8 kHz 8-bit WAV file of the given length, the smallest media ExoPlayer plays
 * under Robolectric (PCM needs no decoder).
 */
public final class TestMedia {
    private TestMedia() {
    }

    public static File silentWav(int seconds) throws IOException {
        int rate = 8000;
        int dataSize = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(dataSize);
        File file = File.createTempFile("video", ".wav");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }
}
