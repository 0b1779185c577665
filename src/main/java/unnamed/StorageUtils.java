/*
 * Static helpers for download file checks: MD5 digests of files and strings, comparing a file's
 * digest with an expected one, free-space checks through StatFs, and whether a path is writable
 * given external-storage mount state and, from API 23, runtime read and write permissions.
 * verifyFileMd5 builds on computeFileMd5, hasEnoughSpace on getAvailableBytes and canWriteTo on
 * hasStoragePermissions; no state is kept between calls.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件存储工具类
 */
public class StorageUtils {

    /**
     * 计算文件的MD5字符串
     * @param f 计算的文件
     * @return MD5字符串
     */
    public static String computeFileMd5(File f) {
        // Stays null when MD5 is unavailable or the file can't be opened, which verifyFileMd5
        // treats as a failed check.
        String MD5 = null;
        MessageDigest digest = null;
        FileInputStream in = null;
        // The file is streamed in 8 KB chunks, so large files are never held whole in memory.
        byte buffer[] = new byte[8192];
        int len;
        int BMP_16 = 16;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e ("MD5", "Exception while getting digest", e);
            return MD5;
        }
        try {
            in = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            Log.e ("MD5", "Exception while getting FileInputStream", e);
            return MD5;
        }
        try {
            // read returns -1 at end of file, which ends the loop; a return of 0 would end it too.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            byte[] encryption = digest.digest();
            // BigInteger with signum 1 reads the 16 digest bytes as an unsigned number; its hex
            // form drops leading zeros, so it is left-padded with spaces to 32 characters and the
            // spaces turned into zeros. Example: a digest whose first byte is 0x0a prints as 31
            // hex digits and is padded back to start with "0a".
            MD5 = String.format ("%32s", new BigInteger(1, encryption).toString(BMP_16)).replace(' ', '0');
        } catch (IOException e) {
            // A read failure is thrown unchecked instead of returned as null; the finally block
            // still closes the stream first.
            throw new RuntimeException ("Unable to process file for MD5", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e ("MD5", "Exception on closing MD5 input stream", e);
            }
        }
        return MD5;
    }

    /**
     * 计算字符串的MD5值
     * @param string 计算的字符串
     * @return MD5字符串
     */
    public static String computeStringMd5(String string) {
        // On NoSuchAlgorithmException this returns the empty string, whereas computeFileMd5
        // returns null.
        String MD5 = "";
        try {
            //获取 MessageDigest 对象，参数为 MD5 字符串，表示这是一个 MD5 算法
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //update(byte[])使用指定的 byte 数组更新摘要。
            digest.update(string.getBytes());
            //digest()通过执行诸如填充之类的最终操作完成哈希计算。
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // 字节数组转换为 十六进制 数
            for (byte aMessageDigest : messageDigest) {
                // & 0xFF turns the signed byte into 0–255 before conversion; each byte yields one
                // or two hex characters with no padding, so byte 0x05 appends "5".
                String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
                hexString.append(shaHex);
            }
            MD5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return MD5;
    }

    /**
     * 判断一份文件所在磁盘容量是否比它的大
     * @param fileSize 文件大小
     * @param path 文件在本机存储设备的路径
     * @return true:文件所在磁盘容量比文件大
     *         false:文件所在磁盘容量比文件小
     */
    public static boolean hasEnoughSpace(long fileSize, String path) {
        // Strictly greater: if free space exactly equals fileSize the result is false.
        long size = getAvailableBytes(path);
        return size > fileSize;
    }

    /**
     * 判断SDK版本高于Marshmallow下存储卡读写权限是否有打开
     * @param context 上下文对象
     * @return true:有打开
     *         false:未打开
     */
    @TargetApi(23)
    public static boolean hasStoragePermissions(Context context) {
        // Both permissions must be granted; canWriteTo calls this only on API 23 and above.
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, context) &&
                hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context);
    }

    /**
     * 向一个路径写入是否具备条件
     * @param context 上下文对象
     * @param path 文件在本机存储设备的路径
     * @return true:具备
     *         false:条件不足，不可以写
     */
    public static boolean canWriteTo(Context context, String path) {
        // 先判断是不是存储卡为存储路径
        if (path.contains(Environment.getExternalStorageDirectory().getPath())) {
            // 判断路径存储卡是否是挂载着的
            boolean isSDCardMounted = Environment.MEDIA_MOUNTED.equals(
                    Environment.getExternalStorageState());
            // 如果SDK大于23，即Marshmallow，需要判断有否权限
            if (Build.VERSION.SDK_INT >= 23) {
                return isSDCardMounted && hasStoragePermissions(context);
            }

            // Below API 23 storage permissions are granted at install time, so mount state is the
            // only runtime condition.
            return isSDCardMounted;
        }

        // Paths that don't contain the external-storage root are reported writable without any
        // check.
        return true;
    }

    /**
     * 判断是否有指定的权限开启
     * @param permission 指定的权限
     * @param context 上下文对象
     * @return true:有权限
     *         false:无权限
     */
    private static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 确认文件md5有效性
     * @param md5String 被验证的md5值
     * @param updateFile 需要验证的文件
     * @return 是否验证通过
     */
    public static boolean verifyFileMd5(String md5String, File updateFile){
        boolean result = false;
        // An empty expected digest or a null file fails without hashing anything.
        if (!TextUtils.isEmpty(md5String) && updateFile != null) {
            String calculatedDigest = computeFileMd5(updateFile);
            if (calculatedDigest == null) {
                Log.e("MD5", "calculatedDigest null");
                return false;
            }

            Log.v("MD5", "Calculated digest: " + calculatedDigest);
            Log.v("MD5", "Provided digest: " + md5String);
            // Case-insensitive, so an uppercase expected digest still matches the lowercase hex
            // from computeFileMd5.
            result = calculatedDigest.equalsIgnoreCase(md5String);
        } else {
            Log.e("MD5", "MD5 string empty or updateFile null");
        }
        return result;
    }
    /**
     * 获取指定路径所在存储空间的可用大小（可用block个数*blockSize）
     * @param path 存储空间的路径
     * @return 可用大小
     */
    private static long getAvailableBytes(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Bytes available to the app, as block size times available blocks; for example 4096-byte
        // blocks × 1,000 available gives 4,096,000.
        return blockSize * availableBlocks;
    }
}
