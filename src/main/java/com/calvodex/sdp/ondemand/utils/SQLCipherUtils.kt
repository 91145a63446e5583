package com.calvodex.sdp.ondemand.utils

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.FileInputStream
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

@Suppress("SpellCheckingInspection")
class SQLCipherUtils {
    /**
     * Three states; DOES_NOT_EXIST is kept apart from UNENCRYPTED.
     */
    enum class State {
        DOES_NOT_EXIST,
        UNENCRYPTED,
        ENCRYPTED
    }

    companion object {

        /** The first 16 bytes of every plaintext SQLite file; a cipher file starts with its salt. */
        private val PLAINTEXT_HEADER = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

        /**
         * Tells a plaintext database file from a cipher one by its header.
         */
        @JvmStatic
        fun getDatabaseState(databaseFile: File): State {
            if (!databaseFile.exists()) return State.DOES_NOT_EXIST
            val header = ByteArray(PLAINTEXT_HEADER.size)
            val read = FileInputStream(databaseFile).use { it.read(header) }
            return if (read == header.size && header.contentEquals(PLAINTEXT_HEADER)) State.UNENCRYPTED else State.ENCRYPTED
        }

        /**
         * Converts a plaintext database in place into a cipher database keyed with [passphrase]:
         * a new cipher database is opened through the cipher open helper, the plaintext file is
         * attached with an empty key and exported into it, and the new file takes the old one's
         * place. The schema version is carried over.
         */
        @JvmStatic
        fun encrypt(context: Context, databaseFile: File, passphrase: ByteArray) {
            val encryptedFile = File(databaseFile.parentFile, databaseFile.name + "-encrypting")
            encryptedFile.delete()
            val helper = SupportOpenHelperFactory(passphrase, null, false).create(
                SupportSQLiteOpenHelper.Configuration.builder(context)
                    .name(encryptedFile.absolutePath)
                    .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                        override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {}
                        override fun onUpgrade(db: androidx.sqlite.db.SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                    })
                    .build()
            )
            try {
                val database = helper.writableDatabase
                database.execSQL("ATTACH DATABASE ? AS plaintext KEY ''", arrayOf<Any>(databaseFile.absolutePath))
                database.query("SELECT sqlcipher_export('main', 'plaintext')").use { it.moveToFirst() }
                val version = database.query("PRAGMA plaintext.user_version").use { if (it.moveToFirst()) it.getInt(0) else 0 }
                database.execSQL("DETACH DATABASE plaintext")
                database.version = version
            } finally {
                helper.close()
            }
            if (!databaseFile.delete() || !encryptedFile.renameTo(databaseFile)) {
                throw IllegalStateException("could not replace ${databaseFile.name} with its encrypted copy")
            }
        }
    }
}
