/*
 * Gathers device details and reports them to a remote service as a form POST. adddevices turns
 * each missing value into "0" and appends a RAM and storage summary to the model string through
 * getRAMInfo. It then sends the form asynchronously through OkHttp and only logs the reply.
 * getRAMInfo reads total memory from ActivityManager and, on API 18 and later, adds the capacity
 * of the first volume path that getStoragePath finds by reflection.
 */
package com.zhihu.matisse;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Devices {

    /**
     * These are indexes into the volume path array: the first path is treated as internal storage
     * and the second as external.
     */
    private static final int INTERNAL_STORAGE = 0;
    private static final int EXTERNAL_STORAGE = 1;

    /**
     * Null arguments become "0" so every form field is present. The model value gets the RAM
     * suffix only when it is non-null, so "X" becomes something like "X-RAM3.6 GB/…" while null
     * stays "0".
     */
    public static void adddevices(Context context, String android, String resolvingpower, String androidsystiem, String model,String appname,String versionname,String qundao,String jointype) {
        android     = android==null?"0":android;
        resolvingpower = resolvingpower==null?"0":resolvingpower;
        androidsystiem = androidsystiem==null?"0":androidsystiem;
        model           = model==null?"0":model+getRAMInfo(context);
        appname = appname==null?"0":appname;
        versionname = versionname==null?"0":versionname;
        qundao = qundao==null?"0":qundao;
        jointype = jointype==null?"0":jointype;

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("android", android);
        builder.add("resolvingpower", resolvingpower);
        builder.add("androidsystiem", androidsystiem);
        builder.add("model", model);
        builder.add("appname", appname);
        builder.add("versionname", versionname);
        builder.add("qundao", qundao);
        builder.add("joinType", jointype);
        FormBody formBody = builder.build();
        // The voiceforward.devices system property can override the target URL; otherwise the
        // built-in default is used.
        Request.Builder requestBuilder = new Request.Builder().url(System.getProperty("voiceforward.devices", "http://203.0.113.10:8746/service/adddevices")).post(formBody);
        // enqueue runs the call on OkHttp's worker threads, so this method returns before the
        // request completes.
        okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            // Network failures are swallowed, so the caller never learns that a send failed.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String result = response.body().string();
                Log.d("print", getClass().getSimpleName()+">>>>----记录激活数据--------->"+result);
            }
        });
    }

        /**
         * The result starts with "-RAM" because it is appended directly to the model name.
         */
        public static String getRAMInfo(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            long totalRam = mi.totalMem;
            // The storage part is added only from API 18, where StatFs offers getBlockSizeLong and
            // getBlockCountLong.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return  "-RAM" + Formatter.formatFileSize(context, totalRam) + "/"+getStorageInfo(context,INTERNAL_STORAGE);
            } else {
                return  "-RAM" + Formatter.formatFileSize(context, totalRam);
            }
        }

    public static String getStorageInfo(Context context, int type) {
        String filePath = getStoragePath(context, type);
        // Falls back to the fixed message when external storage is not mounted or no path was
        // found.
        if (isSDCardMount()&&!TextUtils.isEmpty(filePath)&&filePath!=null) {
            File file = new File(filePath);
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // Total capacity is block size times block count. For example, 4096 bytes × 1,000,000
            // blocks gives about 4 GB, formatted for the device locale.
            return "内存"+Formatter.formatFileSize(context, blockSize * totalBlocks);
        }

        return "无外置SD卡";
    }



    //判断内存卡是否存在
    public static boolean isSDCardMount() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getStoragePath(Context context, int type) {
        //得到存储管理器
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            //通过反射调用 getVolumePaths 获取存储路径
            String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths", null).invoke(sm, null);

            // Index 0 of the paths returned by the reflective getVolumePaths call is taken as
            // internal storage.
            if (type == INTERNAL_STORAGE) {
                //第一个路径认为是内部存储路径
                return paths[type];
            } else if (type == EXTERNAL_STORAGE) {
                //如果大于1个路径，认为是外部存储路径
                if (paths.length > 1) {
                    // A path is returned for external storage only when more than one path exists;
                    // otherwise the code falls through to null.
                    return paths[type];
                }
            }
        } catch (Exception e) {
            // A reflection failure, a null array or an empty array all end here and give null,
            // which getStorageInfo reports as no storage.
            e.printStackTrace();
        }
        return null;
    }
}
