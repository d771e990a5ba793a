/*
 * Holds four private credential strings; no constructor or accessors are declared.
 */
package com.cytato.livecore.model;

/**
 * Temporary object storage credentials.
 */
public class OssSts {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
}
