/*
 * Holds the shared state of one draft resource request: the draft id and model, an integer state
 * that subclasses set through updateState, and the host helper that is asked to refresh.
 * Subclasses override execute, cancel and getType. Here execute and cancel do nothing and getType
 * returns an empty string.
 */
package draftbox.request;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;

import app.ids3.MediaConfigUtil;
import app.draft.DraftBoxDataManager;
import app.log3.MediaLog;
import quaderio.EditPageModel;

public class DraftBoxBaseRequest {
    public String draftId;
    public EditPageModel draft;
    /**
     * Volatile because subclasses write it from background and callback threads. It starts at 1,
     * and 7 is the value that isCompleted checks.
     */
    public volatile int state = 1;
    public int sourceType;

    public DraftBoxNetworkHelper host;

    public DraftBoxBaseRequest(String draftId, EditPageModel draft, DraftBoxNetworkHelper host) {
        this.draftId = draftId;
        this.draft = draft;
        this.host = host;
    }

    public void resetState() {
        // A request already at 7 keeps that state, so only unfinished requests go back to 1.
        if (state != 7){
            state = 1;
        }
    }

    public String getType() {
        return "";
    }

    public String resolvePath() {
        String resolvePath = "";
        // A non-empty draft id from the host is used as the path unchanged. Otherwise the path is
        // built from the draft's user id, the business id in the general config for draftId, 0 and
        // sourceType.
        if (host != null && !TextUtils.isEmpty(host.getDraftId())) {
            resolvePath = host.getDraftId();
        } else {
            SSZMediaGeneralConfig info = MediaConfigUtil.getGeneralConfig(draftId);
            resolvePath = DraftBoxDataManager.getInstance().buildDraftPath(draft.getUserId(), info.getBusinessId(), draftId, 0, sourceType);
        }
        return resolvePath;
    }

    public void execute() {}

    public void updateState(final int state, boolean refresh) {

        MediaLog.logDebug("SSZDraftBoxBaseRequest", "refreshResourceState state=" + state);

        // The field is set at once on the calling thread. Only the host refresh is posted to its
        // handler, and only when refresh is true and the host is not released.
        this.state = state;

        if (host != null && refresh && !host.isReleased()) {
            host.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    host.refreshState();
                }
            });
        }
    }

    public boolean isPending() {
        // Any state other than 7, 4 and 6 counts as pending, so 1, 2, 3 and 5 all do.
        return state != 7 && state != 4 && state != 6;
    }

    public boolean isCompleted() {
        return state == 7;
    }

    public void cancel() {
    }


    public void setSourceType(final int sourceType) {
        this.sourceType = sourceType;
    }
}
