package com.jalnolin.files.clean.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the feedback messages. The AES key is the SHA-256 of the key text; each
 * message gets a random IV, sent in front of the cipher text, and the pair travels as Base64.
 */
public class CryptLib {

    private static final int IV_LENGTH = 16;
    private final Cipher cipher;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encryptPlainTextWithRandomIV(String plainText, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] message = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    /**
     * Throws when the text is not a message of this format or the key is not the one it was
     * encrypted with.
     */
    public String decryptCipherTextWithRandomIV(String cipherText, String key) throws GeneralSecurityException {
        byte[] message = Base64.decode(cipherText, Base64.NO_WRAP);
        if (message.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Message too short");
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(message, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private SecretKeySpec secretKey(String key) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
