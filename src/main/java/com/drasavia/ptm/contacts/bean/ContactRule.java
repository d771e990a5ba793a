/*
 * One rule record made of two string keys, a code and a value. Several setters and getters are
 * aliases that read or write the same four fields: setSessionKey fills masterKey, setMemberId
 * fills targetKey and setRuleType fills ruleCode.
 */
package com.drasavia.ptm.contacts.bean;

/**
 * 一条规则配置（如禁言、隔离模式），值为"Y"/"N"
 */
public class ContactRule {
    private String ruleCode;
    private String ruleValue;
    private String targetKey;
    private String masterKey;

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public String getMasterKey() {
        return masterKey;
    }

    /**
     * 规则作用的会话（masterKey）
     */
    public void setSessionKey(String sessionKey) {
        this.masterKey = sessionKey;
    }

    /**
     * 规则作用的成员（targetKey）
     */
    public String getUserToken() {
        // Reads the same field as getTargetKey, which holds whatever setTargetKey or setMemberId
        // stored last.
        return targetKey;
    }

    public void setMemberId(String memberId) {
        this.targetKey = memberId;
    }

    /**
     * 规则类型即规则代码，如SPEAKING_NOT_ALLOWED
     */
    public void setRuleType(String ruleType) {
        this.ruleCode = ruleType;
    }

    /**
     * 规则值（"Y"/"N"）
     */
    public String getForbiddenFlag() {
        // getSpeakFlag below returns this same value.
        return ruleValue;
    }

    public String getSpeakFlag() {
        return ruleValue;
    }
}
