package com.cytato.livecore.viewmodel;

/**
 * What a room hands out through getViewModel.
 */
public abstract class BaseViewModel2 {
}
