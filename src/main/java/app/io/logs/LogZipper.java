/*
 * Writes a list of files into one zip archive, one entry per file, and deletes single files. Entry
 * names come from file names, with a numeric prefix added when a name is already taken. A file
 * that fails to open or read is logged and skipped while the rest continue, and true comes back
 * once the archive stream closes without error.
 */
package app.io.logs;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogZipper
{

  public static boolean compressFiles(List<File> files, File targetFile)
  {
    //标记entry是否重复了
    Set<String> entrySet = new HashSet<>(files.size());
    // Copy buffer shared by all files; each read moves at most 1024 bytes.
    byte[] buffer = new byte[1024];
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(targetFile)))
    {

      // 遍历每一个文件
      for (int i = 0; i < files.size(); i++)
      {
        File currentFile = files.get(i);
        try (FileInputStream fis = new FileInputStream(currentFile))
        {
          String entryName = currentFile.getName();
          // The prefix starts from the file's index. Example: at index 2, a second a.log becomes
          // 102_a.log, and if that is taken too, 202_a.log.
          int count = i;
          //防止同名文件重复
          while (!entrySet.add(entryName))
          {
            //entry重复了，步长为100
            count += 100;
            entryName = count + "_" + currentFile.getName();
          }
          // 创建一个新的zip entry
          ZipEntry zipEntry = new ZipEntry(entryName);
          // The name has already been reserved in entrySet, so no two entries share a name.
          zos.putNextEntry(zipEntry);
          // 读取输入文件的内容并写入zip文件
          int length;
          while ((length = fis.read(buffer)) > 0)
          {
            zos.write(buffer, 0, length);
          }

        } catch (Exception e)
        {
          //如果当前文件出错了，还接续其他文件
          Log.e("CompressUtil", "compressFiles, current file error e = " + e.toString());
        } finally
        {
          // 关闭当前zip entry
          zos.closeEntry();
        }
      }

      // Reached even when some files were skipped by the inner catch.
      return true;
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    // False when creating, writing or closing the archive itself fails.
    return false;
  }

  public static boolean deleteFile(String targetFilePath)
  {
    File file = new File(targetFilePath);
    // Only an existing regular file is deleted; directories and missing paths give false.
    if (file.isFile() && file.exists())
    {
      file.delete();
      // True means the path was an existing regular file when checked.
      return true;
    }
    return false;
  }

}
