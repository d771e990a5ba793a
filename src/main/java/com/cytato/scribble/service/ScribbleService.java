/*
 * A singleton that links a scribble session to one of two LegacyScribbleClient connections and one
 * of two document managers, chosen by a boolean mode flag. Callers get it from getInstance and
 * call initService with a context and config, which picks the mode and connects. They then call
 * openDoc and showPage, which create the matching document manager and move between pages. The
 * current page type and page number live in a shared RoomData, which getPageRender reads back.
 * Logging is static and silent until initLogger runs, and release tears everything down and clears
 * the singleton.
 */
package com.cytato.scribble.service;

import android.content.Context;

import com.cytato.commonutils.storage.StorageUtils;
import com.cytato.logger.core.Logger;
import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.legacy.LegacyDocManager;
import com.cytato.scribble.legacy.LegacyScribbleClient;
import com.cytato.scribble.entity.ScribbleConfig;
import com.cytato.scribble.utils.PageRender;
import com.cytato.scribble.utils.RoomData;

import java.util.HashMap;
import java.util.Map;

public class ScribbleService {

    /**
     * Set only after a connect in initService; while it is false, openDoc and showPage return at
     * once and release skips disconnecting.
     */
    private boolean initialized;

    private boolean isNewService = false;

    private LegacyScribbleClient newClient;

    private LegacyScribbleClient legacyClient;

    private LegacyDocManager legacyDocManager;

    private DocViewManager newDocManager;

    private PenScribbleHandler dataCache;

    private static volatile ScribbleService instance;

    private Context context;

    /**
     * Starts as a default config, not null, so getRoomType, getUserId and getUserName return its
     * values before initService, and the first initService compares against it.
     */
    private ScribbleConfig config = new ScribbleConfig();
    private Map<String, String> extras = new HashMap<>();
    private RoomData roomData = new RoomData();

    public Context getContext() {
        return context;
    }

    /**
     * Field initializers run before this body and isNewService is still false here, so
     * construction creates only legacyClient; newClient is created later by setNewService.
     */
    private ScribbleService() {
        if (isNewService) {
            newClient = new LegacyScribbleClient();
        } else {
            legacyClient = new LegacyScribbleClient();
        }
    }

    public void initService(Context context, ScribbleConfig config) {
        logDebug("initService:isNew %s", isNewService ? "true" : "false");
        // Same configuration as before: only reconnect the existing client
        if (this.config != null && this.config.equals(config)) {
            reconnect();
            return;
        }
        this.context = context.getApplicationContext();
        // Must run before connect because it creates newClient on demand; without it a new-service
        // config would call connect on a null client.
        setNewService(config.isNewService());
        this.config = config;
        if (config.isNewService()) {
            newClient.connect(config.getServiceUrl(), config.getServicePort(), config.getRoomId(), config.getRole(), config.getRoomType(), config.getUserId());
        } else {
            legacyClient.connect(config.getServiceUrl(), config.getServicePort(), config.getRoomId(), config.getRole(), config.getRoomType(), config.getUserId());
        }
        initialized = true;
    }

    /**
     * Picks the client from config.isNewService() rather than from the isNewService field, and
     * does nothing when config is null.
     */
    public void reconnect() {
        if (config != null) {
            if (config.isNewService()) {
                newClient.reconnect();
            } else {
                legacyClient.reconnect();
            }
        }
    }

    private static Logger logger;

    /**
     * Until this runs, logger is null and logDebug and logInfo drop every message.
     */
    public static void initLogger(Context context) {
        logger = Logger.getInstance("Doodle");
        logger.verbose(StorageUtils.getRootPath(context) + "/futurecloud/");
        logger.warn("doodle");
    }

    /**
     * Synchronized so that concurrent first calls create a single handler; every later call
     * returns that same one.
     */
    public synchronized PenScribbleHandler getDataCache() {
        if (dataCache == null) {
            dataCache = new PenScribbleHandler();
        }
        return dataCache;
    }


    /**
     * Both log helpers prefix the template with "doodle==>>"; this one writes through infoFormat,
     * while logInfo writes through errorFormat.
     */
    public static void logDebug(String template, Object... args) {
        if (logger != null) {
            logger.infoFormat("doodle==>>" + template, args);
        }
    }

    public static void logInfo(String template, Object... args) {
        if (logger != null) {
            logger.errorFormat("doodle==>>" + template, args);
        }

    }


    public LegacyScribbleClient getNewClient() {
        return newClient;
    }

    public LegacyScribbleClient getLegacyClient() {
        return legacyClient;
    }

    public DocViewManager getNewDocManager() {
        return newDocManager;
    }

    public LegacyDocManager getLegacyDocManager() {
        return legacyDocManager;
    }

    /**
     * Only the legacy document manager is consulted, so this returns null until openDoc has run in
     * legacy mode. The page is found from the page type id set by openDoc and the page number set
     * by showPage.
     */
    public PageRender getPageRender() {
        LegacyDocManager legacyDocManager = getLegacyDocManager();
        if (legacyDocManager == null) {
            return null;
        }
        return legacyDocManager.getPageRender(roomData.getPageTypeId(),
                roomData.getPageId());
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public RoomData getRoomData() {
        return roomData;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both constructing one.
     */
    public static ScribbleService getInstance() {
        if (instance == null) {
            synchronized (ScribbleService.class) {
                if (instance == null) {
                    instance = new ScribbleService();
                }
            }
        }
        return instance;
    }

    public int getRoomType() {
        return config.getRoomType();
    }


    /**
     * The manager for the current mode is created only on the first call and bound to that first
     * view; later calls reuse it and only update the page type id and the passed view.
     */
    public void openDoc(ScribbleView scribbleView, String url) {
        if (!initialized) {
            return;
        }
        logDebug("opendoc isNew:%s docId=>%s", isNewService ? "true" : "false", url);
        if (isNewService) {
            if (newDocManager == null) {
                newDocManager = new DocViewManager(scribbleView);
            }
        } else {
            if (legacyDocManager == null) {
                legacyDocManager = new LegacyDocManager(scribbleView);
            }
        }
        // For example, openDoc(view, url) followed by showPage(type, 3) leaves RoomData holding
        // url and page 3, which getPageRender then uses.
        roomData.setPageTypeId(url);
        scribbleView.setTop(0);
        scribbleView.setClassType(config.getRoomType());
    }

    public void showPage(String pgTypeId, int page) {
        if (!initialized) {
            return;
        }
        logDebug("opendoc showPage=>%s:%d", pgTypeId, page);
        // Needs openDoc to have created the manager for the current mode first; the page number is
        // recorded before dispatching.
        roomData.setPageId(page);
        if (isNewService) {
            getNewDocManager().showPage(pgTypeId, page);
        } else {
            getLegacyDocManager().showPage(pgTypeId, page);
        }
    }

    public int getUserId() {
        return config.getUserId();
    }

    public String getUserName() {
        return config.getUserName();
    }

    // Releases all managers and clients and drops the singleton instance
    public void release() {
        logDebug("release=====");
        if (newDocManager != null) {
            newDocManager.release();
        }
        if(legacyDocManager!=null){
            legacyDocManager.release();
        }
        // Disconnects only after initService has connected; both clients are checked because
        // switching modes through setNewService can leave both created.
        if (newClient != null && initialized) {
            newClient.disconnect();
        }
        if (legacyClient != null && initialized) {
            legacyClient.disconnect();
        }
        if (dataCache != null) {
            dataCache.release();
        }
        newClient = null;
        legacyClient = null;
        legacyDocManager = null;
        newDocManager = null;
        // Clearing instance makes the next getInstance build a fresh service; references still
        // held elsewhere point at this released object.
        instance = null;
    }


    /**
     * Creates only the client for the chosen mode, and only if it is missing; the other client is
     * kept and not disconnected.
     */
    public void setNewService(boolean newService) {
        logDebug("setScribble isNew:%s", newService ? "true" : "false");
        isNewService = newService;
        if (isNewService) {
            if (newClient == null) {
                newClient = new LegacyScribbleClient();
            }
        } else {
            if (legacyClient == null) {
                legacyClient = new LegacyScribbleClient();
            }
        }
    }

    public boolean isNewService() {
        return isNewService;
    }

}
