package com.zoho.utils.encryption;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Set;

/**
 * Enum singleton wrapping Encryptor.INSTANCE; both key and value are encrypted before storage, so
 * the encryption must be deterministic for lookups by key to find earlier writes.
 */
public enum ReadWriteSecurePreferences {
    INSTANCE;

    Encryptor encryptor = Encryptor.INSTANCE;

    /**
     * @param addedsalt Use a Additional Salt for low-level Encryption.
     */
    public void openEncryption(String addedsalt) {
        // Must be called before any put or get, since every key is encrypted through the same
        // encryptor and a different salt yields different stored key names.
        encryptor.openEncryption(addedsalt);
    }

    /**
     * @param text a String which needs to be encrypted
     * @return the encrypted String
     */
    private String getEncryptedData(String text) {
        // Returns null when encryption throws one of the three caught exceptions or yields null;
        // callers pass that null straight on as a preference key or value.
        String encryptText;
        try {
            encryptText = encryptor.encrypte(text);
            if (encryptText != null) {
                // Trimmed so stray trailing whitespace from the encoder does not make the same key
                // encrypt to two different stored names.
                return encryptText.trim();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @param key        The name of the preference to modify.
     * @param value      The new value for the preference.
     */
    public void putString(SharedPreferences preference, String key, String value) {
        // Numbers and booleans are stored as their String.valueOf text, so every typed value lives
        // in the file as an encrypted string.
        String ecryptedKey = getEncryptedData(key);
        String ecryptedValue = getEncryptedData(value);
        storeValues(ecryptedKey, ecryptedValue, preference);
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @param key        The name of the preference to modify.
     * @param value      The new value for the preference.
     */
    public void putInt(SharedPreferences preference, String key, int value) {
        String ecryptedKey = getEncryptedData(key);
        String ecryptedValue = getEncryptedData(String.valueOf(value));
        storeValues(ecryptedKey, ecryptedValue, preference);
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @param key        The name of the preference to modify.
     * @param value      The new value for the preference.
     */
    public void putFloat(SharedPreferences preference, String key, float value) {
        String ecryptedKey = getEncryptedData(key);
        String ecryptedValue = getEncryptedData(String.valueOf(value));
        storeValues(ecryptedKey, ecryptedValue, preference);
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @param key        The name of the preference to modify.
     * @param value      The new value for the preference.
     */
    public void putLong(SharedPreferences preference, String key, long value) {
        String ecryptedKey = getEncryptedData(key);
        String ecryptedValue = getEncryptedData(String.valueOf(value));
        storeValues(ecryptedKey, ecryptedValue, preference);
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @param key        The name of the preference to modify.
     * @param value      The new value for the preference.
     */
    public void putDouble(SharedPreferences preference, String key, double value) {
        String ecryptedKey = getEncryptedData(key);
        String ecryptedValue = getEncryptedData(String.valueOf(value));
        storeValues(ecryptedKey, ecryptedValue, preference);
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @param key        The name of the preference to modify.
     * @param value      The new value for the preference.
     */
    public void putBoolean(SharedPreferences preference, String key, boolean value) {
        String ecryptedKey = getEncryptedData(key);
        String ecryptedValue = getEncryptedData(String.valueOf(value));
        storeValues(ecryptedKey, ecryptedValue, preference);
    }

    @SuppressLint("NewApi")
    public void putStringSet(SharedPreferences preference, String key, Set<String> values) {
        // Only the key is encrypted here; the set elements are stored as given.
        String ecryptedKey = getEncryptedData(key);
        SharedPreferences.Editor edit = preference.edit();
        edit.putStringSet(ecryptedKey, values);
        edit.commit();
    }

    @SuppressLint("NewApi")
    public Set<String> getStringSet(SharedPreferences preference, String key, Set<String> defValues) {
        String ecryptedKey = getEncryptedData(key);
        // Checked first so a missing key returns defValues without touching the stored set.
        if (preference.contains(ecryptedKey)) {
            Set<String> stringSet = preference.getStringSet(ecryptedKey, defValues);
            return stringSet;
        }
        return defValues;
    }

    /**
     * Encrypts the key the same way as the writers, so it only finds entries written through this
     * class with the same salt.
     */
    public boolean contains(SharedPreferences preference, String key) {
        String ecryptedKey = getEncryptedData(key);
        if (preference.contains(ecryptedKey)) {
            return true;
        }
        return false;
    }

    public void remove(SharedPreferences preference, String key) {
        String ecryptedKey = getEncryptedData(key);
        // Skips the commit entirely when the key is absent.
        if (preference.contains(ecryptedKey)) {
            removeKey(preference, ecryptedKey);
        }
    }

    private void removeKey(SharedPreferences preference, String keyurl) {
        SharedPreferences.Editor pref = getEditor(preference);
        pref.remove(keyurl);
        pref.commit();
    }

    /**
     * @param preference   A passed preference from which you retrieve a key Value pair.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exist, or defValue.
     */
    public boolean getBoolean(SharedPreferences preference, String key, boolean defaultValue) {
        // Anything other than "true" (ignoring case), including a null from a failed decrypt,
        // parses as false.
        String ecryptedValue = getDecryptedValue(preference, key, String.valueOf(defaultValue));
        return Boolean.parseBoolean(ecryptedValue);
    }

    /**
     * @param preference   A passed preference from which you retrieve a key Value pair.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exist, or defValue.
     */
    public int getInt(SharedPreferences preference, String key, int defaultValue) {
        // Parsing throws NumberFormatException if the decrypted text is not an integer, and the
        // same applies to getFloat, getLong and getDouble. A default of 5 round-trips as "5" when
        // the key is missing.
        String ecryptedValue = getDecryptedValue(preference, key, String.valueOf(defaultValue));
        return Integer.parseInt(ecryptedValue);
    }

    /**
     * @param preference   A passed preference from which you retrieve a key Value pair.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exist, or defValue.
     */
    public float getFloat(SharedPreferences preference, String key, float defaultValue) {
        String decryptedValue = getDecryptedValue(preference, key, String.valueOf(defaultValue));
        return Float.parseFloat(decryptedValue);
    }

    /**
     * @param preference   A passed preference from which you retrieve a key Value pair.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exist, or defValue.
     */
    public long getLong(SharedPreferences preference, String key, long defaultValue) {
        String ecryptedValue = getDecryptedValue(preference, key, String.valueOf(defaultValue));
        return Long.parseLong(ecryptedValue);
    }

    /**
     * @param preference   A passed preference from which you retrieve a key Value pair.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exist, or defValue.
     */
    public double getDouble(SharedPreferences preference, String key, double defaultValue) {
        String ecryptedValue = getDecryptedValue(preference, key, String.valueOf(defaultValue));
        return Double.parseDouble(ecryptedValue);
    }

    /**
     * @param preference   A passed preference from which you retrieve a key Value pair.
     * @param key          The name of the preference to retrieve.
     * @param deafultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exist, or defValue.
     */
    public String getString(SharedPreferences preference, String key, String deafultValue) {
        return getDecryptedValue(preference, key, deafultValue);
    }

    /**
     * @param preference SharedPreference file in which it stores the key and value.
     * @return the Object of Editor to store the details.
     */
    private SharedPreferences.Editor getEditor(SharedPreferences preference) {
        return preference.edit();
    }

    /**
     * @param key        an encrypted data which need to be stored
     * @param value      an encrypted data which need to stored with key
     * @param preference SharedPreference file in which it stores the key and value.
     */
    private void storeValues(String key, String value, SharedPreferences preference) {
        // commit() writes synchronously on the calling thread.
        SharedPreferences.Editor pref = getEditor(preference);
        pref.putString(key, value);
        pref.commit();
    }

    /**
     * @param preference A passed preference from which you retrieve a key Value pair.
     * @param key        The name of the preference to retrieve.
     * @param defautVal  Value to return if this preference does not exist.
     * @return the decrypted value in string.
     */
    private String getDecryptedValue(SharedPreferences preference, String key, String defautVal) {
        String decypttext;
        String ecryptedKey = getEncryptedData(key);
        // When the key is absent the caller's default is returned unencrypted. The default passed
        // to getString below is ignored once the key exists.
        if (preference.contains(ecryptedKey)) {
            String ecryptedData = preference.getString(ecryptedKey, defautVal);
            if (ecryptedData != null) {
                decypttext = encryptor.decrypt(ecryptedData);
                return decypttext;
            }
            return null;
        }
        return defautVal;
    }

}
