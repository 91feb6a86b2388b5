/*
 * Turns a key into a four-digit PIN: the CRC32 of its UTF-8 bytes is zero-padded to eight digits
 * and the last four are kept, so 12345 gives 2345.
 */
package ru.torteza.keyclient;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class PinCodeGenerator {

    public static String getPin(String key) {
        CRC32 crc = new CRC32();
        try {
            crc.update(key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
        String data = String.format("%08d", crc.getValue());
        return data.substring(data.length() - 4);
    }
}
