/*
 * Turns the custom phrase endpoints of PhraseApi into PhraseBean lists and passes edits straight
 * through to it. Groups, and the phrases inside a group, are read as JSON arrays and mapped entry
 * by entry. Additions, renames and batch adjustments are forwarded unchanged. Each call builds a
 * fresh PhraseApi.
 */
package com.drasavia.android.ptm.apps.biz;

import android.content.Context;

import com.drasavia.android.ptm.apps.api.PhraseApi;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.BaseRepository;
import com.drasavia.android.ptm.base.api.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 自定义话术
 */
public class CustomPhraseRepository extends BaseRepository {

    public static CustomPhraseRepository create(Context context) {
        // Only the application context is passed on, so holding the repository does not keep an
        // Activity alive.
        return new CustomPhraseRepository(context.getApplicationContext());
    }

    protected CustomPhraseRepository(Context context) {
        super(context);
    }

    public List<PhraseBean> listGroupPhrases() throws ApiException, JSONException {
        List<PhraseBean> groups = new ArrayList<>();
        org.json.JSONArray groupArray = new PhraseApi().getPhraseGroups();
        // A null array yields an empty list rather than null.
        if (groupArray != null) {
            for (int i = 0; i < groupArray.length(); i++) {
                PhraseBean e = new PhraseBean();
                org.json.JSONObject json = groupArray.optJSONObject(i);
                // optLong gives 0 and optString gives an empty string when a key is missing, so an
                // incomplete entry still produces a bean.
                e.setPhraseId(json.optLong("dataId"));
                e.setPhrase(json.optString("name"));
                groups.add(e);
            }
        }
        return groups;
    }

    public List<PhraseBean> listTagPhrases(long groupId) throws ApiException, JSONException {
        List<PhraseBean> tags = new ArrayList<>();
        org.json.JSONArray tagArray = new PhraseApi().getPhrases(groupId);
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                PhraseBean bean = new PhraseBean();
                org.json.JSONObject json = tagArray.optJSONObject(i);
                bean.setPhraseId(json.optLong("dataId"));
                // Phrases in a group carry their text under "content", and it goes into meaning
                // rather than into phrase as it does for groups; the id still comes from dataId.
                bean.setMeaning(json.optString("content"));
                tags.add(bean);
            }
        }
        return tags;
    }

    public PhraseBean addGroupPhrase(String name) throws ApiException, JSONException {
        // The returned bean is built from the reply, so its id is the dataId the server sent back,
        // not anything held locally.
        org.json.JSONObject json = new PhraseApi().addPhraseGroup(name);
        PhraseBean bean = new PhraseBean();
        bean.setPhraseId(json.optLong("dataId"));
        bean.setPhrase(json.optString("name"));
        return bean;
    }

    public void addTagPhrase(String name, long groupId) throws ApiException, JSONException {
        new PhraseApi().addPhrase(name, groupId);
    }

    public void updateTagPhrase(String content, long tagId) throws ApiException, JSONException {
        new PhraseApi().updatePhrase(content, tagId);
    }

    public void updateGroupPhrase(String name, long groupId) throws ApiException, JSONException {
        new PhraseApi().updatePhraseGroup(name, groupId);
    }

    public void adjustTagPhrases(List<Long> sortList, List<PhraseBean> nameList,
                                              List<Long> deleteList) throws ApiException, JSONException {
        // The three lists pass through unchanged, and PhraseApi decides how they are sent.
        new PhraseApi().adjustPhrases(sortList, nameList, deleteList);
    }

    public void adjustGroupPhrases(List<Long> sortList, List<PhraseBean> nameList,
                                     List<Long> deleteList) throws ApiException, JSONException {
        new PhraseApi().adjustPhraseGroups(sortList, nameList, deleteList);
    }

}
