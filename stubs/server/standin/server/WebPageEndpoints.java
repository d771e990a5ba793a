/*
 * Stand-in for the web server of the app's in-app pages (staticPages/app/*.html): pages that call
 * the app's JS bridge, as the real pages do.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET staticPages/app/NAME.html answers the page NAME (help and the two agreements) titled with
 * its title; PUT (or POST) with a text body sets that title, as an editor would. Each page has a button for each bridge call of the
 * app (window.jlbBridge.postMessage(method, json, callbackId)) and the function jsRightAction that
 * the app's title-bar button calls.
 */
public class WebPageEndpoints {

    /** Page titles by page name. */
    public final Map<String, String> titles = new ConcurrentHashMap<>();

    public WebPageEndpoints() {
        titles.put("help", "帮助");
        titles.put("privacyAgreementsTeacher", "隐私协议");
        titles.put("serviceAgreementTeacher", "服务协议");
    }

    private static final String[][] CALLS = {
            {"propsTitle", "{\"title\":\"标题\",\"titleRight\":\"分享\"}"}, {"clearPropsTitle", "{}"},
            {"copy", "{\"copyValue\":\"\"}"}, {"getAppVersion", "{}"}, {"getBridgeInfo", "{}"},
            {"goBack", "{}"}, {"makePhoneCall", "{\"phoneNumber\":\"10086\"}"}, {"close", "{}"}};

    public void register(ApiServer api) {
        for (String name : titles.keySet()) {
            api.register("staticPages/app/" + name + ".html", this::page);
        }
    }

    private ApiServer.Reply page(ApiServer.Call call) {
        String name = call.path.replaceAll(".*/", "").replaceAll("\\.html$", "");
        if ("PUT".equals(call.method) || "POST".equals(call.method)) {
            titles.put(name, new String(call.body, StandardCharsets.UTF_8));
            return ApiServer.Reply.ok(null);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(titles.getOrDefault(name, name))).append("</title><script>")
                .append("var n=0;function call(m,d){window.jlbBridge.postMessage(m,d,String(++n));}")
                .append("window.onJlbBridgeResult=function(id,r){document.getElementById('out').textContent=id+': '+JSON.stringify(r);};")
                .append("window.jsRightAction=function(){document.getElementById('out').textContent='right';};")
                .append("</script></head><body><h1>").append(escape(titles.getOrDefault(name, name))).append("</h1>");
        for (String[] c : CALLS) {
            html.append("<button onclick='call(\"").append(c[0]).append("\",").append(escape(quote(c[1])))
                    .append(")'>").append(c[0]).append("</button>");
        }
        html.append("<p id=\"out\"></p></body></html>");
        return new ApiServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
