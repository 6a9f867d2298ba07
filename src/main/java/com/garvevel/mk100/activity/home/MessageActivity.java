/*
 * Shows a paged list of messages with pull-to-refresh, pull-up load-more, a floating date header
 * and a clear-all action. Pull gestures call MessagePresenter with a page index. The presenter
 * answers through the MessageView callbacks: setMessageData, stopRefresh, cleanMsgSuccess and the
 * loading and error methods. The messages list is shared by reference with MessageAdapter, so each
 * change to it is followed by notifyDataSetChanged. On start, a push-notification click is checked
 * first: depending on login state and employee type, the activity sends the user to login, closes,
 * or begins the first refresh.
 */
package com.garvevel.mk100.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.home.view.MessageView;
import com.garvevel.activity.home.presenter.MessagePresenter;
import com.garvevel.adapter.MessageAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.Message;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements MessageView{

    XRefreshView refreshView;
    RecyclerView recyclerView;
    TextView stickyDateView;
    TitleBarView titleBar;
    Button emptyReloadButton;

    MessageAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Send times are parsed with dateTimeFormat after any "T" between date and time is replaced
     * with a space. Only the day part, formatted by dateFormat, is shown in the floating header.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This list is the adapter's backing list, so it must be changed in place rather than
     * replaced.
     */
    List<Message> messages = new ArrayList<>();
    /**
     * Zero-based page number. onLoadMore assumes pages of 20 items.
     */
    int pageIndex = 0;//页码

    /**
     * These flags decide which of the refresh view's stop calls stopRefresh makes.
     */
    boolean isRefreshing;
    boolean isLoadingMore;

    LoadingDialog loadingDialog;//等待框
    MessagePresenter presenter;
    /**
     * NONE_STICKY_VIEW and HAS_STICKY_VIEW are compared with the Integer tag on item views to
     * decide how the floating header is positioned.
     */
    public static final int NONE_STICKY_VIEW = 2;

    public static final int HAS_STICKY_VIEW = 1;

    /**
     * Holds the latest value from onScrollStateChanged. The header is repositioned only while this
     * is not idle.
     */
    int scrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();

    }

    /**
     * The adapter and presenter are created before any listener can fire. The push check comes
     * last because startRefresh calls onRefresh, which needs the presenter.
     */
    private void initView() {
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        stickyDateView = (TextView) findViewById(R.id.tv_date);
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        adapter = new MessageAdapter(MessageActivity.this,messages);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.HORIZONTAL, 3, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(adapter);
        presenter = new MessagePresenter(this);


        initEmptyView();

        //空布局
        refreshView.enableEmptyView(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefreshing = true;
                // Resetting to page 0 makes setMessageData clear the list before adding the new
                // results.
                pageIndex = 0;
                presenter.getMessageList(pageIndex);
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                super.onLoadMore(isPullUp);
                // The next page is requested only when every page so far came back full. With
                // pageIndex 0 and 20 messages, 20 >= 20, so page 1 is requested. If that page
                // brings the total to 35, then 35 < 40 and loading stops.
                if (messages.size() >= (pageIndex + 1) * 20) {
                    isLoadingMore = true;
                    pageIndex++;
                    presenter.getMessageList(pageIndex);
                } else {

                    refreshView.stopLoadMore();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // The header is hidden only when the first item sits flush with the top of the
                    // list.
                    if (firstVisibleItemPosition == 0 && recyclerView.getChildCount() > 0
                            && recyclerView.getChildAt(0).getTop() == 0) {
                        stickyDateView.setVisibility(View.GONE);
                    } else {

                        stickyDateView.setVisibility(View.VISIBLE);
                    }
                    if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        // Looks up the item lying under the header's bottom edge, at its
                        // horizontal centre.
                        int x = stickyDateView.getMeasuredWidth() / 2;
                        int y = stickyDateView.getMeasuredHeight();
                        View itemView = recyclerView.findChildViewUnder(x, y);
                        if (itemView != null && itemView.getTag() != null) {
                            int type = (Integer) itemView.getTag();
                            // If that item starts a date section and its top is still below zero,
                            // the header is pushed up by the overlap. For example, a top of 30
                            // with a header height of 50 gives -20, so the header slides up 20
                            // pixels as the new date approaches.
                            float translationY = itemView.getTop() - stickyDateView.getMeasuredHeight();
                            if (type == HAS_STICKY_VIEW) {
                                if (itemView.getTop() > 0) {
                                    stickyDateView.setTranslationY(translationY);
                                } else {
                                    stickyDateView.setTranslationY(0);
                                }
                            } else if (type == NONE_STICKY_VIEW) {
                                stickyDateView.setTranslationY(0);
                            }
                        }
                        // The header text comes from the first visible message. A position of -1
                        // or an unparsable time throws, and the exception is caught and logged
                        // below.
                        String s = messages.get(layoutManager.findFirstVisibleItemPosition()).getSend_time();
                        if (s.contains("T")) {
                            s = s.replace("T", " ");
                        }
                        Date d = dateTimeFormat.parse(s);
                        stickyDateView.setText(dateFormat.format(d));
                    }
                } catch (Exception e) {
                    LogUtils.e("异常="+e);
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }
        });

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog appears only when there is something to clear. Otherwise
                // an error tip is shown.
                if (messages != null && messages.size()>0) {
                    new CommonDialog(MessageActivity.this).builder()
                            .setTitle(getResources().getString(R.string.tishi))
                            .setMessage(getResources().getString(R.string.shifouqingkongquanbuxiaoxi))
                            .setPositiveButton(getResources().getString(R.string.qingkong), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the request is made here. The local list is emptied in
                                    // cleanMsgSuccess.
                                    presenter.cleanMsg();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }else {
                    showErrorMsg(getResources().getString(R.string.ninhaimeiyoushuju));
                }
            }
        });
        // A non-null result means the activity was opened by tapping a push notification.
        // Logged-out users are sent to login. Employee types 2 and 3 close the activity without
        // loading anything. Everyone else gets a refresh.
        XGPushClickedResult xgPushClickedResult =  XGPushManager.onActivityStarted(this);
        if (xgPushClickedResult!=null) {
            if(!PreferenceStore.getInstance().isLogin()){
                startActivity(LoginActivity.class);
                finish();
            }else {
                int employeeType = PreferenceStore.getInstance().getEmployeeType();
                if(employeeType==3 || employeeType==2){
                    finish();
                }else {
                    // startRefresh triggers the listener's onRefresh, which loads page 0.
                    refreshView.startRefresh();
                }
            }

        }else {
           refreshView.startRefresh();
        }



    }


    @Override
    public void setMessageData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If "success" is false, the list and the header are left unchanged; parse errors are
            // logged.
            if (jsonObject.getBoolean("success")){
                if (pageIndex == 0){
                    messages.clear();
                }
                JSONArray array = jsonObject.getJSONArray("data");
                List<Message> mList =  GsonUtils.getObjectList(array.toString(),Message.class);
                messages.addAll(mList);
                adapter.notifyDataSetChanged();
                // The empty view is switched off once any message exists. The header is then set
                // from the first message, so it is correct before any scrolling happens.
                if (messages.size()>0) {
                    refreshView.enableEmptyView(false);
                    String s = messages.get(0).getSend_time();
                    if (s.contains("T")) {
                        s = s.replace("T", " ");
                    }
                    Date d = dateTimeFormat.parse(s);
                    stickyDateView.setText(dateFormat.format(d));
                }else {
                    refreshView.enableEmptyView(true);
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void stopRefresh() {
        // Neither flag is cleared here. Once a refresh or load-more has happened, its stop call is
        // made on every later response.
        if (isRefreshing) {
            refreshView.stopRefresh();
        }
        if (isLoadingMore) {
            refreshView.stopLoadMore();
        }


    }

    @Override
    public void cleanMsgSuccess() {
        // The list, the adapter view and the empty view are updated together so the screen matches
        // the cleared server state.
        messages.clear();
        adapter.notifyDataSetChanged();
        refreshView.enableEmptyView(true);
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call. hideLoading dismisses only the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The tip is anchored to the title bar.
        new ErrorTip(titleBar, msg);
    }


    private void initEmptyView() {
        View empty_view = View.inflate(this, R.layout.view_empty, null);
        emptyReloadButton = (Button) empty_view.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(empty_view);
        // The reload button on the empty view starts a fresh page-0 load through the same refresh
        // listener.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }
}
