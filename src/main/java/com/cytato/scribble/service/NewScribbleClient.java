package com.cytato.scribble.service;

import com.cytato.scribble.legacy.LegacyScribbleClient;

/**
 * Connection to the new scribble service, which takes the same join as the legacy one.
 */
public class NewScribbleClient extends LegacyScribbleClient {
}
