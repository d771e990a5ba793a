package com.cytato.model;

/**
 * Minimizes a document.
 */
public class MinDocCommand extends Command {
}
