package com.ralnozo.rideeasy.permission;

/**
 * 请求运行时权限接口
 */
public interface PermissionInterface {

    /**
     * 请求权限成功
     */
    void requestPermissionsSuccess();

    /**
     * 请求权限不成功
     */
    void requestPermissionsFail();

    /**
     * 指定一个请求权限码
     * @return 请求权限码
     */
    int getPermissionsRequestCode();

    /**
     * 要请求的权限列表
     * @return  需要请求的权限列表
     */
    String[] getPermissions();
}
