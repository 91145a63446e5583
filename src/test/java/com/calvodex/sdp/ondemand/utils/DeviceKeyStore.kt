/*
 * Test stand-in for the device's key store (the "AndroidKeyStore" security provider), which the JVM
 * under Robolectric lacks (test sources only). A test whose job keeps keys there (payload encryption:
 * its RSA key pair and the encrypted preferences' master key) calls DeviceKeyStore.install() first.
 * Keys made through it (KeyGenerator AES, KeyPairGenerator RSA, with a KeyGenParameterSpec naming the
 * alias) are kept in memory for the test's process; the JVM's own providers use them.
 */
package com.calvodex.sdp.ondemand.utils

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Keys live in one process-wide map keyed by alias, shared by the key store and both generators;
 * entries stay until they are deleted through the key store, so an alias made by one test is still
 * there for later tests in the same process.
 */
object DeviceKeyStore {
    /**
     * Values are a SecretKey from the AES generator, a KeyPair from the RSA generator, or any Key
     * set through setKeyEntry.
     */
    private val entries = ConcurrentHashMap<String, Any>()

    fun install() {
        // Returns early when a provider of that name is already registered, so every test can call
        // install and the provider is added only once per JVM.
        if (Security.getProvider("AndroidKeyStore") != null) return
        // addProvider appends at the lowest priority, so these services are chosen only when a
        // caller names the "AndroidKeyStore" provider or asks for a type no earlier provider
        // offers.
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "device key store (test stand-in)") {
            init {
                service("KeyStore", "AndroidKeyStore") { Store() }
                service("KeyGenerator", "AES") { AesGenerator() }
                service("KeyPairGenerator", "RSA") { RsaGenerator() }
            }

            // Registers a service whose newInstance ignores its argument and builds a fresh engine
            // on every call; the class-name string is only a label, since newInstance is
            // overridden.
            private fun service(type: String, algorithm: String, make: () -> Any) =
                putService(object : Service(this, type, algorithm, "device.$type.$algorithm", null, null) {
                    override fun newInstance(constructorParameter: Any?): Any = make()
                })
        })
    }

    private class Store : KeyStoreSpi() {
        /**
         * For a key pair the private key is returned; an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? =
            when (val e = entries[alias]) { is KeyPair -> e.private; is Key -> e; else -> null }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (entries.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { entries[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        /**
         * Copies the key set first, so the enumeration is not affected by later changes to the
         * map.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)
        override fun engineSize(): Int = entries.size
        override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Loading and storing do nothing because the contents exist only in the map; a
         * KeyStore.load(null) call therefore succeeds and leaves the entries in place.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    private class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        /**
         * Only the spec-taking init is accepted, because generateKey needs the alias that only the
         * spec carries.
         */
        override fun engineInit(random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey {
            // The spec's key size is in bits; a non-positive size falls back to 256, giving 256 /
            // 8 = 32 random bytes.
            val bytes = ByteArray((spec!!.keySize.takeIf { it > 0 } ?: 256) / 8).also { SecureRandom().nextBytes(it) }
            // Storing under the spec's alias means a later getKey on that alias returns this same
            // key.
            return SecretKeySpec(bytes, "AES").also { entries[spec!!.keystoreAlias] = it }
        }
    }

    private class RsaGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun initialize(keysize: Int, random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        /**
         * Parameters that are not a KeyGenParameterSpec fail the cast with a ClassCastException.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun generateKeyPair(): KeyPair {
            // Key material comes from the JDK's SunRsaSign provider, named explicitly so that this
            // provider's own RSA service is not picked.
            val generator = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign")
            // Falls back to 2048 bits when the spec sets no positive size.
            generator.initialize(spec!!.keySize.takeIf { it > 0 } ?: 2048)
            return generator.generateKeyPair().also { entries[spec!!.keystoreAlias] = it }
        }
    }
}
