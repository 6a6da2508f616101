package magicevent;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;

/**
 * Posted on the EventBus when a magic (effect) request has an outcome: its code (0 = ready) and
 * the magic's model.
 */
public class MagicResultEvent {
    private final int code;
    private SSZMediaMagicModel magicModel;

    public MagicResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public SSZMediaMagicModel getMagicModel() {
        return magicModel;
    }

    public void setMagicModel(SSZMediaMagicModel magicModel) {
        this.magicModel = magicModel;
    }
}
