/*
 * Process-wide holder for app identity values, auth values, storage paths and a logger, shared as
 * a lazily created singleton. init must run before getContext, getLogger and the path getters
 * return anything but null. init stores the application context rather than the one passed in.
 * setServerEnvironment writes to the static ServerConfig instead of storing the value here.
 */
package com.cytato.config;

import android.content.Context;

import com.cytato.commonutils.storage.StorageUtils;
import com.cytato.core.server.ServerConfig;
import com.cytato.logger.core.Logger;

import java.io.File;

/**
 * 全局配置，单例
 */
public class ConfigManager {

    /**
     * volatile, so the double-checked lock in getInstance sees a fully constructed instance.
     */
    private volatile static ConfigManager mInstance;
    private String appId;
    private String userId;
    private String appKey;
    private Context context;
    private String token;
    private String deviceId;
    private String secret;
    private Logger logger;
    private String weiduanPath;
    private String tmPath;

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Logger getLogger() {
        return logger;
    }

    private ConfigManager() {

    }

    /**
     * The unlocked check skips synchronization once the instance exists. The locked recheck stops
     * two threads from both constructing it.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置服务环境并刷新服务配置
     *
     * @param event
     */
    public void setServerEnvironment(ServerConfig.ServerEnvironment event) {
        // Changes shared static state, which affects every ServerConfig user in the process.
        ServerConfig.environment = event;
        ServerConfig.refresh();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }


    public String getSecret() {
        return secret;
    }

    /**
     * Returns this for chaining, as in getInstance().init(ctx). Calling it again recomputes the
     * paths and fetches the logger again.
     */
    public ConfigManager init(Context context) {
        this.context = context.getApplicationContext();
        initPaths();
        return this;
    }

    public String getWeiduanPath() {
        return weiduanPath;
    }

    public String getTmPath() {
        return tmPath;
    }

    private void initPaths() {
        // Example: storage dir "/x" gives weiduanPath "/x/tv_futurecloud/weiduan" and tmPath
        // "/x/tv_futurecloud/tm", with no trailing separator.
        String path = StorageUtils.getStorageDir(context) + File.separatorChar + "tv_futurecloud" + File.separatorChar;
        weiduanPath = path + "weiduan";
        tmPath = path + "tm";
        logger = Logger.getInstance("Weiduan");
        logger.verbose(weiduanPath);
    }
    /**
     * Fixed values, not read from the installed package.
     */
    public int getVersionCode() {
        return 1;
    }


    public String getVersion() {
        return "0.2.3";
    }

}
