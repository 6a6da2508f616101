/*
 * Splits a file into fixed-size slices and reads each slice's bytes and digest on demand. The
 * constructor opens the file and builds the slice list at once; loadSliceEtag then reads through
 * that open file, so close must be called when done. getMd5 computes the whole-file digest lazily
 * and caches it.
 */
package app.slice;

import digest.Md5Utils;
import app.util4.LogHelper;
import app.files.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 分片
 */

public class FileSlicer {
    public File file;
    public long fileLength = 0;
    public int sliceSize;
    public int sliceCount;

    public List<FileSlice> slices = null;
    public int sliceLimit;  // 最大支持分片数
    /**
     * Opened in createSlices and kept open for loadSliceEtag; only close releases it.
     */
    public RandomAccessFile randomAccessFile = null;
    public String md5 = null;

    public FileSlicer(File file, int sliceSize, int sliceLimit) {
        this.sliceCount = 0;
        this.file = file;
        this.sliceSize = sliceSize;
        this.sliceLimit = sliceLimit;
        slices = createSlices();
    }

    /**
     * Close errors are printed and swallowed, so this call never throws.
     */
    public void close() {
        if(randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The digest is computed only while md5 is empty per StringUtils.isEmpty; on an IOException it
     * is left unchanged and the method returns it as it stands.
     */
    public String getMd5() {
        if(StringUtils.isEmpty(md5)) {
            try {
                md5 = Md5Utils.fileMd5(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    public List<FileSlice> createSlices(){
        try {
            randomAccessFile = new RandomAccessFile(file,"r");
        } catch (FileNotFoundException e) {
            LogHelper.logInfo("CNCLog","file not found : "+file);
            return null;
        }
        try {
            fileLength = randomAccessFile.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rounds up by adding sliceSize minus one. Example: length 10 and sliceSize 4 give 13 / 4
        // = 3 slices. An empty file, or one whose length could not be read, gives 0 slices and a
        // null list.
        sliceCount = (int) ((fileLength + sliceSize -1 )/sliceSize);
        if(sliceCount == 0) {
            return null;
        }

        List<FileSlice> list = new ArrayList<>(sliceCount);
        for(int i=0; i< sliceCount; i++) {
            FileSlice s = new FileSlice();
            // Offsets are multiples of sliceSize: 0, 4 and 8 in the example above.
            s.setOffset(sliceSize*i);
            if(i < sliceCount -1) {
                s.setSize(sliceSize);
            } else {
                // Only the last slice can be shorter. With length 10 and size 4 it gets 10 % 4 = 2
                // bytes; with length 8 the remainder is 0, so it gets the full 4.
                if( fileLength % sliceSize == 0) {
                    s.setSize(sliceSize);
                } else {
                    s.setSize((int) (fileLength % sliceSize));
                }
            }
            s.setState(0);
            list.add(s);
        }
        return list;

    }

    /**
     * Reads the slice's bytes from the open file, then stores them with their digest in the slice.
     * A slice whose data is already set is skipped.
     */
    public void loadSliceEtag(FileSlice slice) {
        if(slice.getData() != null) {
            // 已经计算好了
            return;
        }
        // The buffer is the full slice size, and the slice keeps it afterwards, so each loaded
        // slice holds its bytes in memory.
        byte[] data = new byte[slice.getSize()];
        try {
            randomAccessFile.seek(slice.getOffset());
            randomAccessFile.read(data,0,slice.getSize());
            LogHelper.logDebug("FileSliceManager",
                    "offset : "+slice.getOffset()+"; slice size : "+slice.getSize());
        } catch (Exception e) {
            e.printStackTrace();
            // On a seek or read failure the slice keeps null data and etag, so a later call will
            // try again.
            return;
        }
        String etag = Md5Utils.bytesMd5(data);
        LogHelper.logError("FileSliceManager",slice.getIndex()+" etag "+etag);
        slice.setEtag(etag);
        slice.setData(data);
    }

    public long getFileLength() {
        return fileLength;
    }

    public int getSliceLimit() {
        return sliceLimit;
    }

    public List<FileSlice> getSlices() {
        return slices;
    }
}
