/*
 * Keeps the Room database that stores users and OAuth tokens, and converts its rows to and from
 * UserData and InternalIAMToken, all through one companion object. getInstance must run first: it
 * builds the database once with every schema migration, and only then can the other methods read
 * the shared lateinit database field. Token writes end in a replace of the rows for a ZUID and
 * scope pair, and user writes go through saveUser, updateUserFlag and signOut. The migrations also
 * call tableExists to choose between rebuilding and creating tables.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zoho.accounts.zohoaccounts.database.AppDatabase
import com.zoho.accounts.zohoaccounts.database.TokenTable
import java.util.Locale
import java.util.TreeSet

internal class DBHelper {

    companion object {
        /**
         * Set only by initDatabase; reading it before getInstance has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var database: AppDatabase


        /**
         * Builds the database and the single DBHelper on the first call and returns that instance
         * afterwards. initDatabase runs before instance is set, so a non-null instance means the
         * database is ready.
         */
        @Synchronized
        fun getInstance(context: Context): DBHelper {
            if (instance == null) {
                synchronized(lock) {
                    // Checked again under the lock so that two threads which both passed the first
                    // check build the database only once.
                    if (instance == null) {
                        initDatabase(context)
                        instance = DBHelper()
                    }
                }
            }
            return instance!!
        }

        private fun initDatabase(context: Context) {

            // allowMainThreadQueries lets DAO calls run on whichever thread calls them, including
            // the main thread. fallbackToDestructiveMigration makes Room drop and recreate the
            // tables when no chain of these migrations covers the stored version, and saved users
            // and tokens are lost. For example, a version-1 database can go 1→6 and then through
            // each single step up to 13→14. The two migrations built from a Context fix their own
            // versions, 7→8 and 12→13.
            database = Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "iamoauthlib.db"
            ).allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(
                    DBHelperMigration1(2, 3),
                    DBHelperMigration2(1, 3),
                    DBHelperMigration3(3, 4),
                    DBHelperMigration4(2, 4),
                    DBHelperMigration5(1, 4),
                    DBHelperMigration6(1, 5),
                    DBHelperMigration7(4, 5),
                    DBHelperMigration8(1, 6),
                    DBHelperMigration9(5, 6),
                    DBHelperMigration10(6, 7),
                    DBHelperMigration11(context),
                    DBHelperMigration12(8, 9),
                    DBHelperMigration13(9, 10),
                    DBHelperMigration14(10, 11),
                    DBHelperMigration15(11, 12),
                    DBHelperMigration16(context),
                    DBHelperMigration17(13, 14)
                ).build()
        }

        /**
         * Maps the stored row for the ZUID and scope. With no row it returns a placeholder that
         * carries only the requested scope, null values and -1.
         */
        fun getToken(zuid: String?, scope: String): InternalIAMToken {
            val tokenTable: TokenTable? = database.tokenDao().getToken(zuid, scope)
            return tokenTable?.let {
                InternalIAMToken(
                    tokenTable.expiryTime,
                    tokenTable.accessToken, tokenTable.refreshToken, tokenTable.scope,
                    tokenTable.zuid, tokenTable.idToken,
                )
            } ?: InternalIAMToken(null, null, -1, scope)
        }

        /**
         * A pair with no row, or with several rows, goes through insertToken, which calls
         * deleteToken for the pair before inserting. A pair with exactly one row is written by the
         * DAO's own insertToken, with no delete step.
         */
        fun saveToken(
            expiryTime: Long,
            zuid: String,
            refreshToken: String,
            scope: String,
            accessToken: String,
            idToken: String?,
        ) {
            val token: TokenTable? = database.tokenDao().getToken(zuid, scope)
            if (token == null) {
                insertToken(expiryTime, zuid, refreshToken, scope, accessToken, idToken)
            } else {
                val list: List<TokenTable> = database.tokenDao().getTokens(zuid, scope)
                if (list.size == 1) {
                    database.tokenDao()
                        .insertToken(expiryTime, zuid, refreshToken, scope, accessToken, idToken)
                } else {
                    insertToken(expiryTime, zuid, refreshToken, scope, accessToken, idToken)
                }
            }
        }

        /**
         * Stores tokens under the fixed scope value "AT". When exactly one such row exists, its
         * refresh token is passed back in unchanged.
         */
        fun saveAccessToken(
            zuid: String,
            accessToken: String,
            expiryTime: Long,
            idToken: String?,
        ) {
            val strings = database.tokenDao().getTokens(zuid, "AT")
            // With zero or several "AT" rows, the write goes through insertToken's
            // delete-then-insert.
            if (strings.size != 1) {
                val refreshToken = database.userDao().getUser(zuid).currScopes ?: ""
                insertToken(expiryTime, zuid, refreshToken, "AT", accessToken, idToken)
            } else {
                val oldTable: TokenTable =
                    database.tokenDao().getToken(zuid, "AT")
                database.tokenDao().insertToken(
                    expiryTime,
                    zuid,
                    oldTable.refreshToken,
                    "AT",
                    accessToken,
                    idToken,
                )
            }
        }

        fun getUser(zuid: String?): UserData? {
            val userTable: UserTable? = database.userDao().getUser(zuid)
            return userTable?.let { table: UserTable ->
                toUserData(
                    table
                )
            }
        }

        /**
         * Copies each UserData field onto the stored row, or onto a new UserTable when the ZUID is
         * unknown. It turns the booleans into 1 or 0 and always sets signedIn to 1.
         */
        fun saveUser(user: UserData) {
            val userTable = database.userDao().getUser(user.zuid) ?: UserTable()
            userTable.zuid = user.zuid
            userTable.email = user.email
            userTable.displayName = user.displayName
            userTable.oneAuthLoggedIn = if (user.oneAuthLoggedIn) 1 else 0
            userTable.enhancedVersion =
                if (user.enhanced) 1 else 0
            userTable.location = user.location
            userTable.currScopes = user.currScopes
            userTable.baseUrl = user.baseUrl
            userTable.locale = user.locale
            userTable.infoUpdatedTime = user.infoUpdatedTime
            userTable.gender = user.gender
            userTable.firstName = user.firstName
            userTable.lastName = user.lastName
            userTable.timeZone = user.timeZone
            userTable.profileUpdatedTime = user.profileUpdatedTime
            userTable.appLockStatus = user.appLockStatus
            userTable.isMFASetupCompleted = user.mfaSetupCompleted
            userTable.isMFAWithBiometricConfigured = user.mfaWithBiometricConfigured
            userTable.locationMeta = user.locationMeta
            userTable.signedIn = 1
            // UserDao_Impl.updateUser is INSERT OR REPLACE, so a new user is written too.
            database.userDao().updateUser(userTable)
        }

        /**
         * Reads the whole row so that only status changes, while the other columns are written
         * back as they were read. It expects a user with this ZUID to exist.
         */
        fun updateUserFlag(flag: Int, zuid: String?) {
            val userTable: UserTable = database.userDao().getUser(zuid)
            userTable.status = flag
            database.userDao().insertUser(userTable)
        }

        /**
         * Keeps the user row with signedIn set to 0, then deletes the ZUID's tokens whether or not
         * a user row was found.
         */
        @JvmStatic
        fun signOut(zuid: String?) {
            val userTable: UserTable? = database.userDao().getUser(zuid)
            if (userTable != null) {
                userTable.signedIn = 0
                database.userDao().insertUser(userTable)
            }
            database.tokenDao().deleteTokensByZuid(zuid)
        }

        /**
         * Converts every user row the DAO returns, in its order; a null list from the DAO gives an
         * empty result.
         */
        @JvmStatic
        fun getAllUsers(): ArrayList<UserData> {
            val userData = ArrayList<UserData>()
            val userTables: ArrayList<UserTable> =
                database.userDao().all ?: ArrayList()
            val iterator: Iterator<UserTable> = userTables.iterator()
            while (iterator.hasNext()) {
                val table = iterator.next()
                // toUserData returns null only for a null row, so the !! never fails here.
                userData.add(toUserData(table)!!)
            }
            return userData
        }

        private fun insertToken(
            expiryTime: Long,
            zuid: String,
            refreshToken: String,
            scope: String,
            accessToken: String,
            idToken: String?,
        ) {
            val tokenTable = TokenTable()
            tokenTable.zuid = zuid
            tokenTable.refreshToken = refreshToken
            tokenTable.scope = scope
            tokenTable.accessToken = accessToken
            tokenTable.expiryTime = expiryTime
            tokenTable.idToken = idToken
            database.tokenDao().deleteToken(zuid, scope)
            database.tokenDao().insertToken(tokenTable)
        }

        private fun normalizeScopes(scopes: String): String {
            var tempScopes = scopes
            if (scopes.contains(",")) {
                val builder = StringBuilder()
                val scopeSet = TreeSet<String>()
                scopeSet.addAll(tempScopes.split(",").dropLastWhile { it.isEmpty() })
                scopeSet.forEach { s: String ->
                    builder.append(",")
                    builder.append(s)
                }
                tempScopes = builder.substring(1)
            }
            return tempScopes.lowercase(Locale.getDefault())
        }

         /**
          * Reverses saveUser: an integer flag becomes true only when it equals 1, and the
          * arguments must follow the UserData constructor's order.
          */
         private fun toUserData(userTable: UserTable?): UserData? {
            return userTable?.let {
                UserData(
                    userTable.zuid,
                    userTable.email,
                    userTable.displayName,
                    userTable.oneAuthLoggedIn == 1,
                    userTable.location,
                    userTable.currScopes,
                    userTable.baseUrl,
                    userTable.enhancedVersion == 1,
                    userTable.infoUpdatedTime,
                    userTable.locale,
                    userTable.gender,
                    userTable.firstName,
                    userTable.lastName,
                    userTable.timeZone,
                    userTable.profileUpdatedTime,
                    userTable.appLockStatus,
                    userTable.isMFAWithBiometricConfigured,
                    userTable.isMFASetupCompleted,
                    userTable.locationMeta
                )
            }
        }

        /**
         * Volatile so that the unlocked first check in getInstance sees an instance only once it
         * is fully published.
         */
        @Volatile
        private var instance: DBHelper? = null
        private val lock = Object()

        /**
         * Reports whether sqlite_master lists a table with exactly this name; a closed database
         * gives false. The migrations call it on the database Room hands to migrate.
         */
        fun tableExists(database: SupportSQLiteDatabase, tableName: String): Boolean {
            if (!database.isOpen) return false
            // tableName is bound as an argument rather than pasted into the SQL. COUNT(*) always
            // yields one row, so the moveToFirst branch is only a guard.
            val query = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?"
            val cursor = database.query(query, arrayOf("table", tableName))
            if (!cursor.moveToFirst()) {
                cursor.close()
                return false
            }
            val count = cursor.getInt(0)
            cursor.close()
            return count > 0
        }

    }
}
