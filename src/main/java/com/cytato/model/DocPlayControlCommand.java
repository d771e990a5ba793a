package com.cytato.model;

/**
 * Play, pause or seek of an audio or video document.
 */
public class DocPlayControlCommand extends Command {
}
