/*
 * Creates and looks up keys held in the Android Keystore provider. On API 23 and later, a caller
 * builds an AES-256 GCM spec with createAES256GCMKeyGenParameterSpec and passes it to generateKey,
 * which stores a symmetric key under the spec's alias. generateNonMKey instead makes an RSA key
 * pair with a self-signed certificate that is valid for one year. keyExists opens the same
 * provider and reports whether an alias is present. isTinkRegistered is a shared thread-safe flag
 * that starts out false.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.KeyGenerator
import javax.security.auth.x500.X500Principal

object MasterKeys {
    const val ANDROID_KEYSTORE = "AndroidKeyStore"
    const val KEYSTORE_PATH_URI = "android-keystore://";

    private const val KEY_SIZE = 256

    val isTinkRegistered: AtomicBoolean = AtomicBoolean(false)

    @RequiresApi(Build.VERSION_CODES.M)
    fun createAES256GCMKeyGenParameterSpec(keyAlias: String): KeyGenParameterSpec {
        // The key may both encrypt and decrypt, uses GCM with no padding, and is KEY_SIZE (256)
        // bits long.
        var builder = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(KEY_SIZE)
        return builder.build()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun generateKey(keyGenParameterSpec: KeyGenParameterSpec) {
        // The key is generated inside the keystore provider and kept there under the spec's alias,
        // so the returned SecretKey is not needed here.
        val keyGenerator = KeyGenerator.getInstance("AES", ANDROID_KEYSTORE)
        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
    }
    @Throws(GeneralSecurityException::class)
    fun generateNonMKey(context: Context, keyAlias: String) {
        // The certificate's validity runs from the moment of the call until exactly one calendar
        // year later.
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 1)

        // The certificate's subject is CN set to the alias, and its serial number is 1.
        val spec = KeyPairGeneratorSpec.Builder(context)
            .setAlias(keyAlias)
            .setSubject(X500Principal("CN=$keyAlias"))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()

        // These three checked exceptions are rethrown wrapped in GeneralSecurityException, which
        // matches the @Throws declaration; any other exception propagates unchanged.
        try {
            val kpg = KeyPairGenerator.getInstance("RSA", ANDROID_KEYSTORE)
            kpg.initialize(spec)
            kpg.generateKeyPair()
        } catch (e: NoSuchAlgorithmException) {
            throw GeneralSecurityException(e)
        } catch (e: NoSuchProviderException) {
            throw GeneralSecurityException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw GeneralSecurityException(e)
        }
    }

    fun keyExists(keyAlias: String): Boolean {
        val ks: KeyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        // The AndroidKeyStore must be loaded, here with no parameters, before containsAlias can be
        // queried.
        ks.load(null)
        return ks.containsAlias(keyAlias)
    }
}
