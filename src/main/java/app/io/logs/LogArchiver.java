/*
 * Exposes instance methods that pass straight through to the static helpers in LogZipper and
 * LogFileUtils, to zip, date-filter and delete log files.
 */
package app.io.logs;

import java.io.File;
import java.util.List;

public class LogArchiver
{

  public boolean compressFiles(List<File> files, File targetFile)
  {
    return LogZipper.compressFiles(files, targetFile);
  }

  public List<File> filterFiles(String logPath, String startTime, String endTime, String unit)
  {
    return LogFileUtils.filterFilesByDate(logPath, startTime, endTime, unit);
  }

  public boolean deleteFile(String filePath)
  {
    return LogZipper.deleteFile(filePath);
  }
}
