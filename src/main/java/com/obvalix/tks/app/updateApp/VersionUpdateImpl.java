/*
 * Contract for binding the download service with a download address.
 */
package com.obvalix.tks.app.updateApp;

public interface VersionUpdateImpl {
    /**
     * 绑定 downloadService 服务
     */
    void bindService(String downLoadPath);

}
