package com.zoho.utils.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption behind ReadWriteSecurePreferences. It is deterministic on purpose: the preference
 * keys are stored encrypted, so the same text must always give the same cipher text for a lookup
 * by key to find an earlier write. The AES key (and IV) are derived with PBKDF2 from the salt given
 * to openEncryption.
 */
public enum Encryptor {
    INSTANCE;

    private static final String PASSPHRASE = "com.zoho.utils.encryption.Encryptor";
    private static final int ITERATIONS = 1000;

    private SecretKeySpec key;
    private IvParameterSpec iv;

    /**
     * Derives the key from addedSalt; must be called before encrypte or decrypt.
     */
    public synchronized void openEncryption(String addedSalt) {
        try {
            byte[] salt = (addedSalt == null ? "" : addedSalt).getBytes(StandardCharsets.UTF_8);
            if (salt.length == 0) {
                salt = PASSPHRASE.getBytes(StandardCharsets.UTF_8);
            }
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] material = factory.generateSecret(
                    new PBEKeySpec(PASSPHRASE.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
            byte[] keyBytes = new byte[16];
            byte[] ivBytes = new byte[16];
            System.arraycopy(material, 0, keyBytes, 0, 16);
            System.arraycopy(material, 16, ivBytes, 0, 16);
            key = new SecretKeySpec(keyBytes, "AES");
            iv = new IvParameterSpec(ivBytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot derive the preference key", e);
        }
    }

    /**
     * Encrypts text (AES-CBC) to Base64; null for null text or when no key is open.
     */
    public synchronized String encrypte(String text)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        if (text == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Reverses encrypte; null when the text cannot be decrypted with the open key.
     */
    public synchronized String decrypt(String encrypted) {
        if (encrypted == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
