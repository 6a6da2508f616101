package editevent;

/**
 * An event of the applied magic effect that the camera's panels hear through
 * SSZMediaToolPanel.dispatchEffectEvent. disableButton tells the record button to leave its
 * active state.
 */
public class EffectEvent {
    public final int type;
    public final boolean disableButton;

    public EffectEvent(int type, boolean disableButton) {
        this.type = type;
        this.disableButton = disableButton;
    }

    public boolean shouldDisableButton() {
        return disableButton;
    }
}
