/*
 * Holds a file's name and id in mutable public fields, both starting as empty strings. toString
 * prints them under the keys file_name and file_id.
 */
package upload.result;

public class FileInfo {
    public String fileName = "";
    public String fileId = "";

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "file_name='" + fileName + '\'' +
                ", file_id='" + fileId + '\'' +
                '}';
    }
}
