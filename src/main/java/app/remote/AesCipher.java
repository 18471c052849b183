/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key is the
 * SHA-256 digest of a passphrase and the IV comes from a field. The constructor derives the key
 * and builds the Cipher once. encrypt and decrypt each re-initialise that shared Cipher in their
 * own mode before use, and are synchronized because they share it. Failures are logged and
 * returned as null rather than thrown. A static helper also renders text as a lowercase hex
 * SHA-256 string.
 */
package app.remote;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final String transformation = "AES/CBC/PKCS5Padding";
    private final String algorithm      = "AES";

    /**
     * Sixteen bytes, the AES block size that CBC requires of an IV.
     */
    private final byte[] iv = new byte[]{ 0x1, 0x17, 0x2, 0x4, 0x7, 0x7, 0x7A, 0xe, 0x4, 0x1a, 0x4, 0x6f, 0x61, 0x4c, 0x6b, 0x1e };

    private Cipher cipher;
    private SecretKey key;
    private IvParameterSpec ivSpec;

    public AesCipher(String keyPhrase) {
        // SHA-256 yields 32 bytes, so the SecretKeySpec built below is a 256-bit AES key.
        byte[] keyBytes = deriveKey(keyPhrase);
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException e) {
            Log.e("UR", "No such algorithm " + algorithm, e);
        } catch (NoSuchPaddingException e) {
            Log.e("UR", "No such padding PKCS5", e);
        }
        key = new SecretKeySpec(keyBytes, algorithm);
        ivSpec = new IvParameterSpec(iv);
    }

    public synchronized byte[] decrypt(byte[] data) {
        try {
            // Re-initialising before each call restarts the CBC chain from the same IV, so each
            // message is processed on its own and no state from the previous call carries over.
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        } catch (InvalidKeyException e) {
            Log.e("UR", "Invalid key", e);
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("UR", "Invalid algorithm " + algorithm, e);
            return null;
        }
        try {
            // A BadPaddingException here usually means the data was encrypted under a different
            // key phrase or was altered; the caller only sees null.
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            Log.e("UR", "Illegal block size", e);
            return null;
        } catch (BadPaddingException e) {
            Log.e("UR", "Bad padding", e);
            return null;
        }
    }


    public synchronized byte[] encrypt(byte[] data) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        } catch (InvalidKeyException e) {
            Log.e("UR", "Invalid key", e);
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("UR", "Invalid algorithm " + algorithm, e);
            return null;
        }
        try {
            // Output is rounded up to the next 16-byte multiple, and PKCS5 always adds padding, so
            // a 16-byte input encrypts to 32 bytes.
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            Log.e("UR", "Illegal block size", e);
            return null;
        } catch (BadPaddingException e) {
            Log.e("UR", "Bad padding", e);
            return null;
        }
    }

    public static synchronized String sha256Hex(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Log.e("UR", "Invalid algorithm.");
        }
        digest.update(text.getBytes());
        byte[] raw = digest.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i < raw.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps any leading zero: byte
            // 0x0a becomes 0x10a, then "10a", then "0a".
            buffer.append(Integer.toString((raw[i] & 0xff) + 0x100, 16).substring(1));
        }
        return buffer.toString();
    }

    private synchronized byte[] deriveKey(String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Log.e("UR", "No such algorithm SHA-256", e);
            return null;
        }
        // Both ends must hash the same bytes for the same phrase to get matching keys, and
        // getBytes uses the platform default charset.
        return digest.digest(password.getBytes());
    }
}
