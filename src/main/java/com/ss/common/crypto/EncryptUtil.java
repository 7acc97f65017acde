package com.ss.common.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the pipe scripts users share, so only the app can read them: AES-128/CBC with a random
 * IV, the key being the first 16 bytes of SHA-256 over the app's key phrase (the same on every
 * install, so a friend's app can decrypt a shared link). The text is Base64 (standard alphabet) of
 * IV followed by the cipher text.
 */
public final class EncryptUtil {

    private static final String KEY_PHRASE = "com.ss.aris.pri.share";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    private EncryptUtil() {
    }

    /**
     * Built on each call from the fixed phrase, so every install gets the same 16-byte AES-128
     * key.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        // Only the first 16 of the 32 digest bytes are kept; changing this stops earlier shared
        // texts from decrypting.
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_SIZE];
            // A fresh IV on each call means the same script encrypts to different text each time;
            // decrypt reads it from the front.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: a 10-byte script pads to 16 bytes; with the IV that makes 32 bytes, or 44
            // Base64 characters.
            byte[] out = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
            // NO_WRAP keeps the text on one line, and decrypt decodes it with the same flag.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Thrown only when the platform lacks AES or SHA-256; callers never get "" from
            // encrypt.
            throw new IllegalStateException("AES is not available", e);
        }
    }

    /**
     * @return the plain text, or "" when the text is not one of ours (bad Base64, too short,
     * wrong padding)
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            // A valid text has at least one cipher block after the IV, so 16 bytes or fewer cannot
            // be one of ours.
            if (in.length <= IV_SIZE) return "";
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_SIZE));
            byte[] plain = cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return "";
        }
    }
}
