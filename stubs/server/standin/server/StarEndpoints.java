/*
 * Stand-in for the star-tag endpoints of the app's HTTP API (zws/starGroup/*, zws/starTag/*).
 */
package standin.server;

/**
 * Each teacher's star groups {dataId, name} and tags {dataId, groupId, name}, in memory (see
 * {@link GroupedTexts}).
 */
public class StarEndpoints {

    final GroupedTexts texts = new GroupedTexts("zws/starGroup", "zws/starTag", "starTagList", "name");

    public void register(ApiServer api) {
        texts.register(api);
    }
}
