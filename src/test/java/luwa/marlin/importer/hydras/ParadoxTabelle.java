/*
 * Builds a Paradox .DB file in memory and writes it in one go. The column specs give each field's
 * type code and byte size. A 2048-byte header stores the record size, block size, record count and
 * field list, and each record follows in its own block. Record values are stored big-endian in an
 * order-preserving form, so their bytes compare like the numbers.
 */
package luwa.marlin.importer.hydras;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Schreibt eine nicht indizierte Paradox-Tabelle (.DB, Version 4), so wie der paradoxdriver sie liest:
 * ein Datensatz je Block. Spalten als "name typ" mit den Typen A&lt;Länge&gt; (Alpha), I (Long Integer),
 * N (Number) und @ (Timestamp); Werte als String, Number, LocalDateTime oder null.
 */
final class ParadoxTabelle {

    private static final int kopfGröße = 2048;
    private static final long millisBis1970 = 62_135_683_200_000L;

    static void schreibe(Path datei, String[] spalten, Object[]... zeilen) throws IOException {
        int anzahl = spalten.length;
        byte[] typen = new byte[anzahl];
        int[] größen = new int[anzahl];
        int satzGröße = 0;
        for (int i = 0; i < anzahl; i++) {
            String typ = spalten[i].split(" ")[1];
            typen[i] = (byte) (typ.startsWith("A") ? 0x01 : typ.equals("I") ? 0x04 : typ.equals("N") ? 0x06 : 0x15);
            größen[i] = typ.startsWith("A") ? Integer.parseInt(typ.substring(1)) : typ.equals("I") ? 4 : 8;
            satzGröße += größen[i];
        }
        // Each block holds one record plus the 6-byte block header, rounded up to whole KiB. For
        // msDatei, 10 + 40 + 40 + 80 = 170, and (170 + 6) / 1024 + 1 = 1 KiB.
        int blockKiB = (satzGröße + 6) / 1024 + 1;

        // The header is little-endian, and since the buffer starts zeroed, every unwritten byte
        // and padding byte stays 0.
        ByteBuffer puffer = ByteBuffer.allocate(kopfGröße + zeilen.length * blockKiB * 1024).order(ByteOrder.LITTLE_ENDIAN);
        puffer.putShort(0x00, (short) satzGröße).putShort(0x02, (short) kopfGröße).put(0x04, (byte) 2).put(0x05, (byte) blockKiB);
        puffer.putInt(0x06, zeilen.length).putShort(0x0A, (short) zeilen.length).putShort(0x0C, (short) zeilen.length);
        puffer.putShort(0x0E, (short) (zeilen.length == 0 ? 0 : 1)).putShort(0x10, (short) zeilen.length);
        puffer.putShort(0x21, (short) anzahl).put(0x39, (byte) 4);
        puffer.position(0x58);
        for (int i = 0; i < anzahl; i++) {
            puffer.put(typen[i]).put((byte) größen[i]);
        }
        // Field names follow as null-terminated ASCII, then the field numbers 1..n as shorts.
        puffer.position(0x58 + 83 + 6 * anzahl);
        for (String spalte : spalten) {
            puffer.put(spalte.split(" ")[0].getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
        }
        for (int i = 0; i < anzahl; i++) {
            puffer.putShort((short) (i + 1));
        }

        for (int z = 0; z < zeilen.length; z++) {
            puffer.order(ByteOrder.LITTLE_ENDIAN).position(kopfGröße + z * blockKiB * 1024);
            // Block header: the next block's number (0 for the last), this block's number z + 1,
            // then a zero short; blocks count from 1.
            puffer.putShort((short) (z + 1 == zeilen.length ? 0 : z + 2)).putShort((short) (z + 1)).putShort((short) 0);
            // Record values switch to big-endian, unlike the header.
            puffer.order(ByteOrder.BIG_ENDIAN);
            for (int i = 0; i < anzahl; i++) {
                Object wert = zeilen[z][i];
                if (typen[i] == 0x01) {
                    byte[] text = wert == null ? new byte[0] : ((String) wert).getBytes(StandardCharsets.US_ASCII);
                    // Text is padded with zero bytes up to the field size by moving the position;
                    // null writes an all-padding field.
                    puffer.put(text).position(puffer.position() + größen[i] - text.length);
                } else if (typen[i] == 0x04) {
                    // Integers are stored with the sign bit flipped, so 1 becomes 0x80000001; null
                    // writes all zero bytes.
                    puffer.putInt(wert == null ? 0 : ((Number) wert).intValue() ^ 0x8000_0000);
                } else if (typen[i] == 0x06) {
                    puffer.putLong(wert == null ? 0 : zahl(((Number) wert).doubleValue()));
                } else {
                    // Timestamps are UTC epoch milliseconds shifted by millisBis1970, then encoded
                    // like N values.
                    puffer.putLong(wert == null ? 0 : zahl(((LocalDateTime) wert).toInstant(ZoneOffset.UTC).toEpochMilli() + millisBis1970));
                }
            }
        }
        Files.createDirectories(datei.getParent());
        Files.write(datei, puffer.array());
    }

    /**
     * Non-negative values get the sign bit set and negative ones have every bit inverted, so 0.0
     * becomes 0x8000000000000000 and larger numbers give larger unsigned bit patterns.
     */
    private static long zahl(double wert) {
        long bits = Double.doubleToLongBits(wert);
        return wert >= 0 ? bits | 0x8000_0000_0000_0000L : ~bits;
    }

    private ParadoxTabelle() {}
}
