/*
 * A predefined project known by id and reference. Its project document arrives later through
 * setDocument, and its runtime Project may be held in loadedProject. Calls must come in order:
 * projectFile throws until setDocument has been called with the "project" key. documentKeys
 * advertises that single key.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.DocumentableWithKeys;
import com.talrerel.osmose.core.model.objects.runtime.Project;

import app.text.normalize.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PredefinedProject
    implements Serializable, DocumentableWithKeys {

    public static class PredefinedProjectTempData {
        public Long id;
        public String reference;
    }

    public Project loadedProject;

    private final long id;
    private final String reference;
    private Document projectFile;

    public PredefinedProject(
        PredefinedProjectTempData tempdata
    ) {
        // Unboxes the Long id, so a temp data object with a null id makes construction throw a
        // NullPointerException.
        this.id = tempdata.id;
        this.reference = tempdata.reference;
    }

    @Override public List<String> documentKeys() {
        return FILE_TYPES;
    }

    @Override public Pair<String, Long> getFileableInfo() {
        return new Pair<String, Long>("predefinedproject", this.id());
    }

    public final long id() {
        return this.id;
    }

    public final boolean isProjectLoaded() {
        return this.loadedProject != null;
    }

    public final Document projectFile() {
        if (projectFile != null) {
            return projectFile;
        }
        throw new IllegalStateException("Predefined project without associated file : " + this.id());
    }

    public final String reference() {
        return reference;
    }

    /**
     * Only the exact key "project" is accepted; any other key throws, and a null key fails on the
     * equals call. Storing a null document makes projectFile throw again.
     */
    @Override public void setDocument(String key, Document document) {
        if (key.equals("project")) {
            this.projectFile = document;
        }
        else {
            throw new IllegalArgumentException("Unsupported file type : " + key);
        }
    }

    private static final List<String> FILE_TYPES = new ArrayList<>();

    static{
        FILE_TYPES.add("project");
    }
}
