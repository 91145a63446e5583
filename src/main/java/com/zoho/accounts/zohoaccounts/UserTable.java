/*
 * Maps one row of APPUSER for Room: each public field is bound to the column named in its
 * @ColumnInfo, and ZUID is the key, so an account has exactly one row. AppDatabase_Impl creates
 * the table from CREATE_APPUSER, whose 21 columns and their defaults line up one for one with
 * these 21 fields.
 */
package com.zoho.accounts.zohoaccounts;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of the APPUSER table: one signed-in (or once signed-in) account. Column names are those the
 * DAO, its adapters and the migrations use.
 */
@Entity(tableName = "APPUSER")
public class UserTable {
    /**
     * CREATE_APPUSER declares ZUID TEXT NOT NULL and the primary key, so every row needs a
     * non-null zuid and a second row with the same zuid conflicts with the first.
     */
    @PrimaryKey
    @ColumnInfo(name = "ZUID")
    public String zuid;

    @ColumnInfo(name = "EMAIL")
    public String email;

    @ColumnInfo(name = "DISPLAYNAME")
    public String displayName;

    /**
     * An int maps to an INTEGER NOT NULL column, so this value can never be null; 0 is its
     * starting value.
     */
    @ColumnInfo(name = "ONEAUTHLOGGEDIN")
    public int oneAuthLoggedIn;

    @ColumnInfo(name = "LOCATION")
    public String location;

    @ColumnInfo(name = "ENHANCED_VERSION")
    public int enhancedVersion;

    @ColumnInfo(name = "INFO_UPDATED_TIME")
    public String infoUpdatedTime;

    @ColumnInfo(name = "CURR_SCOPES")
    public String currScopes;

    @ColumnInfo(name = "BASE_URL")
    public String baseUrl;

    /**
     * The SQL default of 1 applies only to an insert that leaves this column out; a UserTable
     * built in code starts this field at 0.
     */
    @ColumnInfo(name = "SIGNED_IN")
    public int signedIn;

    /**
     * Starts at 1, the same as the column default, so a row built here and a row filled in by SQL
     * begin with the same status.
     */
    @ColumnInfo(name = "STATUS")
    public int status = 1;

    @ColumnInfo(name = "APP_LOCK_STATUS")
    public String appLockStatus;

    /**
     * Room stores a boolean as INTEGER 0 or 1; the column defaults to 0, which is false.
     */
    @ColumnInfo(name = "MFA_WITH_BIOMETRIC_CONFIGURED")
    public boolean isMFAWithBiometricConfigured;

    @ColumnInfo(name = "MFA_SETUP_COMPLETED")
    public boolean isMFASetupCompleted;

    /**
     * This column and the profile columns below it default to the empty string in SQL, not to
     * null.
     */
    @ColumnInfo(name = "LOCALE")
    public String locale;

    @ColumnInfo(name = "GENDER")
    public String gender;

    @ColumnInfo(name = "FIRST_NAME")
    public String firstName;

    @ColumnInfo(name = "LAST_NAME")
    public String lastName;

    @ColumnInfo(name = "TIME_ZONE")
    public String timeZone;

    @ColumnInfo(name = "PROFILE_UPDATED_TIME")
    public String profileUpdatedTime;

    @ColumnInfo(name = "LOCATION_META")
    public String locationMeta;
}
