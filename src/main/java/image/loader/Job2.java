/*
 * Contract for a load job that can be started and cancelled.
 */
package image.loader;

/**
 * 可执行、可取消的加载任务
 */
public interface Job2 {
    void cancelLoad();

    void execute();

}
