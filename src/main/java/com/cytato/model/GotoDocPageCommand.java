package com.cytato.model;

/**
 * Turns a document to a page (from 1) and animation step.
 */
public class GotoDocPageCommand extends Command {
    private int pageIndex;
    private int stepIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }
}
