/*
 * Backs up and restores the app's database by copying the whole file between its database path and
 * a file of the same name at the root of external storage. doIt is the entry point. Only when both
 * storage permissions are granted does it run beiFen (bh equal to 1) or huanYuan (any other
 * value). Otherwise it requests the permissions with request code 1, first showing a rationale
 * dialog when the system asks for one, and it never resumes the operation afterwards. The context
 * must be an Activity, because it is cast for the permission calls and the dialog.
 */
package com.zaldanor.dailytodo.mytool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mydata.DataLab;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

//备份还原，可以直接调用doIt方法
public class BeifenHuanyuan {
    private Context context;
    private DataLab dataLab;
    private Resources resources;
    private File dbFile,backup;
    private String  exportDir;
    private Activity act;

    public BeifenHuanyuan(Context context) {
        this.context = context;
        dataLab=DataLab.getDataLab(this.context);
        YvYianZhuangTai yvYianZhuangTai=new YvYianZhuangTai(context);
        resources=yvYianZhuangTai.getR();

        act=(Activity) this.context;
        dbFile=context.getDatabasePath("DailytodoData.db");
        // The regex cuts the app-specific external directory back to the storage root. For
        // example, a path ending in /Android/data/<package>/files keeps only the part before
        // /Android, or before /android, since either case matches.
        exportDir = context.getExternalFilesDir(null).getPath().replaceAll("(/(A|a)ndroid)?/data.+","");
        // /外部存储/DailytodoData.db
        backup = new File(exportDir,"DailytodoData.db");
    }

    /**
     * Writes the backup. On success it also stores "y" under master/one/s0 in DataLab. The toast
     * reports success or failure.
     */
    public void beiFen() {
        String warn=resources.getString(R.string.beifenchenggong);
        boolean xiao=true;
        // createNewFile returns false rather than failing when the backup already exists, and
        // fileCopy then overwrites it.
        try {backup.createNewFile();fileCopy(dbFile,backup);}
        catch (Exception e) {warn=resources.getString(R.string.beifenshibai);xiao=false;e.printStackTrace();}
        if (xiao) dataLab.writeString("master","one","s0","y");
        Toast toast=Toast.makeText(context,warn,Toast.LENGTH_LONG);toast.show();
    }

    /**
     * Restores by copying the backup over the live database file. Any exception, such as a missing
     * backup, only changes the toast text, and nothing is recorded in DataLab.
     */
    public void huanYuan() {
        String warn=resources.getString(R.string.huanyuanchenggong);
        try{fileCopy(backup,dbFile);}
        catch(Exception e){warn=resources.getString(R.string.huanyuanshibai);}
        Toast toast=Toast.makeText(context,warn,Toast.LENGTH_LONG);toast.show();
    }

    /**
     * Copies from onto to; huanYuan passes the backup as from. Opening either stream, or the copy
     * itself, throws to the caller.
     */
    private void fileCopy(File from, File to) throws IOException {
        // Opening the FileOutputStream truncates the destination before any bytes are copied.
        FileChannel inChannel=new FileInputStream(from).getChannel();
        FileChannel outChannel=new FileOutputStream(to).getChannel();
        try {
            // 复制失败时交给调用者
            inChannel.transferTo(0,inChannel.size(),outChannel);
        } finally {
            // Both channels are closed in finally, so a failed transfer still releases the file
            // handles.
            if (inChannel!=null) inChannel.close();
            if (outChannel!=null) outChannel.close();
        }
    }

    public void doIt(int bh) {
        // 申请权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ==PackageManager.PERMISSION_GRANTED&&ContextCompat.
                checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Any bh other than 1 means restore.
            if (bh==1) beiFen();
            else huanYuan();
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(act,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Reached only when the system reports that a rationale for the write permission
            // should be shown. Confirming requests both permissions; cancelling does nothing, so
            // the operation is simply dropped.
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(resources.getString(R.string.tishi));
            builder.setMessage(resources.getString(R.string.xuyaoquanxian));
            builder.setPositiveButton(resources.getString(R.string.queding),
                    (dialogInterface, i) -> ActivityCompat.requestPermissions(act,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1));
            builder.setNegativeButton(resources.getString(R.string.quxiao),
                    (dialogInterface, i) -> { });
            builder.show();
        } else
            ActivityCompat.requestPermissions(act,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                            ,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
    }
}
