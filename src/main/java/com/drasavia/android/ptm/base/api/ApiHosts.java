package com.drasavia.android.ptm.base.api;

/**
 * Chooses the API hosts. Must run before BaseApi is first loaded, which copies the values.
 */
public class ApiHosts {

    /**
     * login.example/ becomes the auth base "login.example"; mag.example becomes the api base
     * "mag.example/".
     */
    public static void init(String loginUrl, String magUrl) {
        ApiConfig.AUTH_URL = loginUrl.endsWith("/") ? loginUrl.substring(0, loginUrl.length() - 1) : loginUrl;
        ApiConfig.API_URL = magUrl.endsWith("/") ? magUrl : magUrl + "/";
        ApiConfig.apiUrl = ApiConfig.API_URL;
    }
}
