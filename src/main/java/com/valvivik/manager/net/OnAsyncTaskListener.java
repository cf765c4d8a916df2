package com.valvivik.manager.net;

/**
 * 在线程池中执行的任务, 结果回到主线程
 *
 * @param <T> 任务结果类型
 */
public interface OnAsyncTaskListener<T> {
    /**
     * 子线程操作
     */
    T doInBackground();

    /**
     * 主线程操作
     *
     * @param t doInbackground返回的数据
     */
    void onResult(T t);
}
