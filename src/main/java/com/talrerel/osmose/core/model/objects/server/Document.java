/*
 * Immutable record of a stored file: database and server ids, url, size, position, modification
 * time, file type, and the owner entity it belongs to. Two static helpers filter a list by file
 * type and decide whether a type pair should use a compressed download. copyWithUrl makes a new
 * record that differs only in url.
 */
package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Document object: stores the data about a document.<br/>
 *
 */
public class Document implements Serializable {
    /* -------------------------------------------  Fields  ----------------------------------------------------------- */
    private final long dbId;
    /**
     * Separate from dbId, which is the row id in the local database.
     */
    private final long serverId;
    private final String url;
    private final long size;
    private final long position;
    private final long modifiedDate;
    private final String fileType;
    private final long fileableId;
    private final String fileableType;
    private final String directory;
    private final boolean isDownloaded;

    /**
     * Takes every field in declaration order; all of them are final.
     */
    public Document(final long dbId, final long serverId, final String url, final long size, final long position, final long modifiedDate, final String fileType, final long fileableId, final String fileableType, final String directory, final boolean isDownloaded) {
        this.dbId = dbId;
        this.serverId = serverId;
        this.url = url;
        this.size = size;
        this.position = position;
        this.modifiedDate = modifiedDate;
        this.fileType = fileType;
        this.fileableId = fileableId;
        this.fileableType = fileableType;
        this.directory = directory;
        this.isDownloaded = isDownloaded;
    }

    /* ----------------------------------------------- Static methods  ------------------------------------------------ */
    public static List<Document> documentsFor(final List<Document> documents, final String type) {
        // A new list is returned, so the input list is never changed.
        final List<Document> filtered = new ArrayList<>();
        for (final Document doc : documents) {
            // An exact, case-sensitive match. A null type matches nothing, and a document whose
            // fileType is null makes this line throw.
            if (doc.fileType.equals(type)) filtered.add(doc);
        }
        return filtered;
    }

    /**
     * Example: zip on with fileType "bin" and fileableType "accessory" gives true; a "model" whose
     * fileableType is "category" gives false. All three conditions must hold.
     */
    public static boolean useCompressedFile(final boolean zipActivated, final String fileType, final String fileableType) {
        return zipActivated
                && (fileType.equals("model") || fileType.equals("bin"))
                && (fileableType.equals("structure") || fileableType.equals("accessory"));
    }

    /* ------------------------------------------------ Getters  ------------------------------------------------------ */
    public final Document copyWithUrl(final String url) {
        // Every other field is carried over, including isDownloaded and dbId.
        return new Document(dbId, serverId, url, size, position, modifiedDate, fileType, fileableId, fileableType, directory, isDownloaded);
    }

    public long dbId() {
        return this.dbId;
    }

    public String directory() {
        return this.directory;
    }

    public String fileType() {
        return this.fileType;
    }

    public long fileableId() {
        return this.fileableId;
    }

    public String fileableType() {
        return this.fileableType;
    }

    public final boolean isDownloaded() {
        return isDownloaded;
    }

    public long modifiedDate() {
        return this.modifiedDate;
    }

    public long position() {
        return this.position;
    }

    public long serverId() {
        return this.serverId;
    }

    public long size() {
        return size;
    }

    /**
     * Lists only some fields, leaving out ids, size, position, date and directory.
     */
    @Override
    public String toString() {
        return "Document{" +
                "serverId=" + serverId +
                ", url='" + url + '\'' +
                ", fileType='" + fileType + '\'' +
                ", fileableType='" + fileableType + '\'' +
                ", fileableId=" + fileableId +
                ", isDownloaded=" + isDownloaded +
                '}';
    }

    public String url() {
        return this.url;
    }
}
