/*
 * Encrypts text into an uppercase hex string and decrypts such hex back into text, using an AES
 * key derived from a password. Encryption builds a key spec with a 16-byte salt, derives the key,
 * and encrypts with the IV from b(). It then writes the salt followed by the ciphertext and
 * hex-encodes the result with a(byte[]). Decryption reverses this: it parses the hex, reads the
 * first 16 bytes as the salt, derives the key again with the same 10 iterations and 128-bit
 * length, and decrypts the remaining bytes. Any failure in either direction returns null instead
 * of throwing.
 */
package com.alipay.sdk.m.y;

import com.bumptech.glide.e_2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class c_2 {

    /**
     * Source string for a(); only the characters at indices 0, 4, 8 and so on are copied out.
     */
    public static String a = "";

    // Keeps every fourth character of the stored string.
    public static String a() {
        String result = new String();
        // The bound is length - 1, so for a length of 9 only indices 0 and 4 are kept, and index 8
        // is skipped.
        for (int i = 0; i < a.length() - 1; i += 4) {
            result = e_2.t(result).append(a.charAt(i)).toString();
        }
        return result;
    }


    /**
     * Returns the decrypted text, or null when the input holds 16 bytes or fewer, when any step
     * throws, or when the z.a_2.c check on the text fails.
     */
    public static String b(String password, String hexData) {
        try {
            PBEKeySpec keySpec = a(password);
            // An odd number of hex digits drops the last digit. For example, 34 digits give 17
            // bytes: 16 of salt and 1 of ciphertext. A pair that is not hex throws, and the catch
            // turns that into null.
            int dataLen = hexData.length() / 2;
            byte[] dataBytes = new byte[dataLen];
            for (int i = 0; i < dataLen; i++) {
                int idx = i * 2;
                dataBytes[i] = Integer.valueOf(hexData.substring(idx, idx + 2), 16).byteValue();
            }
            byte[] ivBytes = b();
            byte[] plainBytes = null;
            // The first 16 bytes hold the salt, the rest is the ciphertext.
            if (dataLen > 16) {
                byte[] salt = Arrays.copyOf(dataBytes, 16);
                // Keeps only the password from the spec built by a(password) and swaps in the
                // stored salt, so the key matches the one derived at encryption.
                PBEKeySpec derivedKeySpec = new PBEKeySpec(keySpec.getPassword(), salt, 10, 128);
                byte[] derivedKeyBytes = SecretKeyFactory.getInstance("").generateSecret(derivedKeySpec).getEncoded();
                SecretKeySpec aesKey = new SecretKeySpec(derivedKeyBytes, "AES");
                Cipher cipher = Cipher.getInstance("");
                // Mode 2 is Cipher.DECRYPT_MODE. The IV comes from b(), the same source the
                // encrypting method uses.
                cipher.init(2, aesKey, new IvParameterSpec(ivBytes));
                // Decrypts only the bytes after the 16-byte salt.
                plainBytes = cipher.doFinal(dataBytes, 16, dataLen - 16);
            }
            // Reached with null only when the input was too short. The thrown exception is caught
            // below and becomes a null return.
            if (plainBytes == null) {
                throw new Exception();
            }
            // Decodes with the platform default charset, the same charset that getBytes() uses
            // when encrypting.
            String result = new String(plainBytes);
            if (com.alipay.sdk.m.z.a_2.c(result)) {
                return result;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Builds the IV text from the even indices 0 to 46 of a source string and decodes it through
     * a_2.a. Returns null if any step throws.
     */
    public static byte[] b() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 48; i += 2) {
                sb.append("".charAt(i));
            }
            return a_2.a(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the hex of salt plus ciphertext, or null if any step throws; b(String, String) takes
     * this format back apart.
     */
    public static String a(String password, String plainText) {
        try {
            PBEKeySpec keySpec = a(password);
            byte[] plainBytes = plainText.getBytes();
            byte[] ivBytes = b();
            // Derives the key directly from the spec, so the salt used here is the one a(password)
            // produced.
            byte[] derivedKey = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            SecretKeySpec aesKey = new SecretKeySpec(derivedKey, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Mode 1 is Cipher.ENCRYPT_MODE, using the same IV that decryption gets from b().
            cipher.init(1, aesKey, new IvParameterSpec(ivBytes));
            byte[] salt = keySpec.getSalt();
            // getOutputSize accounts for padding, so the buffer has room for the salt and the full
            // ciphertext.
            int totalLen = salt.length + cipher.getOutputSize(plainBytes.length);
            ByteBuffer buffer = ByteBuffer.allocate(totalLen);
            buffer.put(salt);
            // put(salt) moved the buffer position to the end of the salt, so doFinal writes the
            // ciphertext right after it.
            cipher.doFinal(ByteBuffer.wrap(plainBytes), buffer);
            // Hex-encodes the whole backing array, starting with the salt.
            return a(buffer.array());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encodes each byte as two uppercase hex digits, high nibble first. A null input gives an
     * empty string.
     */
    public static String a(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // For example, the byte -91 (0xA5) gives (-91 >> 4) & 15 = 10, which is 'A', and then
            // -91 & 15 = 5, which is '5'.
            sb.append("0123456789ABCDEF".charAt((data[i] >> 4) & 15));
            sb.append("0123456789ABCDEF".charAt(data[i] & 15));
        }
        return sb.toString();
    }

    // Fills a 16-byte salt through a reflectively loaded class.
    public static PBEKeySpec a(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The class name is the text decoded by a_2.a; the class is created through its
        // no-argument constructor.
        Class cls = Class.forName(new String(a_2.a("")));
        Object obj = cls.newInstance();
        byte[] salt = new byte[16];
        Method method = cls.getMethod("", salt.getClass());
        method.setAccessible(true);
        method.invoke(obj, salt);
        // Uses 10 iterations and a 128-bit key length, matching the decryption path so both derive
        // the same key from the same password and salt.
        return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    }
}
