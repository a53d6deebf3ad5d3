package com.manager.file;

import com.manager.file.query.FileLoader;

/**
 * Receives the files found by FileQueries on the main thread. It is the same callback FileLoader
 * hands its results to, so one listener serves both.
 */
public interface FileListener extends FileLoader.Callback {
}
