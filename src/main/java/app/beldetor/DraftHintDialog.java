/*
 * Supplies the draft-hint layout, title and confirm-button text to the base draft loading dialog,
 * then fills the message view with the hint text once the base class has created the dialog.
 */
package app.beldetor;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalveren.sz.sysalia.draftbox.ui.DraftLoadingDialog;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import x5.ResourceUtils;

public class DraftHintDialog extends DraftLoadingDialog {

    public DraftHintDialog(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.dialogDraftHint;
    }

    @Override
    public int getTitleTextId() {
        return StringRes2.draftHintTitle;
    }

    @Override
    public int getConfirmTextId() {
        return StringRes2.draftHintConfirm;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        if (dialog != null) {
            // The view is looked up in the created dialog; a null dialog or a layout without this
            // id leaves the message unset.
            TextView tv = dialog.findViewById(ViewIds.hintMessageText);
            if (tv != null) {
                tv.setText(ResourceUtils.getString(StringRes2.draftHintMessage));
            }
        }
    }
}
