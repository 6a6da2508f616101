package renderinfo;

public class ValueRenderInfo extends RenderInfo {

    public int value;

    public int getValue() {
        return value;
    }

    /**
     * Type -1. It is never valid and builds null; it only carries an int.
     */
    public ValueRenderInfo(int v) {
        super(-1);
        this.value = v;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public <T> T build(int targetWidth, int targetHeight, Object arg) {
        return null;
    }
}
