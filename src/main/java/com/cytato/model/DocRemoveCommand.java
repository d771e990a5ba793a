package com.cytato.model;

/**
 * Closes a document.
 */
public class DocRemoveCommand extends Command {
}
