/*
 * Appends one line to Log.txt inside a caller-named subdirectory of AppStorage.baseDir, creating
 * the directory when it is absent, and returns true on success or false if any exception occurs.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public class LogWriter {

        public boolean appendLog(String logSubdir, String logMessage) {
            try {
                // 生成日志目录
                final String dirPath = AppStorage.baseDir + "/" + logSubdir;

                final File dir = new File(dirPath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // 生成日志文件
                final String filename = "Log.txt";
                final File file = new File(dir, filename);

                // 写日志
                try (final FileOutputStream os = new FileOutputStream(file, true)) {
                // Each entry starts on a new line, prefixed by the subdirectory name;
                // appendLog("scan", "ok") writes "\nscan,  ok" with two spaces.
                final String log = "\n" + logSubdir/*日志名字为文件夹名字*/ + ",  " + logMessage;
                os.write(log.getBytes());

                os.flush();
                os.close();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

}
