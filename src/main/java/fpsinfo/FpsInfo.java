package fpsinfo;

import com.google.gson.annotations.SerializedName;

import task.model.AbstractTask;

/**
 * One frame-rate sample of FpsTask; params holds the JSON with the main thread's stack.
 */
public class FpsInfo extends AbstractTask {
    @SerializedName("fps")
    public int fps;

    public FpsInfo() {
        super("fps");
    }

    public void setFps(int fps) {
        this.fps = fps;
        this.recordTime = System.currentTimeMillis();
    }

    public void setParams(String params) {
        setParam(params);
    }
}
