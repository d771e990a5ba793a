package com.cytato.livecore.model;

/**
 * State of a class. Parcels store it by ordinal, so the order must not change.
 */
public enum ClassStatus {
    CLASS_PREPARE, CLASS_ONGOING, CLASS_OVER, CLASS_EXPIRE
}
