/*
 * Stand-in for net.zetetic:sqlcipher-android's SupportOpenHelperFactory. SQLCipher's native
 * library cannot load on the JVM (Robolectric), so this stand-in stores the database UNENCRYPTED:
 * it opens it through androidx.sqlite's FrameworkSQLiteOpenHelperFactory and ignores the
 * passphrase. The file is kept beside the name Room asks for ("<name>-plain"), so a plaintext
 * file never stands under the cipher database's own name, and the app's plaintext-to-cipher
 * conversion (SQLCipherUtils, run on that name) has nothing to convert.
 */
package net.zetetic.database.sqlcipher;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final FrameworkSQLiteOpenHelperFactory delegate = new FrameworkSQLiteOpenHelperFactory();

    public SupportOpenHelperFactory(byte[] password) {
        this(password, null, false);
    }

    public SupportOpenHelperFactory(byte[] password, SQLiteDatabaseHook hook, boolean enableWriteAheadLogging) {
        // The passphrase, the key hook and the journal mode only matter to the cipher.
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        String name = configuration.name == null ? null : configuration.name + "-plain";
        SupportSQLiteOpenHelper.Configuration plain = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(name)
                .callback(configuration.callback)
                .noBackupDirectory(configuration.useNoBackupDirectory)
                .allowDataLossOnRecovery(configuration.allowDataLossOnRecovery)
                .build();
        return delegate.create(plain);
    }
}
