/*
 * Collects the report codes of five EndReason values into one static list, built once when the
 * class loads; the getter returns that same list instance on every call.
 */
package app.config5;

import com.dalveren.calneria.model.EndReason;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class EndReportCodes {
@NotNull
    public static final List<Integer> endReportCodes = CollectionsKt.listOf(new Integer[]{Integer.valueOf(EndReason.REMOTE_NO_ANSWER.getReportCode()), Integer.valueOf(EndReason.REMOTE_BUSY.getReportCode()), Integer.valueOf(EndReason.OUTGOING_CALL_JOIN_FAL.getReportCode()), Integer.valueOf(EndReason.LOCAL_ABORT.getReportCode()), Integer.valueOf(EndReason.REMOTE_DECLINE.getReportCode())});

    @NotNull
    public static final List<Integer> getEndReportCodes() {
        return endReportCodes;
    }
}
