/*
 * Encrypts and decrypts short strings with AES under one key held in the class. setEncString and
 * setDesString are inverses, so setDesString(setEncString(s)) gives s back. Both build a fresh
 * Cipher through cipher(mode), and every failure becomes null instead of an exception.
 */
package com.torsalix.intelligentpatrol.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a fixed key; text is UTF-8, cipher text Base64 (no line breaks).
 * The password leaves the device and is stored only in this encrypted form.
 */
public class AESUtils {
    private static final String KEY = "TorsalixPatrol16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final AESUtils INSTANCE = new AESUtils();

    private AESUtils() {
    }

    public static AESUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 加密; null when it fails.
     */
    public String setEncString(String text) {
        try {
            // A null text throws here and so comes back as null.
            byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密; null when the text is not something setEncString made.
     */
    public String setDesString(String text) {
        try {
            // Text that is not valid Base64, or that decrypts to bad padding, throws and ends in
            // null.
            byte[] dec = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(dec, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        // A new Cipher is made per call, since a Cipher keeps state between calls; the singleton
        // itself holds none.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes are used as they are, so their count sets the AES key size. Any
        // length other than 16, 24 or 32 makes init throw, which both callers report as null.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
