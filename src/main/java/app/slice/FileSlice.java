/*
 * Data holder for one piece of a file: its offset, size, index, state, loaded bytes and their
 * digest. FileSlicer fills offset, size and state when it splits the file, and sets etag and data
 * together in loadSliceEtag. A non-null data value marks the slice as already loaded.
 */
package app.slice;

/**
 * 文件分片
 */
public class FileSlice {
    public int size;       // 分片大小
    public String etag = null;     // 分片 md5
    public String key = "dsfjsdf";
    public long offset;    // 离起始位置的偏移大小
    public int index;      // 第index 片
    public byte[] data;    // 保存二进制数据
    public int state;      // 分片的状态

    public int getSize() {
        return size;
    }

    public String getEtag() {
        return etag;
    }

    public String getKey() {
        return key;
    }

    public long getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setData(byte[] binary) {
        this.data = binary;
    }

    public void setState(int state) {
        this.state = state;
    }
}
