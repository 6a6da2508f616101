/*
 * Holds two mutable flags, visibility and mute, both false at start, with plain getters and
 * setters.
 */
package app.duet;

public class DuetState {
    public boolean visible = false;
    public boolean muted = false;

    public boolean getVisible() {
        return visible;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
