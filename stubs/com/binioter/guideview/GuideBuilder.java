package com.binioter.guideview;

import android.view.View;

import guide.GuideViewFactory;

/**
 * Stand-in for the GuideView library's builder (com.binioter:guideview is not on Maven Central), under the minified
 * member names the app calls: h target view, c overlay alpha, e highlight corner, f highlight padding, d whether the
 * overlay lets touches through, a the component shown, g the visibility listener, b creates the guide.
 */
public class GuideBuilder {

    /** Told when the guide is shown and dismissed. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha;
    int corner;
    int padding;
    boolean overlayTarget;
    GuideViewFactory component;
    OnVisibilityChangedListener listener;

    public GuideBuilder h(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder c(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder e(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder f(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder d(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder a(GuideViewFactory component) {
        this.component = component;
        return this;
    }

    public GuideBuilder g(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Guide b() {
        return new Guide(this);
    }
}
