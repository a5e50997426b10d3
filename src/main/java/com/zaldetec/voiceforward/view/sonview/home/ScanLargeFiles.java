/*
 * Gathers voice files from the com.tencent.mm MicroMsg folder in shared storage on a background
 * thread and returns their paths newest first. doInBackground reaches that folder as a
 * DocumentFile tree, collects files whose names contain ".amr" or ".mp3" into listurl, and copies
 * each into an app cache folder. It then walks that cache with plain File access into voicelist,
 * sorts it and returns it, and onPostExecute hands the result to the listener. The result is null
 * when the folder is not a directory or anything throws. setcontent must be called before execute,
 * since the tree lookup and the copies both use that Context.
 */
package com.zaldetec.voiceforward.view.sonview.home;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanLargeFiles extends AsyncTask<Void, String, List<String>> {
    OnScanLargeFilesListener mOnScanLargeFilesListener;
    /**
     * The tree URI built from this path assumes the storage root is /storage/emulated/0/, since
     * that prefix is what getDoucmentFile strips.
     */
    private String mPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Android/data/com.tencent.mm/MicroMsg";
    private Context context;
    List<String> voicelist=new ArrayList<>();
    private List<PathUri> listurl=new ArrayList<>();

    public ScanLargeFiles(OnScanLargeFilesListener mOnScanLargeFilesListener) {
        this.mOnScanLargeFilesListener = mOnScanLargeFilesListener;
    }

    public ScanLargeFiles setcontent(Context context){
        this.context=context;
        return this;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        File f = new File(mPath);
        DocumentFile doucmentFile = getDoucmentFile(context,f.getAbsolutePath());
        try {
            if (doucmentFile.isDirectory()) {
                // Copy the voice files reachable through the document tree into the cache, then scan the cache
                getwechatpath(doucmentFile);
                for(PathUri pathUri:listurl){
                    copyFileByUri(pathUri,context);
                }
                // Walks the whole cache folder, so copies left by earlier scans are returned along
                // with this run's.
                File cache=new File(context.getExternalCacheDir()+"/cache");
                getwechatpaths(cache);
                // Sorted by last-modified second, descending, using the cache copies' times, which
                // copyFileByUri sets to the WeChat files' own. Collections.sort is stable, so ties
                // keep scan order.
                Collections.sort(voicelist, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Whole seconds are compared: for o1 at 3999 ms and o2 at 5000 ms, m1 is 3
                        // and m2 is 5, so the result 2 puts o2 first.
                        int m1=(int)(new File(o1).lastModified()/ 1000);
                        int m2=(int)(new File(o2).lastModified()/ 1000);
                        return m2-m1;
                    }
                });
                return voicelist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onPostExecute(List<String> list) {
        if (mOnScanLargeFilesListener != null)
            mOnScanLargeFilesListener.onScanCompleted(list);
    }

    public interface OnScanLargeFilesListener {
        public void onScanCompleted(List<String> files);

    }

    /**
     * Matching is a substring test on the whole path, so a name such as a.amr.bak also counts;
     * directories with null or empty listings are skipped.
     */
    public void getwechatpaths(File file){
        if (file.isFile()){
            if(file.getPath().contains(".amr") || file.getPath().contains(".mp3")){
                voicelist.add(file.getPath());
            }
        }
        if (file.isDirectory()){
            File files[] = file.listFiles();
            if (files != null && files.length != 0) {
                for (File item : files) {
                    getwechatpaths(item);
                }
            }
        }
    }


    /**
     * Same walk over the document tree but testing only the name; each match keeps name, URI and
     * last-modified time for the later copy and timestamp.
     */
    public void getwechatpath(DocumentFile file){
        if (file.isFile()){
            if(file.getName().contains(".amr") || file.getName().contains(".mp3")){
                Log.d("print",getClass().getSimpleName()+">>>>------------->"+file.getUri());
                listurl.add(new PathUri(file.getName(),file.getUri(),file.lastModified()));
            }
        }
        if (file.isDirectory()){
            DocumentFile files[] = file.listFiles();
            if (files != null && files.length != 0) {
                for (DocumentFile item : files) {
                    getwechatpath(item);
                }
            }
        }
    }

    /**
     * After a trailing slash and the "/storage/emulated/0/" prefix are removed, the remaining
     * slashes become %2F, so "/storage/emulated/0/Android/data/x/" yields document id
     * primary%3AAndroid%2Fdata%2Fx under the Android/data tree.
     */
    public static DocumentFile getDoucmentFile(Context context,String path){
        if (path.endsWith("/"))
            path=path.substring(0,path.length()-1);
        String relative=path.replace("/storage/emulated/0/","").replace("/","%2F");
        return DocumentFile.fromTreeUri(context,Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A"+relative));
    }

    /**
     * Builds the same URI text as getDoucmentFile but returns it without opening it.
     */
    public String changeToUri(String absolutePath){
        if (absolutePath.endsWith("/"))
            absolutePath=absolutePath.substring(0,absolutePath.length()-1);
        String path=absolutePath.replace("/storage/emulated/0/","").replace("/","%2F");
        return "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A"+path;
    }

    /**
     * Copies are keyed by file name alone in one flat folder, so same-named files from different
     * subfolders share one copy. An existing non-empty copy is left as it is and not read again.
     */
    private  void copyFileByUri(PathUri pathUri,Context context) {
        try (InputStream is = context.getContentResolver().openInputStream(pathUri.getUri())) {
            String name=pathUri.getName();
            String mycachedirectory=context.getExternalCacheDir()+"/cache";

            File dir=new File(mycachedirectory);
            if (!dir.exists())
                dir.mkdir();

            File file=new File(mycachedirectory,name);
            if (file.exists()&&file.length()!=0){
                return;
            }else {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    byte[] bt = new byte[2048];
                    while ((len = is.read(bt)) != -1) {
                        fos.write(bt, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    // A copy cut off midway is not kept, or later scans would skip it as done.
                    file.delete();
                    throw e;
                }
                // Set after the output stream has closed, so no later write can reset the
                // timestamp the sort relies on.
                file.setLastModified(pathUri.getLastModified());
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so that file is simply missing from the cache
            // and the loop moves on to the next one.
            e.printStackTrace();
        }
    }
}
