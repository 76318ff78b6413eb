/*
 * Each launcher stores what its result will need (isCrop, name, outputFile) and goes through
 * start, which records the request code in pendingRequest. The result then comes back through
 * onActivityResult and is sent on by that code. A crop is a second request chained from a photo
 * result: it replaces outputFile and remembers its origin in cropFrom, so the crop result reaches
 * the same callback as a photo taken or picked without cropping. The state is shared by all
 * launchers, so one instance serves one request at a time.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.elnora.hbzw.listener.MediaPickListener;

import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、相册、录像、选视频、选文件：打开系统界面，宿主界面的 onActivityResult 交回这里，
 * 结果以应用外部文件目录 media 下的文件路径交给 MediaPickListener（取不到时路径为空字符串）。
 * 网页的文件选择（X5 的 onShowFileChooser）设了 filePathCallback 时，选文件的结果交给它。
 */
public class MediaControlCenter {

    /**
     * The six codes run from 0x601 to 0x606 without gaps, and onActivityResult uses that range as
     * its first filter, so any new code must stay inside it.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x601;
    private static final int REQUEST_PHOTO_ALBUM = 0x602;
    private static final int REQUEST_CROP = 0x603;
    private static final int REQUEST_TAKE_VIDEO = 0x604;
    private static final int REQUEST_SELECT_VIDEO = 0x605;
    private static final int REQUEST_SELECT_FILE = 0x606;

    private Activity activity;
    private MediaPickListener listener;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * 拍照、录像、裁剪写入的文件
     */
    private File outputFile;
    private boolean isCrop;
    /**
     * 结果文件名（不含扩展名），为空时用时间
     */
    private String name;
    /**
     * 裁剪的图片来自拍照还是相册
     */
    private int cropFrom;
    /**
     * 这里发出、尚未交回的请求（一个界面可有几个 MediaControlCenter，各自只收自己的）
     */
    private int pendingRequest;

    public MediaControlCenter(Activity activity, MediaPickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    /**
     * 拍照
     *
     * @param isCrop  拍完是否裁剪
     * @param isFront 是否用前置摄像头
     * @param name    照片文件名，为空时用时间
     */
    public void goToTakePhoto(boolean isCrop, boolean isFront, String name) {
        this.isCrop = isCrop;
        this.name = name;
        // The file is made before the camera starts, so the camera writes into it; the result path
        // is later read from outputFile, not from the returned intent.
        outputFile = newFile(name, "jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, outputFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (isFront) {
            // Asks for the front camera with an extra that is not part of MediaStore's API, so
            // only camera apps that read it will use it.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        start(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 从相册选图片
     *
     * @param isCrop 选完是否裁剪
     * @param name   图片复制到应用目录时的文件名，为空时用时间
     */
    public void goToPhotoAlbum(boolean isCrop, String name) {
        this.isCrop = isCrop;
        this.name = name;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PHOTO_ALBUM);
    }

    /**
     * 录像
     */
    public void goToTakeVideo() {
        // The empty name always names the video by the current time.
        outputFile = newFile("", "mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, outputFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_TAKE_VIDEO);
    }

    /**
     * 选视频
     */
    public void selectVideo() {
        // Clears any name left by an earlier photo request, so copyToMediaDir names this copy by
        // the time.
        name = "";
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        start(intent, REQUEST_SELECT_VIDEO);
    }

    /**
     * 选文件
     */
    public void selectFile() {
        name = "";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        start(intent, REQUEST_SELECT_FILE);
    }

    /**
     * 宿主界面的 onActivityResult 全部交来，只处理这里发出的请求
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes from other components, such as PermissionUtils' 0x500, fall outside the range. A
        // result for a code this instance did not send, or a second result after pendingRequest
        // has been cleared, fails the last test.
        if (requestCode < REQUEST_TAKE_PHOTO || requestCode > REQUEST_SELECT_FILE || requestCode != pendingRequest) {
            return;
        }
        // Cleared before handling; crop() sets it again to REQUEST_CROP when a photo goes on to be
        // cropped.
        pendingRequest = 0;
        // When a web chooser is waiting, a selected file goes only to it, never to the listener,
        // and is not copied into the media directory.
        if (requestCode == REQUEST_SELECT_FILE && filePathCallback != null) {
            // 网页的文件选择必须回答一次，取消时回答 null
            Uri uri = data == null ? null : data.getData();
            filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && uri != null ? new Uri[]{uri} : null);
            filePathCallback = null;
            return;
        }
        // Any result other than OK, including a cancelled crop, reaches onCancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        Uri uri = data == null ? null : data.getData();
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (isCrop) {
                    // The origin passed here makes the later crop result go to onTakePhoto.
                    crop(outputFile, REQUEST_TAKE_PHOTO);
                } else {
                    listener.onTakePhoto(outputFile.getAbsolutePath());
                }
                break;
            case REQUEST_PHOTO_ALBUM:
                // The picked image is copied first, so the crop reads a file in the app's own
                // directory. If the copy fails, the path is "", the crop is skipped and the
                // listener receives "".
                String photoPath = copyToMediaDir(uri);
                if (isCrop && !TextUtils.isEmpty(photoPath)) {
                    crop(new File(photoPath), REQUEST_PHOTO_ALBUM);
                } else {
                    listener.onSelectPhoto(photoPath);
                }
                break;
            case REQUEST_CROP:
                // Here outputFile is the crop's output, set in crop(), not the original photo.
                if (cropFrom == REQUEST_TAKE_PHOTO) {
                    listener.onTakePhoto(outputFile.getAbsolutePath());
                } else {
                    listener.onSelectPhoto(outputFile.getAbsolutePath());
                }
                break;
            case REQUEST_TAKE_VIDEO:
                listener.onTakeVideo(outputFile.getAbsolutePath());
                break;
            case REQUEST_SELECT_VIDEO:
                listener.onSelectVideo(copyToMediaDir(uri));
                break;
            case REQUEST_SELECT_FILE:
                listener.onSelectFile(copyToMediaDir(uri));
                break;
            default:
                break;
        }
    }

    private void start(Intent intent, int requestCode) {
        pendingRequest = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 用系统裁剪界面把图片裁成正方形，写到新文件
     */
    private void crop(File source, int from) {
        cropFrom = from;
        // The crop writes to a new time-named file; the photo or album copy it reads from is kept
        // on disk.
        outputFile = newFile("", "jpg");
        Uri outputUri = FileUtils.getUriForFile(activity, outputFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileUtils.getUriForFile(activity, source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Putting the output Uri in ClipData as well lets the read and write grant flags below
        // also apply to it, not only to the source Uri.
        intent.setClipData(ClipData.newRawUri("", outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    /**
     * 应用外部文件目录 media 下的新文件
     */
    private File newFile(String name, String extension) {
        // An empty name falls back to the current time in milliseconds. For example, name "" with
        // extension "jpg" gives "<millis>.jpg"; an empty or null extension leaves the name with no
        // dot.
        String fileName = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        return new File(activity.getExternalFilesDir("media"), TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension);
    }

    /**
     * 把选中的内容复制到应用目录，返回路径；读不到时返回空字符串
     */
    private String copyToMediaDir(Uri uri) {
        if (uri == null) {
            return "";
        }
        String type = activity.getContentResolver().getType(uri);
        // Prefers the resolver's MIME type and falls back to the Uri text. Either lookup can yield
        // null, and the copy then gets no extension.
        String extension = type == null ? MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = newFile(name, extension);
        try {
            FileUtils.copy(activity.getContentResolver().openInputStream(uri), file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
