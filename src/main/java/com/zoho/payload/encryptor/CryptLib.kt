/*
 * Each instance makes one random 32-byte AES key and 12-byte nonce, sends them to the server in an
 * RSA-OAEP (SHA-256) encrypted header, and uses them with AES-GCM to encrypt outgoing bytes.
 * Replies are opened the other way: the server's header is decrypted with the device private key
 * from the keystore to get its key and nonce, and these AES-GCM decrypt the body.
 * encryptSessionKey needs a server public key under serverPublicKeyTag, which performHandshake
 * fetches and saves under that tag. performHandshake also releases a shared semaphore when it
 * finishes.
 */
package com.zoho.payload.encryptor

import android.app.Application
import android.util.Base64
import com.zoho.payload.encryptor.model.HandshakeResponse
import com.zoho.payload.encryptor.model.ZCryptConfig
import com.zoho.payload.encryptor.network.ApiImpl
import com.zoho.payload.encryptor.network.KtorClient
import com.zoho.payload.encryptor.util.PrefHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

// The app's Application was named here as its AppDelegate; the SDK takes any Application.
class CryptLib (private val zCryptConfig: ZCryptConfig) {

    private val api: ApiImpl
    /**
     * Key first, nonce second, fixed for the life of this instance. encryptSessionKey and
     * encryptData both read it, so the header sent to the server carries the same key and nonce
     * that encrypted the body.
     */
    private val keyAndNonce: Pair<ByteArray, ByteArray>

    init {
        api = ApiImpl(KtorClient.httpClient)
        val secureRandom = SecureRandom()

        // Generate random key
        val aesKey = ByteArray(32)
        secureRandom.nextBytes(aesKey)
        // Generate random IV
        val iv = ByteArray(12)
        secureRandom.nextBytes(iv)

        keyAndNonce =  Pair(aesKey,iv)
    }

    private val lock = ReentrantLock()

    /**
     * Base64-decodes the header and RSA-decrypts it with the private key under config.keystoreTag.
     * It then reads the first 32 bytes as the AES key and the next 12 as the nonce. Any failure in
     * the RSA step becomes HEADER_DECRYPTION_ERROR. A plaintext shorter than 44 bytes makes the
     * buffer reads below throw, and decryptData reports that as DECRYPTION_ERROR.
     */
    @Throws(ZIAMCryptException::class)
    internal fun decryptHeader(context: Application, config: ZCryptConfig,header: String): Pair<SecretKeySpec, ByteArray>{
        //Get Session Key
        val sessionKey = try {
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
            // MGF1 is pinned to SHA-256 here as well, because the transformation string alone can
            // leave MGF1 on SHA-1 with some providers. Both sides must use the same setting.
            val oaepParameterSpec = OAEPParameterSpec(
                "SHA-256",
                "MGF1",
                MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT
            )

            cipher.init(Cipher.DECRYPT_MODE,
                KeyStoreHelper.getPrivateKey(context, config.keystoreTag),
                oaepParameterSpec)
            cipher.doFinal(Base64.decode(header, Base64.NO_WRAP))
        } catch (ex : Exception){
            ex.printStackTrace()
            throw ZIAMCryptException(ZIAMCryptCause.HEADER_DECRYPTION_ERROR)

        }
        val buffer = ByteBuffer.wrap(sessionKey)
        //Get Session key
        val aesKeyBytes = ByteArray(32)
        buffer[aesKeyBytes, 0, aesKeyBytes.size]
        val aesKeySpec = SecretKeySpec(aesKeyBytes, "AES")
        //Get Nonce
        val nonceBytes = ByteArray(12)
        // The buffer's position is already 32 after the key read, so this takes bytes 32 to 43.
        // Any bytes past 44 are ignored.
        buffer[nonceBytes, 0, nonceBytes.size]
        return Pair(aesKeySpec, nonceBytes)
    }

    /**
     * Runs on the IO dispatcher and sends the stored client public key with the caller's headers.
     * The server key and client-id-expiry are saved only when the reply has no error and a
     * non-empty server-public-key. The response is returned either way, so callers must check its
     * error.
     */
    @Throws(ZIAMCryptException::class)
    suspend fun performHandshake(application: Application,
                                 clientId: String,
                                 headers: HashMap<String, String>): HandshakeResponse = withContext(Dispatchers.IO) {
        val clientPublicKey = EncryptedSharedPref().getValue(application,zCryptConfig.clientPublicKeyTag)
        // Throws NullPointerException if no client public key is stored under clientPublicKeyTag.
        val response = api.performHandshake(clientId, clientPublicKey!!,headers)

        val serverPublicKey = response.getResponse()?.optString("server-public-key")

        if(response.error == null && (serverPublicKey != null && serverPublicKey.isNotEmpty())){
            val expiry = response.getResponse()?.optString("client-id-expiry")
            PrefHelper.saveValue(application,"client-id-expiry", expiry!!)
            PrefHelper.saveValue(application,zCryptConfig.serverPublicKeyTag,serverPublicKey)
        }
        // Let the next waiting caller go on once the handshake is done
        ZIAMCryptLib.handshakeSemaphore.release()
        response
    }

    /**
     * Builds the header the server uses to decrypt this instance's payloads. It is the 32-byte key
     * followed by the 12-byte nonce (44 bytes), RSA-OAEP encrypted with the stored server key and
     * then Base64-encoded. Throws NullPointerException if no server key is stored yet.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptSessionKey(context: Application,): String{
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        val oaepParameterSpec = OAEPParameterSpec(
            "SHA-256",
            "MGF1",
            MGF1ParameterSpec.SHA256,
            PSource.PSpecified.DEFAULT
        )

        val encodedPublicKey = EncryptedSharedPref().getValue(context, zCryptConfig.serverPublicKeyTag)!!
        // The stored key is Base64 of an X.509 SubjectPublicKeyInfo, which is why
        // X509EncodedKeySpec parses it.
        val publicKeyBytes = Base64.decode(encodedPublicKey, Base64.NO_WRAP)

        val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(publicKeySpec)

        cipher.init(Cipher.ENCRYPT_MODE, publicKey,oaepParameterSpec)

        val sessionKey = keyAndNonce.first
        val nonce = keyAndNonce.second
        // Sized 32 + 12 = 44 bytes. The put order sets the layout: key first, then nonce, the same
        // layout decryptHeader reads.
        val data = ByteBuffer.allocate(sessionKey.size + nonce.size)

        data.put(sessionKey)
        data.put(nonce)
        val header = data.array()

        val encryptedHeader = cipher.doFinal(header)

        val result = ZIAMCryptLib.encodeBase64(encryptedHeader)
        return result
    }

    /**
     * Decrypts with the key and nonce carried in the server's header, not with this instance's
     * own. A 128-bit GCM tag is checked in doFinal, so a changed body or a wrong key fails there
     * and surfaces as DECRYPTION_ERROR.
     */
    fun decryptData(context: Application,cipherArray: ByteArray, encryptedHeader: String): ByteArray{
        try {
            val (aesKeySpec, nonceBytes) = decryptHeader(context, zCryptConfig,encryptedHeader)
            val cipher1 = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, nonceBytes)
            cipher1.init(Cipher.DECRYPT_MODE, aesKeySpec, spec)
            val data: ByteArray
            data = cipher1.doFinal(cipherArray)
            return data
        } catch (ex: ZIAMCryptException){
            throw ex
        } catch (ex : Exception){
            ex.printStackTrace()
            throw ZIAMCryptException(ZIAMCryptCause.DECRYPTION_ERROR)
        }
    }


    /**
     * Uses this instance's key and nonce. The output is the ciphertext with a 16-byte tag
     * appended, so 100 input bytes give 116.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptData(dataToBeEncrypted: ByteArray): ByteArray{
        val aesKeySpec = SecretKeySpec(keyAndNonce.first, "AES")
        val spec = GCMParameterSpec(128, keyAndNonce.second)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")

        cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec, spec)

        val data: ByteArray = cipher.doFinal(dataToBeEncrypted)

        return data
    }
}
