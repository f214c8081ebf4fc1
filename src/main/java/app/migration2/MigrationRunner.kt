/*
 * Runs the legacy data migration against the global application.
 */
package app.migration2

import com.pelvarel.vpn.common.Global
import com.pelvarel.vpn.service.data.migrations.LEGACY_MIGRATION

suspend fun runMigration() {
    LEGACY_MIGRATION.invoke(Global.application)
}
