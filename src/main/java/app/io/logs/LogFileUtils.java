/*
 * Static helpers over one log directory: listing and counting its regular files (subdirectories
 * are skipped), deleting files whose names contain mmap3, and picking files whose last-modified
 * time falls inside a start and end time given as strings. filterFilesByDate builds on
 * listLogFiles, which sizes its result with countFiles, so the directory is listed more than once
 * per call. Empty or unreadable paths give null, zero or no action, except that filterFilesByDate
 * throws on an empty path when both times are set.
 */
package app.io.logs;

import android.text.TextUtils;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LogFileUtils
{
  /**
   * 删除日志目录下名称含mmap3的文件
   *
   * @param logPath 日志的存储路径
   */
  public static void deleteMmapFiles(String logPath)
  {
    if (TextUtils.isEmpty(logPath))
    {
      return;
    }
    // listFiles returns null when the path is not a directory or cannot be read.
    File[] files = new File(logPath).listFiles();
    if (files == null)
    {
      return;
    }
    // Counts by listing the directory again; if there are no regular files, the method stops
    // early.
    int fileNum = countFiles(logPath);
    if (fileNum == 0)
    {
      return;
    }
    for (int i = 0; i < files.length; i++)
    {
      // Matches mmap3 anywhere in the name, and only for regular files, so directories are never
      // removed.
      if (files[i].isFile() && (files[i].getName().indexOf("mmap3") > -1))
      {
        files[i].delete();
      }
    }

  }

  /**
   * 获取日志目录下所有文件
   */
  public static File[] listLogFiles(String logPath)
  {
    if (TextUtils.isEmpty(logPath))
    {
      return null;
    }
    File[] files = new File(logPath).listFiles();
    if (files == null)
    {
      return null;
    }
    int fileNum = countFiles(logPath);
    if (fileNum == 0)
    {
      return null;
    }
    // Sized to the regular-file count so subdirectories are skipped; an empty directory gives null
    // rather than an empty array.
    File[] fileArray = new File[fileNum];
    int j = 0;
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isFile())
      {
        fileArray[j] = files[i];
        j++;
      }
    }
    return fileArray;
  }

  public static int countFiles(String logPath)
  {
    if (TextUtils.isEmpty(logPath))
    {
      return 0;
    }
    File[] files = new File(logPath).listFiles();
    if (files == null)
    {
      return 0;
    }
    int num = 0;
    for (int i = 0; i < files.length; i++)
    {
      if (files[i].isFile())
      {
        num++;
      }
    }
    return num;
  }


  /**
   * 根据文件修改时间筛选文件
   *
   * @param logPath   日志目录
   * @param startTime 开始时间
   * @param endTime   结束时间
   * @param unit      未使用
   * @return 文件列表
   */
  public static List<File> filterFilesByDate(String logPath, String startTime, String endTime, String unit)
  {
    // Checked before logPath, so blank times return null even when the path is also empty.
    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
    {
      return null;
    }
    if (TextUtils.isEmpty(logPath))
    {
      throw new NullPointerException("logPath must be not empty");
    }
    File[] files = listLogFiles(logPath);

    // 格式化开始时间
    SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    // Parsed with the default locale and time zone, then cut to whole seconds so it compares with
    // the file times below.
    long start = sdfStart.parse(startTime, new ParsePosition(0)).getTime() / 1000;
    // 格式化结束时间
    SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    long end = sdfEnd.parse(endTime, new ParsePosition(0)).getTime() / 1000;

    List<File> matchFiles = new ArrayList<>();
    // Null when listLogFiles found no regular files.
    if (files == null)
    {
      return null;
    }

    for (int i = 0; i < files.length; i++)
    {
      // Whole seconds on both sides: a file modified at 12,999 ms counts as 12 s, and both bounds
      // are inclusive, so a start and end of 12 s still match it.
      long changeTime = files[i].lastModified() / 1000;
      if (changeTime >= start && changeTime <= end)
      {
        matchFiles.add(files[i]);
      }
    }
    return matchFiles;
  }
}
