package filestrategy

import com.liulishuo.okdownload.core.file.ProcessFileStrategy

/**
 * The app's file strategy for OkDownload's output files.
 */
class AppProcessFileStrategy : ProcessFileStrategy()
