package com.binioter.guideview;

import android.view.View;

/**
 * Stand-in for the GuideView library's builder (com.binioter:guideview is not on Maven Central), with the members the
 * app calls: the target view, overlay alpha, highlight corner and padding, whether the overlay lets touches through,
 * the component shown, the visibility listener, and createGuide.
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
    Component component;
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        this.component = component;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
