package com.obvalix.tks.app.updateApp;

/**
 * setOnProgress only forwards the value, so subclasses implement onProgress alone.
 */
public abstract class OnProgressListener {
    /**
     *  调用 onProgress 函数
     */
    void setOnProgress(float progress) {
        this.onProgress(progress);
    }

    /**
     * 重写此方法，获取 downloadservice 服务传过来的 progress
     */
    abstract void onProgress(float progress);
}
