/*
 * Lets the user turn message ringing and vibration on or off with two SwitchButtons whose state is
 * kept in the application's shared preferences. initView first styles both switches and attaches a
 * check-change listener that commits each change. It then sets the checked state from the stored
 * strings. Each setting is a string flag: shouldRing or notRing, and shouldVibrate or notVibrate.
 * Each key has the same name as its "on" value.
 */
package com.bradaza.healthy.activity.mine;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.EMMessageListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;

public class MessageSetting_4_3_1 extends BaseLingActivity implements View.OnClickListener {

    // title
    private ImageView mImgReturnInMessageSetting;
    private SwitchButton mSbRing, mSbVibrate;
    private RelativeLayout mRlRing, mRlVibrate;
    private Vibrator mVibrator; // 震动

    EMMessageListener msgListener;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_messgae_setting_4_3_1 );
        // Obtained once at creation from the vibrator system service.
        mVibrator = ( Vibrator ) getSystemService( Service.VIBRATOR_SERVICE );
        initView();
    }

    private void initView () {
        mImgReturnInMessageSetting = ( ImageView ) findViewById( R.id.img_return_in_message_setting );
        mImgReturnInMessageSetting.setOnClickListener( this );
        mSbRing = ( SwitchButton ) findViewById( R.id.sb_ring );
        mSbRing.setOnClickListener( this );
        mRlRing = ( RelativeLayout ) findViewById( R.id.rl_ring );
        mSbVibrate = ( SwitchButton ) findViewById( R.id.sb_vibrate );
        mSbVibrate.setOnClickListener( this );
        mRlVibrate = ( RelativeLayout ) findViewById( R.id.rl_vibrate );
        //      字体 ToggleButton
        setToggleStyle( mSbRing );
        setToggleStyle( mSbVibrate );
        // Listeners are attached before the stored state is applied below. If setChecked changes a
        // switch, the listener fires and commits the value that was just read.
        setToggleCheckChangeListener( mSbRing );
        setToggleCheckChangeListener( mSbVibrate );
        //        是否响铃
        String shouldRing = HealthyApplication.getInstance().mShared.getString( "shouldRing", "shouldRing" );
        if ( shouldRing != null ) {
            if ( shouldRing.equals( "shouldRing" ) ) { //  响铃;
                mSbRing.setChecked( true );
            } else if ( shouldRing.equals( "notRing" ) ) {// 不响铃
                mSbRing.setChecked( false );
            }
        }

        // Same scheme as ringing: a missing key means vibration is on.
        String shouldVibrate = HealthyApplication.getInstance().mShared.getString( "shouldVibrate",
                "shouldVibrate" );
        if ( shouldVibrate != null ) {
            if ( shouldVibrate.equals( "shouldVibrate" ) ) {// 震动
                mSbVibrate.setChecked( true );
            } else if ( shouldVibrate.equals( "notVibrate" ) ) {// 不震动
                mSbVibrate.setChecked( false );
            }
        }
    }

    private void setToggleCheckChangeListener ( SwitchButton sbToggleButton ) {
        // The same code serves both switches and picks the preference to write by comparing the
        // button with the fields. It therefore relies on mSbRing and mSbVibrate being assigned
        // before any change fires.
        sbToggleButton.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged ( CompoundButton compoundButton, boolean isChecked ) {
                if ( compoundButton == mSbRing ) { //  设置响铃
                    // Each change is committed as soon as the switch flips, not when the screen is
                    // left.
                    if ( isChecked ) {
                        // 响铃
                        HealthyApplication.getInstance().editor.putString
                                ( "shouldRing", "shouldRing" ).commit();
                    } else {//     停止响铃
                        HealthyApplication.getInstance().editor.putString
                                ( "shouldRing", "notRing" ).commit();
                    }
                } else if ( compoundButton == mSbVibrate ) { //  设置震动
                    if ( isChecked ) {//  震动
                        HealthyApplication.getInstance().editor.putString
                                ( "shouldVibrate", "shouldVibrate" ).commit();
                    } else {// 不要震动
                        HealthyApplication.getInstance().editor.putString
                                ( "shouldVibrate", "notVibrate" ).commit();
                    }
                }
            }
        } );
    }


    //  消息的字体颜色,以及背景设定
    private void setToggleStyle ( SwitchButton sbToggleButton ) {

        // Both switches get the same thumb and track drawables.
        sbToggleButton.setThumbDrawableRes( R.drawable.miui_thumb_drawable );
        sbToggleButton.setBackDrawableRes( R.drawable.miui_back_drawable );
        //  设置开关文本
        SpannableString spanTextOn = new SpannableString( "开" );
        // Each label is a single character, so a span from 0 to 1 colours the whole text.
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge.
        SpannableString spanTextOff = new SpannableString( "关" );
        // 改变按钮上文字的颜色
        spanTextOn.setSpan( new ForegroundColorSpan( Color.parseColor( "#37c27d" ) ),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        spanTextOff.setSpan( new ForegroundColorSpan( Color.parseColor( "#999999" ) ),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        //       设置开关
        sbToggleButton.setText( spanTextOn, spanTextOff );
    }

    @Override
    public void onClick ( View view ) {
        // The switches also send their clicks here, but only the return image id is handled;
        // toggling is handled by the check-change listener.
        switch ( view.getId() ) {
            case R.id.img_return_in_message_setting:
                finish();
                break;
        }
    }
}
