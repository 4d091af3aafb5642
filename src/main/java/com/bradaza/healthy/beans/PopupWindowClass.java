/*
 * Wraps one PopupWindow built around a caller-supplied content view and an AppCompatActivity whose
 * window brightness it controls. The constructor always builds a default window 4/5 of the screen
 * wide. Each setPopupWindow* method builds a new PopupWindow with another size or animation into
 * the same field, so the last one called is the one in use. Callers dim the activity with setAlpha
 * or setAlpha2, and every dismiss listener restores full brightness through setAlphatoNormal. The
 * public widget fields are never assigned in this class and start null.
 */
package com.bradaza.healthy.beans;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradaza.healthy.R;

public class PopupWindowClass {
    //1、想继承一个弹出框，可以一次性把所有配置做好，后期只需要为每个监听事件赋值即可
    public PopupWindow popupWindow;
    private AppCompatActivity appCompatActivity;
    private View popView;
    //每个Popupwindow都可能出现的控件
    public TextView text_title;
    public ImageView img_sure;
    public ImageView img_cancle;

    public EditText content_edit;

    public TextView text_sure;
    public TextView text_sure_to_online;
    public TextView text_cancel;


    //单选按钮对应的控件
    //问题或者 特殊情况


    public RadioGroup rg_situation;
    public RadioButton rb_situation_one;
    public RadioButton rb_situation_two;
    public RadioButton rb_situation_three;
    //是否解决
    public RadioGroup rg_is_solved;
    public RadioButton rb_solved_one;
    public RadioButton rb_solved_two;
    //list
    public ListView mListView;
    public RadioButton mRadioButton;

    //拍照底部弹出框
    public TextView cancle_tv;
    public TextView camera_tv;
    public TextView file_tv;
    public TextView tv_rob_upload_head;

    /**
     * popView must already be inflated; it becomes the content of every window this object builds.
     */
    public PopupWindowClass(AppCompatActivity appCompatActivity, View popView) {
        this.appCompatActivity = appCompatActivity;
        this.popView = popView;
        setPopupWindow();
        // A PopupWindow keeps only one dismiss listener, so this replaces the one set in
        // setPopupWindow, and for the default window brightness comes back at once instead of
        // after 200 ms.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                setAlphatoNormal();
            }
        });
    }

    //1、创建方法----popwindow基本设置只能有一个
    private void setPopupWindow(){
        //用来获取手机屏幕的相关参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is 4/5 of the screen in pixels, e.g. 1080 * 4 / 5 = 864; height wraps the content.
        int width = displayMetrics.widthPixels*4/5;
        //初始化PopupWindow
        popupWindow = new PopupWindow(popView,width,WindowManager.LayoutParams.WRAP_CONTENT);
        //设置外部触摸取消
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        //设置焦点
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                // 设置背景颜色变亮
                Handler handler = new Handler();
                // Restores brightness 200 ms after dismissal; the constructor overwrites this
                // listener right after setPopupWindow returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAlphatoNormal();
                    }
                }, 200);
            }
        }
        );
    }
    /**
     * Replaces popupWindow with a new full-width window whose height wraps its content; call it
     * before showing the popup.
     */
    public void setPopupWindow2(){
        //用来获取手机屏幕的相关参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //初始化PopupWindow
        popupWindow = new PopupWindow(popView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        //设置外部触摸取消
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        }
        );
    }
    /**
     * Same as setPopupWindow2 but with a fixed height of 400 pixels.
     */
    public void setPopupWindow3(){
        //用来获取手机屏幕的相关参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //初始化PopupWindow
        popupWindow = new PopupWindow(popView,WindowManager.LayoutParams.MATCH_PARENT,400);
        //设置外部触摸取消
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        }
        );
    }
    /**
     * Takes width and height straight from the caller, in pixels or as the WRAP_CONTENT or
     * MATCH_PARENT constants.
     */
    public void setPopupWindowWH(int width,int height){
        //用来获取手机屏幕的相关参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //初始化PopupWindow
        popupWindow = new PopupWindow(popView,width,height);
        //设置外部触摸取消
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        }
        );
    }
    /**
     * Sizes to 4/5 of screen width and 2/3 of height, e.g. 1080x1920 gives 864x1280, and uses
     * popupwindow_anim_style_trans instead of the default animation.
     */
    public void setPopupWindowHeight(){
        //用来获取手机屏幕的相关参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels*4/5;
        int height = displayMetrics.heightPixels*2/3;
        //初始化PopupWindow
        popupWindow = new PopupWindow(popView,width,height);
        //设置外部触摸取消
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_trans);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                setAlphatoNormal();
            }
        }
        );
    }
    /**
     * 9/10 by 8/10 of the screen, e.g. 1080x1920 gives 972x1536, with the same trans animation as
     * setPopupWindowHeight.
     */
    public void setPopupWindowallMatch(){
        //用来获取手机屏幕的相关参数
        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels*9/10;
        int height = displayMetrics.heightPixels*8/10;
        //初始化PopupWindow
        popupWindow = new PopupWindow(popView,width,height);
        //设置外部触摸取消
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置焦点
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_trans);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        }
        );
    }


    /**
     * Dims the whole activity window to alpha 0.6 while a popup is up; setAlpha2 dims further to
     * 0.4, and setAlphatoNormal undoes either.
     */
    public void setAlpha(){
        //背景变暗
        WindowManager.LayoutParams lp = appCompatActivity.getWindow().getAttributes();
        lp.alpha = (float) 0.6;
        appCompatActivity.getWindow().setAttributes(lp);
    }
    public void setAlpha2(){
        //背景变暗
        WindowManager.LayoutParams lp = appCompatActivity.getWindow().getAttributes();
        lp.alpha = (float) 0.4;
        appCompatActivity.getWindow().setAttributes(lp);
    }

    //背景变亮
    public void setAlphatoNormal(){
        // Restores alpha 1 and then dismisses the current window, so calling it directly also
        // closes the popup; every dismiss listener calls it too.
        WindowManager.LayoutParams lp = appCompatActivity.getWindow().getAttributes();
        lp.alpha = 1;
        appCompatActivity.getWindow().setAttributes(lp);
        popupWindow.dismiss();
    }
}
