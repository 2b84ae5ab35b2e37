/*
 * Guides the user to a system manager app and to the battery-optimization exemption, in one of two
 * modes set by the "isfirst" extra: 1 for the first-run guide, anything else for a page opened
 * from help. The go button tries to launch a manager app and, one second later, reveals the cancel
 * button. Cancel closes with result code 9, and in guide mode it first asks for the exemption.
 * ZhuangTai's main state is set to 2 on entry and again when the guide is dismissed with back. The
 * screenshots depend on whether R.string.queding equals the Chinese text "确定".
 */
package com.zaldanor.dailytodo.afs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.dailytodo.R;
import com.zaldanor.dailytodo.mytool.YvYianZhuangTai;
import com.zaldanor.dailytodo.mytool.ZhuangTai;

public class HwHelpActivity extends AppCompatActivity {

    private Context context;
    private Resources resources;
    private ZhuangTai zhuangTai;

    private TextView goText;
    private ImageView img1;
    private ImageView img2;
    private FrameLayout go;
    private FrameLayout cancel;

    //判断引导页或setting
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwhelp);

        context = this;
        YvYianZhuangTai yvYianZhuangTai = new YvYianZhuangTai(context);
        resources = yvYianZhuangTai.getR();

        //判断引导页或setting
        isFirst = getIntent().getIntExtra("isfirst", 0) == 1;

        zhuangTai = new ZhuangTai(context);
        // Main state 2 is written on entry, before the user does anything; onBackPressed writes
        // the same value again in guide mode.
        zhuangTai.setMain(2);
        bindView();

        goText.setText(resources.getString(R.string.qianwangshezhi) + " " + resources.getString(R.string.youjiantou));
        // Cancel stays hidden until the go button has been tapped once.
        cancel.setVisibility(View.GONE);

        //中英文图片切换
        if (resources.getString(R.string.queding).equals("确定")) {
            img1.setImageDrawable(resources.getDrawable(R.drawable.hw_help_c1, null));
            img2.setImageDrawable(resources.getDrawable(R.drawable.hw_help_c2, null));
        } else {
            img1.setImageDrawable(resources.getDrawable(R.drawable.hw_help_e1, null));
            img2.setImageDrawable(resources.getDrawable(R.drawable.hw_help_e2, null));
        }
    }

    private void bindView() {
        img1 = findViewById(R.id.hwhelp_img_1);
        img2 = findViewById(R.id.hwhelp_img_2);
        go = findViewById(R.id.hwhelp_go);
        cancel = findViewById(R.id.hwhelp_cancel);
        goText = findViewById(R.id.hwhelp_go_text);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label change (dropping the arrow) and the cancel reveal are deferred by 1 s,
                // while showActivity runs at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goText.setText(resources.getString(R.string.qianwangshezhi));
                        cancel.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                showActivity();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first-run guide asks for the exemption on the way out; both modes then
                // return result code 9.
                if (isFirst) {
                    if (!isIgnoringBatteryOptimizations()) {
                        requestIgnoreBatteryOptimizations();
                    } else {
                        Toast.makeText(context, resources.getString(R.string.quanxianyijingyoule), Toast.LENGTH_SHORT).show();
                    }
                }
                setResult(9);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In guide mode, back asks for confirmation. Confirming sets main state 2 and closes
        // without setting a result code; cancelling leaves the screen open.
        if (isFirst) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(resources.getString(R.string.tishi));
            builder.setMessage(resources.getString(R.string.quedingguanbiyindaoma));
            builder.setPositiveButton(resources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    zhuangTai.setMain(2);
                    finish();
                }
            });
            builder.setNegativeButton(resources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tries the first manager package, then the second. getLaunchIntentForPackage returns null for
     * a package that is not installed, and startActivity with null throws, which moves on to the
     * next fallback. When both fail, a long toast reports that no manager was found.
     */
    private void showActivity() {
        try {
            Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            startActivity(intent1);
        } catch (Exception e1) {
            try {
                Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
                startActivity(intent1);
            } catch (Exception e2) {
                Toast.makeText(context, resources.getString(R.string.meizhaodaoguanjia), Toast.LENGTH_LONG).show();
            }
        }
    }

    //验证是否已加入白名单
    private boolean isIgnoringBatteryOptimizations() {
        // Same check as in HelpActivity: false when the PowerManager is unavailable.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    //申请加入白名单
    public void requestIgnoreBatteryOptimizations() {
        // Opens the system exemption dialog for this package; a failure to start is only printed.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
