/*
 * Opens a file in an app the user picks from a chooser; the MIME type comes from the file name's
 * extension.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能打开该类型的应用打开文件
 */
public class OpenFileUtils {

    private OpenFileUtils() {
    }

    /**
     * @param filePath 文件路径，类型由扩展名决定，认不出时为 * / *
     */
    public static void openFile(Context context, String filePath) {
        File file = new File(filePath);
        // Without a dot, lastIndexOf gives -1, so the whole lower-cased name is looked up.
        // "Report.PDF" gives "pdf".
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUtils.getUriForFile(context, file), type == null ? "*/*" : type);
        context.startActivity(Intent.createChooser(intent, "打开文件"));
    }
}
