/*
 * Declares the analytics SDK's Room database. The ten entity classes listed in @Database are its
 * tables. Each abstract method hands out the DAO for one area: device, user, engagement, crashes,
 * non-fatals, ANRs, push stats, JWT, feedback or attachments. AppticsDB_Impl supplies these DAOs
 * and the table SQL.
 */
package com.zoho.apptics.core

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.device.DeviceDao
import com.zoho.apptics.core.engage.EngagementDao
import com.zoho.apptics.core.engage.EngagementStats
import com.zoho.apptics.core.exceptions.ANRDao
import com.zoho.apptics.core.exceptions.ANRStats
import com.zoho.apptics.core.exceptions.CrashDao
import com.zoho.apptics.core.exceptions.CrashStats
import com.zoho.apptics.core.exceptions.NonFatalDao
import com.zoho.apptics.core.exceptions.NonFatalStats
import com.zoho.apptics.core.feedback.AttachmentDao
import com.zoho.apptics.core.feedback.AttachmentEntity
import com.zoho.apptics.core.feedback.FeedbackDao
import com.zoho.apptics.core.feedback.FeedbackEntity
import com.zoho.apptics.core.jwt.AppticsJwtInfo
import com.zoho.apptics.core.jwt.JwtDao
import com.zoho.apptics.core.user.AppticsUserInfo
import com.zoho.apptics.core.user.UserDao
import com.zoho.apptics.pns.PNStats
import com.zoho.apptics.pns.PNStatsDao

/**
 * The SDK's own database, "apptics-core.db" (built by AppticsDBWrapperImpl). Version 7 is the one
 * MIGRATION_6_7 leads to; AppticsDB_Impl holds the schema.
 */
@Database(
    entities = [AppticsDeviceInfo::class, AppticsUserInfo::class, EngagementStats::class,
        CrashStats::class, NonFatalStats::class, ANRStats::class, PNStats::class,
        AppticsJwtInfo::class, FeedbackEntity::class, AttachmentEntity::class],
    version = 7
)
/**
 * An entity added here also needs its CREATE statement and its column list in AppticsDB_Impl,
 * since that class, not this annotation, creates the tables and checks their columns.
 */
abstract class AppticsDB : RoomDatabase() {
    /**
     * The DAO getters are internal, so only code in this module reaches the tables through them.
     */
    internal abstract fun deviceDao(): DeviceDao

    internal abstract fun userDao(): UserDao

    internal abstract fun engagementDao(): EngagementDao

    internal abstract fun crashDao(): CrashDao

    internal abstract fun nonFatalDao(): NonFatalDao

    internal abstract fun anrDao(): ANRDao

    internal abstract fun pnStatsDao(): PNStatsDao

    internal abstract fun jwtDao(): JwtDao

    internal abstract fun feedbackDao(): FeedbackDao

    internal abstract fun attachmentDao(): AttachmentDao
}
