/*
 * Writes byteArray to fileToSaveIn through a StreamingAead encrypting stream bound to
 * associatedData, replacing any earlier content of the file.
 */
package com.calvodex.sdp.ondemand.preferences.crypto

import com.google.crypto.tink.StreamingAead
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets.UTF_8

internal class SaveEncryptedFileAction(
    val fileToSaveIn: File,
    val streamingAead: StreamingAead,
    val associatedData: String,
    val byteArray: ByteArray
) : () -> Unit {
    override fun invoke() {
        FileOutputStream(fileToSaveIn).use { outputStream ->
            streamingAead.newEncryptingStream(outputStream, associatedData.toByteArray(UTF_8))
                .use { encryptedOutputStream ->
                    byteArray.forEach {
                        // write(Int) keeps only the low eight bits, so negative bytes widened by
                        // toInt are stored unchanged.
                        encryptedOutputStream.write(it.toInt())
                    }
                }
        }
    }
}
