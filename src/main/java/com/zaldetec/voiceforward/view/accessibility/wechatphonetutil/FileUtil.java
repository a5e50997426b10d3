/*
 * Copies image files out of the cache folder of the package com.tencent.mm into a public folder on
 * external storage, appending .jpg, and asks the media scanner to index each copy.
 * createWeChatImageCachePath computes the cache image directory once, when the class loads, and
 * getWeChatImageCachePath hands it out. saveCacheToImage copies only files whose name starts with
 * the prefix snsb and keeps an existing non-empty copy. saveCacheToImages copies any file and
 * overwrites the target. Both create the target folder on demand, and both print and swallow every
 * exception.
 */
package com.zaldetec.voiceforward.view.accessibility.wechatphonetutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    private static final String WE_CHAT_FILE_PATH_ROOTS = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Android/data/com.tencent.mm/cache/";

    /**
     * Static fields initialize in order, so this must stay below WE_CHAT_FILE_PATH_ROOTS, which
     * the helper reads. The value is null when no folder can be found.
     */
    private static final String WE_CHAT_IMAGE_CACHE_PATH = createWeChatImageCachePath();

    public static final String WE_CHAT_IMAGE_FILE_SAVE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/tencent/MicroMsg/WeiXin";

    private static final String WE_CHAT_IMAGE_CACHE_FILE_NAME_HEAD_STRING = "snsb";

    public static String getWeChatImageCachePath() {
        return WE_CHAT_IMAGE_CACHE_PATH;
    }

    public static void saveCacheToImage(String patch, Context context) {
        try {
            File path = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH);
            if (!path.exists()) {
                path.mkdirs();
            }

            // Takes the part after the last slash; with no slash, lastIndexOf gives -1 and the
            // whole string is kept. Example: /a/b/snsb_1 gives snsb_1, saved as snsb_1.jpg.
            String fileName = patch.substring(patch.lastIndexOf("/") + 1);
            if (fileName.startsWith(WE_CHAT_IMAGE_CACHE_FILE_NAME_HEAD_STRING)) {


                File oldFile= new File(patch);
                FileInputStream is = new FileInputStream(oldFile);

                File newFile = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH,
                        oldFile.getName()+".jpg");
                // An existing non-empty copy is not rewritten, but it is still rescanned; a
                // zero-length file at the target is overwritten.
                if (newFile.exists()&&newFile.length()!=0){
                    Log.d("printp", ">>>>----更新图片---s------>"+(newFile.getPath()));
                    MediaScannerConnection.scanFile(context, new String[] { newFile.getPath() }, null, null);
                    is.close();
                    return;
                }
                FileOutputStream os = new FileOutputStream(newFile);

                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                os.close();
                Log.d("printp", ">>>>----更新图片--------->"+(newFile.getPath()));

                MediaScannerConnection.scanFile(context, new String[] { newFile.getPath() }, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String createWeChatImageCachePath() {
        try {
            File file = new File(WE_CHAT_FILE_PATH_ROOTS);
            if (file.exists()) {
                File[] childrens = file.listFiles();
                if (childrens != null) {
                    String lastPath = null;
                    int length = childrens.length;
                    for (int i = 0; i < length; i++) {
                        File children = childrens[i];
                        String path = children.getAbsolutePath();
                        // Keeps the child with the longest absolute path; on a tie the first one
                        // listed wins because the test is strict. Example: children x and x1 give
                        // x1, so the result is root/x1/sns.
                        if (lastPath == null || lastPath.length() < path.length()) {
                            lastPath = path;
                        }
                    }
                    if (lastPath != null) {
                        return lastPath + "/sns";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveCacheToImages(String patch, Context context) {
        try {
            File path = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH);
            if (!path.exists()) {
                path.mkdirs();
            }

                File oldFile= new File(patch);

                File newFile = new File(WE_CHAT_IMAGE_FILE_SAVE_PATH,
                       oldFile.getName().contains(".jpg")?oldFile.getName():oldFile.getName()+".jpg");
                // Both streams close on leaving this block, before the media scanner is asked to
                // read the file.
                try (FileInputStream is = new FileInputStream(oldFile);
                     FileOutputStream os = new FileOutputStream(newFile)) {

                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                Log.d("printp", ">>>>----更新图片--------->"+(newFile.getPath()));

                MediaScannerConnection.scanFile(context, new String[] { newFile.getPath() }, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {

    }

}
