package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in: the GuideView library's (com.binioter:guideview, not on Maven Central) component interface: the view a
 * guide shows over its target and where it sits (anchor, fit position, offsets in dp).
 */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
