package app.mediaedit.state;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

/**
 * What one page of the edit pager is made from: MediaEditFragment.newInstance puts these in the
 * fragment's arguments, which MediaEditViewModel.restoreFromBundle reads back.
 */
public class EditFragmentArgs {
    public EditMediaParams editMediaParams;
    public int uiWidth;
    public int uiHeight;
    public AdaptRegion adaptRegion;
    public String identifyId;
    public MediaEditBottomBarEntity editBottomBarEntity;
    public int position;
}
