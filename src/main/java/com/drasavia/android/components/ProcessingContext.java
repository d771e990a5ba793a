package com.drasavia.android.components;

/**
 * State shared by the processing steps of one picker run.
 */
public class ProcessingContext {
}
