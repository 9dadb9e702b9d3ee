/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, converting between UTF-8
 * text and Base64. Both methods derive the same 16-byte array from the key string and use it as
 * both key and IV. Decrypt therefore reverses only output that Encrypt produced with the same key
 * string.
 */
package com.prirofen.encryptionDecryption;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptography_Android {

    private static String algorithm = "AES/CBC/PKCS5Padding";
    private static String key = "YOUR_AES_KEY_HERE";

    public String Encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        // The key string's UTF-8 bytes are cut or zero-padded to 16, giving AES-128; a 20-byte
        // string keeps its first 16 bytes, and a 10-byte one gets six trailing zeros.
        final byte[] keyBytes = new byte[16];

        final byte[] inputBytes = key.getBytes("UTF-8");
        final int minLength = Math.min(inputBytes.length, keyBytes.length);
        System.arraycopy(inputBytes, 0, keyBytes, 0, minLength);
        final SecretKey keySpec = new SecretKeySpec(keyBytes, "AES");
        final AlgorithmParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        byte[] cipherByte = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Base64.DEFAULT wraps long output with newlines, and Decrypt decodes with the same flag.
        String cipherStrings = Base64.encodeToString(cipherByte, Base64.DEFAULT);
        return cipherStrings;
    }


    public String Decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        final byte[] keyBytes = new byte[16];
        final byte[] inputBytes = key.getBytes("UTF-8");
        final int minLength = Math.min(inputBytes.length, keyBytes.length);
        System.arraycopy(inputBytes, 0, keyBytes, 0, minLength);
        final SecretKey keySpec = new SecretKeySpec(keyBytes, "AES");
        final AlgorithmParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Malformed Base64 or ciphertext made with different key bytes makes decode or doFinal
        // throw, and the exception goes to the caller.
        byte[] cipherByte = Base64.decode(cipherText, Base64.DEFAULT);
        byte[] decryteValue = cipher.doFinal(cipherByte);
        return new String(decryteValue, "UTF-8");
    }

}
