/*
 * Shows a short message as a Toast, or as a confirmation dialog when an app-op check does not
 * report it as allowed. showToast keeps one static Toast and cancels the previous one before
 * showing a new one, so quick calls replace each other instead of queueing.
 */
package com.bradaza.healthy.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Toast工具类
 */
public class ToastUtils {

    private static Toast    toast;

    private static ToastUtils instance;

    private ToastUtils() {}

    public static ToastUtils getInstance(){
        if (instance==null){
            synchronized (ToastUtils.class){
                if (instance==null){
                    instance=new ToastUtils();
                }
            }
        }
        return  instance;
    }
    public static void showToast(Context cont, String content) {
        // This lazily made toast only gives the first cancel() call something to act on; it is
        // replaced straight away below.
        if (toast == null) {
            synchronized (Toast.class) {
                if (toast == null) {
                    toast = Toast.makeText(cont, content, Toast.LENGTH_SHORT);
                }
            }
        }

        // 两项权限都允许时用Toast，否则改用对话框提示
        if (checkPermission(cont, 11) && checkPermission(cont, 45)) {
            toast.cancel();
            toast = Toast.makeText(cont, content, Toast.LENGTH_SHORT);
            toast.show();
        }else {
            // The single button has a null listener, so pressing it only closes the dialog.
            AlertDialog.Builder builder= new AlertDialog.Builder(cont);
            builder.setTitle("确认");
            builder.setMessage(content);
            builder.setPositiveButton("是", null);
            builder.show();
        }
    }


    //区分权限开启或关闭
    @TargetApi(19)
    public static boolean checkPermission(Context context, int op) {
        // From API 18 on, reflection looks up the int-op noteOpNoThrow and calls it with the op,
        // Binder's calling uid and this package. A result equal to 0 (MODE_ALLOWED) counts as
        // allowed. Any reflection failure, like any older API level, also counts as allowed.
        if (Build.VERSION.SDK_INT >= 18) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<? extends AppOpsManager> clazz = mAppOps.getClass();
            try {
                Method method = clazz.getDeclaredMethod("noteOpNoThrow", int.class, int.class, String.class);
                return method.invoke(mAppOps, op, Binder.getCallingUid(), context.getPackageName()).equals(0);
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
                return true;
            }
        } else {
            return true;
        }
    }
}
