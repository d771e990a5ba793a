package com.drasavia.android.ptm.base.medias.picker;

/**
 * 权限请求接口
 */
public interface PermissionRequester {
    
    /**
     * 请求相册相关权限（读取/写入外部存储）
     * 
     * @param permissions 权限列表
     * @param callback 权限结果回调
     */
    void requestAlbumPermissions(String[] permissions, PermissionCallback callback);
    
    /**
     * The result of a runtime permission request made through the activity.
     */
    interface Callback extends org.dxw.android.permission.PermissionChecker.Callback {
    }

    /**
     * 权限结果回调
     */
    interface PermissionCallback {
        /**
         * Receives the arrays from the request plus one flag; every caller shown branches only on
         * allGranted.
         */
        void onPermissionResult(String[] permissions, int[] grantResults, boolean allGranted);
    }
}
