package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.application.DirectoryType;
import com.talrerel.osmose.core.model.objects.server.Document;

import java.io.FileNotFoundException;
import java.util.List;

/** File access of the model: local copies of documents, working directories and plain files. */
public interface FileApp {
  /** Absolute path of the directory of that type; the directory exists on return. */
  String directoryFor(DirectoryType directoryType);

  /** Local path of the document, downloading it first when it is missing. */
  String file(Document document);

  /** Local path of the document; downloads it only when download is true. */
  String file(Document document, boolean download);

  /** Absolute path of the file of that name in the directory. */
  String file(String directory, String fileName);

  /** Absolute path of the file of that name in the directory of that type. */
  String fileFor(DirectoryType directoryType, String andFileName);

  /** The absolute path when the file exists, null otherwise (also for a null path). */
  String fileIfExist(String path);

  /** Local path of the document when it is already on disk, without downloading it. */
  String fileNoDownload(Document document);

  /** Local path of the document when it is on disk, its url otherwise. */
  String filePathOrUrl(Document document);

  /** Absolute paths of the files of the directory with that extension. */
  List<String> listFiles(String directory, String extension);

  /** Opens a new text file at path, replacing any file there. */
  FileStream createFileStream(String path) throws FileNotFoundException;

  /** Downloads url to the file; documentId, when known, names the document in errors. */
  void download(Long documentId, String url, String absoluteFilePath);

  /**
   * Deletes previousPath and moves the file newUrl to newFileTarget. Returns the new path, or null
   * when there is no new file or it could not be moved.
   */
  String updateUniqueFile(String previousPath, String newUrl, String newFileTarget);

  /** Copies input to output and returns the path of the copy. */
  String copyFile(String input, String output);

  /** Deletes the file or directory at path, if there is one. */
  void deleteIfExist(String path);

  /** Deletes the file or directory (with its content) at path. */
  void delete(String file);

  void writeStringToFile(String file, String content);

  /** Zips the content of the directory into outputFile. */
  void createZip(String directory, String outputFile);

  /** Empties the caches of downloaded files. */
  void clearFileCache();

  /** The stored document of that id, or null. */
  Document documentForId(long id);

  /** Whether downloads fetch the files (false: only check that their urls answer). */
  boolean needsRealDownload();
}
