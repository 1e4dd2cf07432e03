/*
 * Plain data holder for the outcome of sending a message; every field has a getter and a setter
 * with no checks or side effects. The defaults are false, empty strings and 0, so a fresh instance
 * returns no null until a setter stores one.
 */
package com.ralnozo.rideeasy.push;

/**
 * 消息发送状态实体
 *
 */
public class SendMessageResult {

    /**
     * Public string constant "DELETE"; no field or method of this class refers to it.
     */
    public static final String DELETE_RESULT = "DELETE";
    /**
     * 是否发送成功
     */
    private boolean isSuccess = false;
    /**
     * 服务器返回的唯一标识符
     */
    private String serverToken = "";
    /**
     * 终端设备产生的唯一标识符
     */
    private String localToken = "";
    /**
     * 回调结果
     */
    private String result = "";
    /**
     * 当前服务器日期
     */
    private String serDate = "";
    /**
     * 当前时间戳
     */
    private long timeStamp = 0;
    /**
     * 服务器地址
     */
    private String serverUrl = "";
    /**
     * 原始服务器地址
     */
    private String serverOriginalUrl = "";

    /**
     * 是否发送成功
     *
     * @return
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * 设置是否发送成功
     *
     * @param isSuccess
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * 服务器唯一identity
     *
     * @return
     */
    public String getServerToken() {
        return serverToken;
    }

    /**
     * 设置服务器唯一identity
     *
     * @param serverToken
     */
    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    /**
     * 获得回调结果
     *
     * @return
     */
    public String getResult() {
        return result;
    }

    /**
     * 设置回调结果
     *
     * @param result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 本地设备唯一identity（token）
     *
     * @return localToken
     */
    public String getLocalToken() {
        return localToken;
    }

    /**
     * 设置本地设备唯一identity（token）
     *
     * @param localToken
     */
    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    /**
     * 获得服务器当前日期
     *
     * @return
     */
    public String getSerDate() {
        return serDate;
    }

    /**
     * 设置服务器当前日期
     *
     * @param serDate
     */
    public void setSerDate(String serDate) {
        this.serDate = serDate;
    }

    /**
     * 当前时间戳
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Accepts any long with no range check; timeStamp stays 0 until this is called.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * 服务器地址
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Stores the reference as given, so a null argument replaces the empty-string default.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * 原始服务器地址
     */
    public String getServerOriginalUrl() {
        return serverOriginalUrl;
    }

    /**
     * Kept separately from serverUrl; setting one never changes the other.
     */
    public void setServerOriginalUrl(String serverOriginalUrl) {
        this.serverOriginalUrl = serverOriginalUrl;
    }
}
