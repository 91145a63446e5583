package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.StreamingAead
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets.UTF_8

/**
 * Decrypts a whole file into memory; associatedData must match what SaveEncryptedFileAction used,
 * so large files cost their full size in memory.
 */
internal class ReadEncryptedFileAction(
    val fileWithEncryptedData: File,
    val streamingAead: StreamingAead,
    val associatedData: String
) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return FileInputStream(fileWithEncryptedData).use { inputStream: FileInputStream ->
            // Create a streaming decryption instance to read the encrypted data.
            streamingAead.newDecryptingStream(inputStream, associatedData.toByteArray(UTF_8)).use { ptStream ->
                // Read the entire plaintext stream and save it in a byte array.
                ByteArrayOutputStream().use { outputStream ->
                    var plaintextByte = ptStream.read()
                    // read returns -1 only at end of stream; an empty file yields an empty array.
                    while (plaintextByte != -1) {
                        outputStream.write(plaintextByte)
                        plaintextByte = ptStream.read()
                    }
                    outputStream.toByteArray()
                }
            }

        }

    }
}
