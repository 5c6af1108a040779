/*
 * Lists the kinds of directories the application tells apart, with no attached values.
 */
package com.talrerel.osmose.core.model.enums.application;

public enum DirectoryType {
    CACHE,
    USER_CAPTURE,
    USER_CAPTURE_MASK,
    PROJECT_SCREENSHOT,
    SCRIPT_RESULTS,
    SCRIPT_MAIN_FOLDER,
    TEMP
}
