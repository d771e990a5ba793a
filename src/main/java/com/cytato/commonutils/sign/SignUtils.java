/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each of the 16 digest bytes as two hex
 * digits, giving a 32-character string.
 */
package com.cytato.commonutils.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures: the lower-case hex MD5 of the UTF-8 text.
 */
public class SignUtils {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and treats a negative byte as unsigned: 10 gives "0a"
                // and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
