/*
 * Static file helpers: copying a file or stream, recursive deletion, emptying the app's caches,
 * Base64-encoding a file, and building a Uri that other apps can open. Both copy methods share the
 * private buffer loop with the Base64 encoder. IO failures are logged and turned into return
 * values, not thrown, except by the stream copy.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：复制、删除、清缓存、Base64 编码、分享用的 Uri
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 7.0起通过 FileProvider（authority 为 包名.fileprovider）给出 content Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        // From Android 7.0 on, file Uris cannot be passed to other apps, so a FileProvider content
        // Uri is returned there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 把文件复制到应用的缓存目录，返回副本路径；读不到原文件时副本不存在，上传它会报 FileNotFoundException
     */
    public static String copy(Context context, String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // The copy is named from the current time plus the source's extension, so "/a/photo.jpg"
        // at 12345 ms becomes cacheDir/12345.jpg, and a name without a dot gets no extension; two
        // copies made in the same millisecond share a name.
        File target = new File(context.getCacheDir(), System.currentTimeMillis() + (dot < 0 ? "" : name.substring(dot)));
        try {
            // A missing source raises FileNotFoundException, an IOException, so it is caught here
            // and the path is still returned.
            copy(new FileInputStream(filePath), target);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target.getAbsolutePath();
    }

    /**
     * 把流写到文件，写完关闭流
     */
    public static void copy(InputStream in, File target) throws IOException {
        // Declaring the passed stream as a resource means it is closed too, so callers must not
        // reuse it.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            write(input, out);
        }
    }

    private static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 only at end of stream; each pass writes only the n bytes actually read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * 删除文件，文件夹连同其内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // a directory that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored, so a failure leaves the file silently.
        file.delete();
    }

    /**
     * 清除应用的内部和外部缓存目录中的内容
     */
    public static void clearCacheFiles(Context context) {
        // Only the contents are removed; the cache directories themselves stay, and a null
        // external cache directory is skipped.
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
    }

    /**
     * 文件内容的 Base64 编码（不换行）；读不到时返回空字符串
     */
    public static String encodeBase64File(String filePath) {
        // The whole file is read into memory before encoding, so memory use grows with file size.
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            write(in, out);
            // NO_WRAP yields one line with no breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
