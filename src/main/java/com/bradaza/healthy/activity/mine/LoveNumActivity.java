/*
 * Shows a paged list of records from LOVE_NUM_RECORD, fetched with a token-authenticated POST and
 * displayed in a ListView through LoveNumAdapterForListView. onCreate loads the first page of 10
 * items. Pull-down refresh reloads page 1, and pull-up load-more asks for the next page while page
 * is below mTotalPage. Each successful response appends its items to mDataList, the same list
 * handed to the adapter; a page-1 response clears the adapter first. A server code of 403 leads to
 * the login-conflict dialog and leaves the list untouched.
 */
package com.bradaza.healthy.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.LoveNumAdapterForListView;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.LoveNumRecordInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LoveNumActivity extends BaseLingActivity implements View.OnClickListener {
    // title
    private ImageView mImgReturnInLoveNum;

    private XRefreshView mRefreshViewInLoveNum;
    private ListView mLvInLoveNum;
    private LoveNumAdapterForListView mLoveNumAdapterForListView;
    /**
     * Handed to the adapter in initView and only appended to in onResponse, so it keeps every
     * loaded page in request order.
     */
    private ArrayList<LoveNumRecordInfo.DataBean.ListBean> mDataList = new ArrayList<>() ;
    // 爱心币操作记录
    private int page = 1;   // 下拉刷新加载更多
    /**
     * Stays 0 until the first successful response, so a load-more before then sends no request.
     */
    private int mTotalPage ;    //  总页数

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_love_num );
        initView();
        // 每页显示多少条， 页数
        initData( 10, 1  );
    }


    /**
     * Sends the saved token as a header, or an empty string when none is stored. pageNo is final
     * because the callback reads it to decide whether this response replaces the list or extends
     * it.
     */
    private void initData ( int pageSize, final int pageNo ) {
        OkHttpUtils.post().url( Constant.LOVE_NUM_RECORD )
                .addHeader( "token", HealthyApplication.getInstance().mShared.getString( "token", "" ) )
                .addParams( "pageSize", pageSize + "" )
                .addParams( "pageNo", pageNo + "" )
                .build()
                .execute( new MyStringCallback( this ) {

                    @Override
                    public void onResponse ( String response, int id ) {
                        super.onResponse( response, id );
                        Gson gson = new Gson();
                        final LoveNumRecordInfo loveNumRecordInfo = gson.fromJson( response
                                , LoveNumRecordInfo.class );
                        if ( loveNumRecordInfo != null ) {
                            int code = loveNumRecordInfo.getCode();
                            if ( code == 403 ) {// 判断是否登录冲突, 做相应处理
                                // The dialog is skipped while HealthyApplication.isShow() returns
                                // true.
                                if ( !HealthyApplication.getInstance().isShow() ) {
                                    ShowConfictDialog.showConflictDialog( LoveNumActivity.this );
                                }
                            } else if ( code == 0 ) {  //  访问正常
                                LoveNumRecordInfo.DataBean dataBean = loveNumRecordInfo.getData();
                                if ( dataBean != null ) {
                                    // 总页数
                                    mTotalPage = dataBean.getTotalPage();
                                    // Only a first-page load clears, so a refresh replaces the
                                    // content while later pages add to it.
                                    if ( pageNo == 1 ) {
                                        // 先清空原数据, 下拉刷新
                                        mLoveNumAdapterForListView.clear();
                                    }
                                    // 获取当前页数据
                                    List< LoveNumRecordInfo.DataBean.ListBean > dataBeanList =
                                            dataBean.getList();
                                    if ( mDataList != null && dataBeanList!= null ) {
                                        // Appends at the end. For example, after pages 1 and 2 of
                                        // 10 items each, page 3 lands at indexes 20 to 29.
                                        mDataList.addAll( mDataList.size(), dataBeanList );
                                        if ( mDataList.size() >= 0 ) {
                                            mLoveNumAdapterForListView.setList( mDataList );
                                        }
                                        // Needed because the list is changed in place rather than
                                        // swapped for a new adapter.
                                        mLoveNumAdapterForListView.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError ( Call call, Exception e, int id ) {
                        super.onError( call, e, id );
                    }
                } );
    }


    private void initView () {
        mImgReturnInLoveNum = ( ImageView ) findViewById( R.id.img_return_in_love_num );
        mImgReturnInLoveNum.setOnClickListener( this );

        mRefreshViewInLoveNum = ( XRefreshView ) findViewById( R.id.refreshView_in_love_num );
        // Both gestures are enabled, but neither starts on its own, so after onCreate new data
        // loads only when the user pulls.
        mRefreshViewInLoveNum.setPullLoadEnable( true );
        mRefreshViewInLoveNum.setAutoLoadMore( false );
        mRefreshViewInLoveNum.setPullRefreshEnable( true );
        mRefreshViewInLoveNum.setAutoRefresh( false );
        setRefreshListener();
        mLvInLoveNum = ( ListView ) findViewById( R.id.lv_in_love_num );
        // The adapter receives mDataList itself, which onResponse later extends.
        mLoveNumAdapterForListView = new LoveNumAdapterForListView( this, mDataList );
        mLvInLoveNum.setAdapter( mLoveNumAdapterForListView );
    }

    /**
     * 下啦刷新监听
     */
    private void setRefreshListener () {
        // 下拉刷新, 加载更多
        mRefreshViewInLoveNum.setXRefreshViewListener( new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh () {
                // Reset at once, before the delayed reload, so a load-more that runs after this
                // continues from page 1.
                page = 1;
                // new Handler() binds to the calling thread's looper. The request starts after 1.5
                // seconds, and stopRefresh runs right after the request is sent, not when the
                // response arrives.
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run () {
                        initData( 10, 1);
                        mRefreshViewInLoveNum.stopRefresh();
                    }
                }, 1500 );
            }

            @Override
            public void onRefresh ( boolean isPullDown ) {
            }

            @Override
            public void onLoadMore ( boolean isSilence ) {
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run () {
                        // Example: with mTotalPage 3, two pulls request pages 2 and 3. At page 3
                        // nothing is sent, but stopLoadMore still runs so the footer is released.
                        if ( page < mTotalPage ) {
                            page++;
                            initData( 10, page );
                        }
                        mRefreshViewInLoveNum.stopLoadMore();
                    }
                }, 2000 );
            }

            @Override
            public void onRelease ( float direction ) {

            }

            @Override
            public void onHeaderMove ( double headerMovePercent, int offsetY ) {

            }
        } );
    }

    @Override
    public void onClick ( View view ) {
        switch ( view.getId() ) {
            // Of the views in this file, only the return image registers this activity as its
            // click listener.
            case R.id.img_return_in_love_num:
                finish();
                break;
        }
    }
}
