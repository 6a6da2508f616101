package app.recyclerview.adapter;

/**
 * 步骤监听器
 *
 */
public interface StepListener {
    /**
     * 步骤开始回调
     */
    public void onStepStart(int step);

    /**
     * 步骤结束回调
     */
    public void onStepEnd(int step);
}
