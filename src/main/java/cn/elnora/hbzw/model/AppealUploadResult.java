/*
 * Holds the details returned for one uploaded file (fileName, fileNameFormer, filePath, fileType,
 * size and uid) as plain fields with no checks or defaults.
 */
package cn.elnora.hbzw.model;

public class AppealUploadResult {
    private String fileName;
    private String fileNameFormer;
    private String filePath;
    private String fileType;
    /**
     * size is an int, so values above 2147483647 cannot be held, and it reads 0 when never set.
     */
    private int size;
    private String uid;

    public String getFileName() {
        return fileName;
    }

    public String getFileNameFormer() {
        return fileNameFormer;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public int getSize() {
        return size;
    }

    public String getUid() {
        return uid;
    }

    public void setFileName(String str) {
        this.fileName = str;
    }

    public void setFileNameFormer(String str) {
        this.fileNameFormer = str;
    }

    public void setFilePath(String str) {
        this.filePath = str;
    }

    public void setFileType(String str) {
        this.fileType = str;
    }

    public void setSize(int i) {
        this.size = i;
    }

    public void setUid(String str) {
        this.uid = str;
    }
}
