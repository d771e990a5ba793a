/*
 * Maps StarApi's starred groups and tags into PhraseBean lists and forwards edits to it, following
 * the custom phrase repository method for method. Groups and tags both keep their text in phrase,
 * read from "name", and take their ids from dataId. List reads turn a null array into an empty
 * list. Each call creates a new StarApi.
 */
package com.drasavia.android.ptm.apps.biz;

import android.content.Context;

import com.drasavia.android.ptm.apps.api.StarApi;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.BaseRepository;
import com.drasavia.android.ptm.base.api.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StarPhraseRepository extends BaseRepository {

    public static StarPhraseRepository create(Context context) {
        // Keeps only the application context, as the custom phrase repository does.
        return new StarPhraseRepository(context.getApplicationContext());
    }

    protected StarPhraseRepository(Context context) {
        super(context);
    }

    public List<PhraseBean> listGroupPhrases() throws ApiException, JSONException {
        List<PhraseBean> groups = new ArrayList<>();
        org.json.JSONArray groupArray = new StarApi().listGroups();
        if (groupArray != null) {
            for (int i = 0; i < groupArray.length(); i++) {
                PhraseBean e = new PhraseBean();
                org.json.JSONObject json = groupArray.optJSONObject(i);
                // Missing fields fall back to 0 and to an empty string through optLong and
                // optString.
                e.setPhraseId(json.optLong("dataId"));
                e.setPhrase(json.optString("name"));
                groups.add(e);
            }
        }
        return groups;
    }

    public List<PhraseBean> listTagPhrases(long groupId) throws ApiException, JSONException {
        List<PhraseBean> tags = new ArrayList<>();
        org.json.JSONArray tagArray = new StarApi().listTags(groupId);
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                PhraseBean bean = new PhraseBean();
                org.json.JSONObject json = tagArray.optJSONObject(i);
                // The tag id is read with optInt here, while group ids use optLong. The text comes
                // from "name", not from "content" as it does for custom phrases.
                bean.setPhraseId(json.optInt("dataId"));
                bean.setPhrase(json.optString("name"));
                tags.add(bean);
            }
        }
        return tags;
    }

    public PhraseBean addGroupPhrase(String name) throws ApiException, JSONException {
        // addGroup returns the reply's "data" object, and the new group's id and name are taken
        // from it.
        org.json.JSONObject json = new StarApi().addGroup(name);
        PhraseBean bean = new PhraseBean();
        bean.setPhraseId(json.optLong("dataId"));
        bean.setPhrase(json.optString("name"));
        return bean;
    }

    public void addTagPhrase(String name, long groupId) throws ApiException, JSONException {
        new StarApi().addTag(name, groupId);
    }

    public void updateTagPhrase(String content, long tagId) throws ApiException, JSONException {
        // The content argument is sent as the tag's name field.
        new StarApi().updateTag(content, tagId);
    }

    public void updateGroupPhrase(String name, long groupId) throws ApiException, JSONException {
        new StarApi().updateGroup(name, groupId);
    }

    public void adjustTagPhrases(List<Long> sortList, List<PhraseBean> nameList,
                                   List<Long> deleteList) throws ApiException, JSONException {
        // sortList is sent as sortIdList, each bean's id and phrase as an updateList entry, and
        // deleteList as deleteIdList; none of the lists may be null.
        new StarApi().adjustTags(sortList, nameList, deleteList);
    }

    public void adjustGroupPhrases(List<Long> sortList, List<PhraseBean> nameList,
                                     List<Long> deleteList) throws ApiException, JSONException {
        new StarApi().adjustGroups(sortList, nameList, deleteList);
    }
}
