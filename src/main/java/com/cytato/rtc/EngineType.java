package com.cytato.rtc;

/**
 * The RTC backends; room configs name them case-insensitively.
 */
public enum EngineType {
    ZEGO, AGORA, TM, RTC
}
