package com.ralnozo.rideeasy.push;

/**
 * 推送信息收发回调
 */
public interface PushDataListener {

    /**
     * 回调推送信息
     *
     * @param result
     */
    void pushData(String result);
}
