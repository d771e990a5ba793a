/*
 * Stand-in for the quick-phrase endpoints of the app's HTTP API (zws/phraseGroup/*, zws/phrase/*).
 */
package standin.server;

/**
 * Each teacher's phrase groups {dataId, name} and phrases {dataId, groupId, content}, in memory
 * (see {@link GroupedTexts}).
 */
public class PhraseEndpoints {

    final GroupedTexts texts = new GroupedTexts("zws/phraseGroup", "zws/phrase", "list", "content");

    public void register(ApiServer api) {
        texts.register(api);
    }
}
