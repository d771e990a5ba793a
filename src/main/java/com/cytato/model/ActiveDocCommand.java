package com.cytato.model;

/**
 * Brings a document to the front.
 */
public class ActiveDocCommand extends Command {
}
