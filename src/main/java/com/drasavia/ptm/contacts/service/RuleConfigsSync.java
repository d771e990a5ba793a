/*
 * Applies rule configurations changed since the last sync to per-user and per-session settings.
 * performSync folds every JSON rule into a RuleConfigCollector, which keeps one NoticeRecord per
 * user token and one ConversationRecord per session key. Rules for the same key therefore update
 * the same object. User configs are saved first, then session configs. A RuleConfigsChangedEvent
 * carrying the new timestamp is posted only after both saves succeed. Any failed save throws, so
 * no event is posted and the timestamp is not stored.
 */
package com.drasavia.ptm.contacts.service;

import android.content.Context;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ChatGroupDataSource;
import com.drasavia.android.ptm.dao.SessionDataSource;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.NoticeRecord;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.ContactApi;
import com.drasavia.ptm.contacts.biz.event.RuleConfigsChangedEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RuleConfigsSync extends SyncTask {

    /**
     * Accumulator for the fold, with maps keyed by user token and by session key so each key
     * produces exactly one record to save.
     */
    private static class RuleConfigCollector {

        Map<String, NoticeRecord> userConfigs = new HashMap<>();

        Map<String, ConversationRecord> sessionConfigs = new HashMap<>();

        /**
         * Creates the record on first use and returns the stored one afterwards, so later rules
         * for the same user overwrite fields on the same object.
         */
        NoticeRecord getUserConfig(final String owner, final String userToken) {
            NoticeRecord config = userConfigs.get(userToken);
            if (config == null) {
                config = new NoticeRecord(owner, userToken);
                userConfigs.put(userToken, config);
            }
            return config;
        }

        /**
         * Same get-or-create pattern per session key; for example, a mute rule and a top rule for
         * one session end up as two fields of one ConversationRecord.
         */
        ConversationRecord getSessionConfig(final String owner, final String sessionKey) {
            ConversationRecord config = sessionConfigs.get(sessionKey);
            if (config == null) {
                config = new ConversationRecord(owner, sessionKey);
                sessionConfigs.put(sessionKey, config);
            }
            return config;
        }
    }

    /**
     * Maps each rule entry to a field on the user or session record it names through masterKey,
     * tagging new records with the owner token.
     */
    private static class RuleConfigApplier implements BiConsumer<RuleConfigCollector, JSONObject> {

        private final String userId;

        public RuleConfigApplier(final String userId) {
            this.userId = userId;
        }

        @Override
        public void accept(final RuleConfigCollector acc, final JSONObject element) throws Exception {
            // All four fields are required; a missing key throws and aborts the whole sync before
            // anything is saved.
            final String ruleCode = element.getString("ruleCode");
            final String ruleValue = element.getString("ruleValue");
            final String masterKey = element.getString("masterKey");
            final long gmtModified = element.getLong("gmtModified");
            if ("SHIELD_SOMEBODY".equals(ruleCode)) { // 拉黑账号
                final NoticeRecord config = acc.getUserConfig(userId, masterKey);
                // Blocking is the only rule that targets a user record; every other handled rule
                // targets a session record.
                config.setFlag(ruleValue);
            } else if ("MESSAGE_DO_NOT_DISTURB".equals(ruleCode)) { // 免打扰
                final ConversationRecord config = acc.getSessionConfig(userId, masterKey);
                config.setMutedFlag(ruleValue);
            } else if ("TOP_SOMEONE".equals(ruleCode)) { // 置顶
                final ConversationRecord config = acc.getSessionConfig(userId, masterKey);
                // Worked example: value Y with gmtModified 1000 sets a topping time of 1000, and
                // any other value clears it to 0.
                config.setToppingTime("Y".equals(ruleValue) ? gmtModified : 0L);
            } else if ("SPEAKING_NOT_ALLOWED".equals(ruleCode)) { // 禁言
                final ConversationRecord config = acc.getSessionConfig(userId, masterKey);
                config.setBannedToSpeak(ruleValue);
            } else if ("READ_RULE".equals(ruleCode)) {
                final ConversationRecord config = acc.getSessionConfig(userId, masterKey);
                config.setReadRule(ruleValue);
            } else if ("LEFT_SLIDE_DELETE".equals(ruleCode)) {
                final ConversationRecord config = acc.getSessionConfig(userId, masterKey);
                config.setSwipeDeletable(ruleValue);
            }
            // Kept as a separate check; it matches only LEFT_SLIDE_READ, so it never fires for the
            // codes above. Unknown rule codes change nothing.
            if ("LEFT_SLIDE_READ".equals(ruleCode)) {
                final ConversationRecord config = acc.getSessionConfig(userId, masterKey);
                config.setSwipeReadable(ruleValue);
            }
        }
    }

    @Override
    public long performSync(Context context, long lastSyncTime) throws Exception {
        final JSONObject result = new ContactApi().queryRuleConfigIncrement(lastSyncTime);
        final JSONArray ruleConfigList = result.getJSONArray("ruleConfigList");
        final long timestamp = result.getLong("lastRequestTimestamp");
        final String owner = AccountPrefs.getImToken(context);
        // The collector returned by the fold holds the merged result of every rule in the
        // response.
        final RuleConfigCollector collector = CollectionUtils.fold(new RuleConfigCollector(), new JsonArrayIterable(ruleConfigList), new RuleConfigApplier(owner));
        saveUserConfigs(context, collector.userConfigs.values());
        saveSessionConfigs(context, collector.sessionConfigs.values());
        // Posted through the default EventBus after both saves succeed, with the same timestamp
        // that is returned.
        EventBus.getDefault().post(new RuleConfigsChangedEvent(timestamp));
        return timestamp;
    }

    @Override
    protected String timestampKey(final Context context) {
        return AccountPrefs.getImToken(context).concat("@").concat("sync_rule_configs_timestamp");
    }

    private void saveSessionConfigs(final Context context, final Collection<ConversationRecord> sessionConfigs) throws Exception {
        final ChatGroupDataSource sessionDao = DaoFactory.getInstance(context).getChatGroupDao();
        final Exception error = CollectionUtils.tryForEach(sessionConfigs, new Consumer<ConversationRecord>() {
            @Override
            public void accept(final ConversationRecord config) throws Exception {
                if (!sessionDao.saveSessionConfig(config)) {
                    throw new Exception("SyncRuleConfigs: sync user to session config failed");
                }
            }
        });
        // Rethrown so that a failed save aborts performSync before the event is posted or the
        // timestamp stored.
        if (error != null) {
            throw error;
        }
    }

    private void saveUserConfigs(final Context context, final Collection<NoticeRecord> userConfigs) throws Exception {
        final SessionDataSource sessionDao = DaoFactory.getInstance(context).getUserDao();
        final Exception error = CollectionUtils.tryForEach(userConfigs, new Consumer<NoticeRecord>() {
            @Override
            public void accept(final NoticeRecord userConfig) throws Exception {
                if (!sessionDao.saveUserConfig(userConfig)) {
                    throw new Exception("SyncRuleConfigs: sync user to user config failed");
                }
            }
        });
        // Rethrown here as well; because user configs are saved first, a failure at this point
        // skips the session saves.
        if (error != null) {
            throw error;
        }
    }

}
