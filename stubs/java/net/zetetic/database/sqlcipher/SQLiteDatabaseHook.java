/*
 * Stand-in for net.zetetic:sqlcipher-android's SQLiteDatabaseHook (the callbacks run around
 * keying a connection). The app passes none; the stand-in factory (see SupportOpenHelperFactory)
 * opens unencrypted databases and calls no hook.
 */
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
}
