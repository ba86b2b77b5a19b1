/*
 * Describes one file part for a multipart upload: the form field name, the file name reported to
 * the server, and the content as either a File on disk or an in-memory byte array. Each
 * constructor fills only one content source, so the other getter returns null.
 */
package com.torsalix.intelligentpatrol.http;

import java.io.File;

public class FileParam {
    private String name;
    private String fileName;
    private File   uploadFile;
    private byte[] datas;

    public FileParam(String name, String fileName,
                     String uploadFilePath) {
        this(name, fileName, new File(uploadFilePath));
    }

    public FileParam(String name, String fileName,
                     byte[] datas) {
        this.name = name;
        this.fileName = fileName;
        this.datas = datas;
    }

    public FileParam(String name, String fileName, File uploadFile) {
        this.name = name;
        this.fileName = fileName;
        this.uploadFile = uploadFile;
    }

    public String getFieldName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public byte[] getDatas() {
        return datas;
    }
}
