package com.cytato.logger.core;

/**
 * Where a Logger's lines go. verbose names the folder of the log file and warn the file's name;
 * write appends one line.
 */
public interface LogPrinter {
    void verbose(String directory);

    void warn(String fileName);

    void write(String line);

    void flush();

    void setDebugEnabled(boolean debugEnabled);
}
