package com.cytato.model;

/**
 * Scrolls a document to a rate (0-1) of its height.
 */
public class DocScrollCommand extends Command {
    private double rate;

    public double getRate() {
        return rate;
    }
}
