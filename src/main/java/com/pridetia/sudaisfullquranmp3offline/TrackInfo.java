package com.pridetia.sudaisfullquranmp3offline;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The tag of an audio file, read from its ID3v2 header (versions 2.3 and 2.4).
 */
final class TrackInfo {
    String title = "";
    String artist = "";
    String album = "";
    String year = "";
    String genre = "";

    /**
     * Returns null when the file starts with no ID3v2 tag.
     */
    static TrackInfo read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[10];
            in.readFully(header);
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') return null;
            int version = header[3];
            byte[] tag = new byte[syncSafe(header, 6)];
            in.readFully(tag);
            TrackInfo info = new TrackInfo();
            for (int pos = 0; pos + 10 <= tag.length && tag[pos] != 0; ) {
                String id = new String(tag, pos, 4, StandardCharsets.ISO_8859_1);
                int size = version >= 4 ? syncSafe(tag, pos + 4)
                        : ((tag[pos + 4] & 0xff) << 24) | ((tag[pos + 5] & 0xff) << 16) | ((tag[pos + 6] & 0xff) << 8) | (tag[pos + 7] & 0xff);
                pos += 10;
                if (size <= 0 || pos + size > tag.length) break;
                if (id.startsWith("T")) {
                    String text = text(tag, pos, size);
                    if (id.equals("TIT2")) info.title = text;
                    else if (id.equals("TPE1")) info.artist = text;
                    else if (id.equals("TALB")) info.album = text;
                    else if (id.equals("TYER") || id.equals("TDRC")) info.year = text;
                    else if (id.equals("TCON")) info.genre = text;
                }
                pos += size;
            }
            return info;
        }
    }

    private static int syncSafe(byte[] bytes, int at) {
        return ((bytes[at] & 0x7f) << 21) | ((bytes[at + 1] & 0x7f) << 14) | ((bytes[at + 2] & 0x7f) << 7) | (bytes[at + 3] & 0x7f);
    }

    /** A text frame: an encoding byte, then the text, maybe ended by zeros. */
    private static String text(byte[] tag, int at, int size) {
        Charset charset;
        switch (tag[at]) {
            case 1: charset = StandardCharsets.UTF_16; break;
            case 2: charset = StandardCharsets.UTF_16BE; break;
            case 3: charset = StandardCharsets.UTF_8; break;
            default: charset = StandardCharsets.ISO_8859_1;
        }
        return new String(tag, at + 1, size - 1, charset).replaceAll("\u0000+$", "");
    }
}
