/*
 * Performs one-time process setup for the live room layer and keeps the resulting log directory
 * and logger in static fields. init must run before getLogger, which throws until then, and
 * getLogDirectory returns null before init.
 */
package com.cytato.livecore;

import android.content.Context;

import com.cytato.commonutils.storage.StorageUtils;
import com.cytato.config.ConfigManager;
import com.cytato.core.server.ServerConfig;
import com.cytato.livecore.crash.CrashReporter;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.ChannelLog;
import com.cytato.msgchannel.report.ChannelReporter;

/**
 * Live room 相关功能管理器，主要提供的功能包括：
 * <p>
 * 初始化和获取基础组件
 */

public class LiveRoomManager {

    /**
     * 日志的存储路径
     */
    private static String logDirectory;
    private static Logger logger;

    /**
     * 初始化：
     * <p>
     * 包括初始化 App 的服务器地址; 初始化消息通道; 初始化 App 的日志收集器;
     * 初始化 App 的 crash catcher 等
     */
    public static void init(Context context, LiveConfig.ApiEnvironment apiEnvironment) {
        // The environment is stored before LiveConfig.setup runs, and ConfigManager is initialised
        // before its server environment is set.
        LiveConfig.apiEnvironment = apiEnvironment;
        LiveConfig.setup();
        ConfigManager.getInstance().init(context);
        // Only ONLINE selects the online servers; every other environment value falls through to
        // the test servers.
        switch (apiEnvironment) {
            case ONLINE:
                ConfigManager.getInstance().setServerEnvironment(ServerConfig.ServerEnvironment.ONLINE);
                break;
            default:
                // 其余环境使用测试服务器
                ConfigManager.getInstance().setServerEnvironment(ServerConfig.ServerEnvironment.TEST);
                break;
        }
        // Message channel reporting and its log start only after the server environment has been
        // chosen.
        ChannelReporter.initialize(context, LiveConfig.REPORT_BASE_URL, "0.2.3-200701");
        ChannelLog.init(context);

        // 初始化 file logger 的日志存储路径
        logDirectory = StorageUtils.getBasePath(context) + "/futurecloud/";

        //日志收集器初始化
        logger = Logger.getDefault();
        logger.verbose(logDirectory);

        //崩溃日志收集器初始化
        CrashReporter.install();
    }

    /**
     * 获取文件日志的存储路径
     *
     * @return 文件日志的存储路径
     */
    public static String getLogDirectory() {
        return logDirectory;
    }

    /**
     * 获取默认的 logger
     *
     * @return default logger
     */
    public static Logger getLogger() {
        // The logger is assigned only in init, so this check catches any use before init.
        if (logger == null) {
            throw new NullPointerException("please call LiveRoomManager.init() first");
        }
        return logger;
    }
}
