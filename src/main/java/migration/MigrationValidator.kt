package migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationValidator {
    /**
     * Both arguments are ignored, so a null spec is accepted and nothing runs.
     */
    @JvmStatic
    fun checkMigration(spec: AutoMigrationSpec?, db: SupportSQLiteDatabase) {
        // Nothing to do after the migration.
    }
}
