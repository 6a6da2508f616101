/*
 * Checks a key against the first field of a `record.txt` file kept in a given directory.
 * readRecordKey reads that file through FileUtils and returns the part before a single ';'. It
 * returns an empty string when the file is absent or the text does not split into exactly two
 * parts. isRecordMatch and verifyRecord both compare that key case-insensitively, and verifyRecord
 * also reports the outcome to an optional listener.
 */
package app.filecheck;

import android.text.TextUtils;

import java.io.File;

import app.cache.manager.FileUtils;
import app.callback4.OutputListener;

/**
 * 记录校验的工具类
 */
public class RecordChecker {

    /**
     * 密匙是否对上
     */
    public static boolean isRecordMatch(String paramKey, String recordPath){
        final String recordKey = readRecordKey(recordPath);
        // An empty stored key never matches, so a missing or malformed file fails even when
        // paramKey is empty.
        return !TextUtils.isEmpty(recordKey) && recordKey.equalsIgnoreCase(paramKey);
    }

    /**
     * 密匙一致才回调成功
     * @return 密匙是否一致
     */
    public static boolean verifyRecord(String paramKey,String recordPath,OutputListener callback){
        final String recordKey = readRecordKey(recordPath);
        if(!TextUtils.isEmpty(recordKey) && recordKey.equalsIgnoreCase(paramKey)){
            // A match calls onOutput with the directory path. A mismatch calls onStart instead, so
            // the listener hears exactly one of the two.
            if(callback != null) callback.onOutput(recordPath);
            return true;
        }
        if(callback != null) callback.onStart();
        return false;
    }

    /**
     * 读取在目录下记录文件的内容
     */
    public static String readRecordKey(String recordPath) {
        final String recordName = "record.txt";

        final String recordUrl = recordPath + File.separator + recordName;
        final File content = new File(recordUrl);
        if (!content.exists()) {
            return "";
        }
        String mainText = FileUtils.readText(recordUrl);
        String[] characters = mainText.split(";");
        // For example, "abc;123" yields "abc", while "abc", "a;b;c" and "abc;" yield "".
        // String.split drops trailing empty strings, so "abc;" gives one part.
        if (characters.length == 2) {
            return characters[0];
        } else {
            return "";
        }
    }
}
