package app.recyclerview.adapter;

/**
 * 一般的回调接口。
 *
 */
public interface ValueCallback2<T>{
    /**
     * 返回的结果。
     */
    public void onResult(T data, int key);
}
