/*
 * Lists the top-level goods classifies. The user can reorder them by long-press drag, edit or
 * delete them from a right-swipe menu, add new ones through GoodsClassifyAddActivity, and, when
 * the screen is opened with "goodsAdd", tap one to return it. The presenter's data callback
 * setGoodsClassifyData filters the parsed list into rootClassifies. That is the list the adapter
 * displays and the one every position-based handler indexes. Each successful add, edit or delete
 * reloads the data, sets needRefresh and posts an empty TextMessage on EventBus. The activity
 * registers on EventBus in initViews and unregisters in onDestroy.
 */
package com.garvevel.activity.goods.goodsclassify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.adapter.GoodsClassifyAdapter;
import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.goods.goodsclassify.edit.GoodsClassifyEditDialog;
import com.garvevel.activity.goods.goodsclassify.presenter.GoodsClassifyPresenter;
import com.garvevel.activity.goods.goodsclassify.view.GoodsClassifyView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.DragFloatActionButton;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsClassifyManagerActivity extends BaseActivity implements GoodsClassifyView,
        SwipeItemClickListener, OnItemStateChangedListener {

    SwipeMenuRecyclerView recyclerView;
    TitleBarView titleBar;

    DragFloatActionButton addButton;
    private RelativeLayout guideOneLayout;
    private RelativeLayout guideTwoLayout;

    private ImageView knowButton;
    private ImageView nextButton;
    GoodsClassifyPresenter presenter;
    LoadingDialog loadingDialog;
    /**
     * Read from the goodsAdd extra; when true, tapping a row returns that classify as the activity
     * result and finishes.
     */
    boolean selectMode;
    GoodsClassifyAdapter adapter;
    /**
     * Holds every classify parsed from the last response, top-level and child alike.
     */
    List<GoodsClassify> classifyList = new ArrayList<>();
    /**
     * Holds only entries whose parent id is 0. The adapter holds this same list object, so it is
     * only mutated in place (cleared, filled, swapped, removed) and never reassigned.
     */
    List<GoodsClassify> rootClassifies = new ArrayList<>();
    boolean needRefresh = false;
    /**
     * Drag handler: it swaps the two rows in rootClassifies, then sends the whole new order to the
     * presenter.
     */
    OnItemMoveListener moveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // The backing list is swapped before notifyItemMoved, so the adapter's data already
            // matches the moved rows when the animation runs.
            Collections.swap(rootClassifies, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Joins all ids with commas and no trailing comma: ids 3, 7, 5 give "3,7,5", and a
            // single entry gives just its id. The full order is sent from inside onItemMove, so
            // every swap during one drag sends its own request.
            StringBuffer sort = new StringBuffer();
            for (int i = 0; i < rootClassifies.size(); i++) {
                if (rootClassifies.size() == 1) {
                    sort.append(rootClassifies.get(i).getGoods_class_id());
                } else if (i == rootClassifies.size() -1) {
                    sort.append(rootClassifies.get(i).getGoods_class_id());
                } else {
                    sort.append(rootClassifies.get(i).getGoods_class_id()).append(",");
                }
            }
            presenter.SetGoodsClassSort(sort.toString());
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int position = srcHolder.getAdapterPosition();
            rootClassifies.remove(position);
            adapter.notifyItemRemoved(position);
        }
    };


    /**
     * Every row gets the same two right-side items: edit at menu position 0 and delete at position
     * 1. The click listener branches on those positions.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            SwipeMenuItem editItem = new SwipeMenuItem(GoodsClassifyManagerActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.gray_text))
                    .setText(getResources().getString(R.string.bianji))
                    .setTextColor(getResources().getColor(R.color.black))
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(editItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(GoodsClassifyManagerActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.gray_text))
                    .setText(getResources().getString(R.string.shanchu))
                    .setTextColor(getResources().getColor(R.color.red))
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };

    SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the menu before acting, so it does not stay open behind the edit dialog or
            // after a delete.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // Final because the edit dialog's save callback reads it later. That callback looks up
            // rootClassifies at this position when Save is pressed, not when the menu is tapped.
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            final int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的位置。

            // 右侧菜单
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Position 0 opens the edit dialog prefilled with the row's name. Position 1 sends
                // the delete right away with no confirmation, and the row disappears only when the
                // deleteGoodsClassify callback reloads the list.
                if (menuPosition == 0) {
                    new GoodsClassifyEditDialog(GoodsClassifyManagerActivity.this, titleBar)
                            .builder()
                            .setGoodsClassify(rootClassifies.get(adapterPosition).getClass_name())
                            .setSave(new GoodsClassifyEditDialog.EditSaveListener() {
                                @Override
                                public void onSaveClick(String className) {
                                    // The dialog's text is not trimmed here: an empty name shows
                                    // the error tip and sends nothing, while a name of spaces is
                                    // sent as is.
                                    if (!TextUtils.isEmpty(className)) {
                                        HttpParams params = new HttpParams();
                                        params.put("classname", className);
                                        params.put("goodsclassid", rootClassifies.get(adapterPosition).getGoods_class_id());
                                        presenter.editGoodsClassify(params);
                                    } else {
                                        showErrorMsg(getResources().getString(R.string.qingshururyaoxiugaidefenleimingcheng));
                                    }
                                }
                            })
                            .show();
                } else if (menuPosition == 1) {
                    //删除
                    presenter.deleteGoodsClassify(rootClassifies.get(adapterPosition).getGoods_class_id());
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_classify_manager);
        initViews();

    }

    /**
     * Everything up to the guide setup runs inside one try block. An exception there is logged and
     * skips the rest of that setup, including presenter creation, while the isadd check after the
     * block still runs.
     */
    private void initViews() {
        try {
            // Registration needs the @Subscribe method onEvent in this class. onDestroy
            // unregisters it.
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
            recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recy_goods_classify);
            recyclerView.setLongPressDragEnabled(true);
            recyclerView.setSwipeMenuCreator(menuCreator);
            recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
            recyclerView.setOnItemMoveListener(moveListener);
            recyclerView.setSwipeItemClickListener(this);
            recyclerView.setOnItemStateChangedListener(this);

            knowButton = (ImageView) findViewById(R.id.iv_known);
            nextButton = (ImageView) findViewById(R.id.iv_next);
            guideTwoLayout = (RelativeLayout) findViewById(R.id.rl_guid2);
            guideOneLayout = (RelativeLayout) findViewById(R.id.rl_guid1);
            titleBar = (TitleBarView) findViewById(R.id.tbtitle);
            addButton = (DragFloatActionButton) findViewById(R.id.fab_add_goods_classify);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(GoodsClassifyManagerActivity.this, GoodsClassifyAddActivity.class), 0);
                }
            });
            // Keep the list from scrolling while the button is dragged
            addButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_MOVE disables the list; UP and CANCEL fall through to re-enable it.
                    // Returning false does not consume the event, so the button still receives its
                    // own touch handling for dragging and clicks.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            recyclerView.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            recyclerView.setEnabled(true);
                        default:
                            break;
                    }
                    return false;
                }
            });

            // SwipeMenuRecyclerView的初始化。
            LinearLayoutManager layoutManager = new LinearLayoutManager(GoodsClassifyManagerActivity.this, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration decoration = new DividerItemDecoration(GoodsClassifyManagerActivity.this, LinearLayoutManager.HORIZONTAL);
            recyclerView.addItemDecoration(decoration);// 添加分割线。
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is given rootClassifies itself, so the later changes to that list only
            // need notify calls, not a new adapter.
            adapter = new GoodsClassifyAdapter(GoodsClassifyManagerActivity.this, rootClassifies);
            recyclerView.setAdapter(adapter);
            presenter = new GoodsClassifyPresenter(this);
            // The first load is requested here; the list stays empty until setGoodsClassifyData
            // runs.
            presenter.getGoodsClassifyData();

            selectMode = getIntent().getBooleanExtra("goodsAdd", false);

            // The guide shows only once: the flag is written as soon as the overlay is shown, so
            // later visits skip it even if it was never dismissed. While the guide shows, the add
            // button is hidden.
            if (PreferenceStore.getInstance().getBoolean("isGuide")){
                guideOneLayout.setVisibility(View.GONE);
                guideTwoLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }else {
                guideOneLayout.setVisibility(View.VISIBLE);
                guideTwoLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                PreferenceStore.getInstance().setBoolean("isGuide",true);
            }
            // Each guide layer has its own dismiss button; knowButton hides the first layer and
            // nextButton hides the second.
            knowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideOneLayout.setVisibility(View.GONE);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideTwoLayout.setVisibility(View.GONE);
                }
            });

        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
        // The isadd extra opens the add screen at once with request code 0, so its result is
        // handled the same way as a result from the add button.
        if (getIntent().getBooleanExtra("isadd", false)) {
            startActivityForResult(new Intent(this, GoodsClassifyAddActivity.class), 0);
        }
    }

    /**
     * Both lists are cleared before parsing, so a parse error is logged and leaves them empty.
     * Example: entries with parent ids 0, 4 and 0 give two rows, and the child with parent 4 is
     * kept only in classifyList.
     */
    @Override
    public void setGoodsClassifyData(String data) {
        try {
            rootClassifies.clear();
            classifyList.clear();
            classifyList.addAll(JSON.parseArray(data, GoodsClassify.class));
            // Only top-level classifies are listed
            for (int i = 0; i < classifyList.size(); i++) {
                if (classifyList.get(i).getParent_id() == 0) {
                    rootClassifies.add(classifyList.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    /**
     * Shows the success tip, then reloads the whole list from the presenter rather than removing
     * the row locally, and posts an empty TextMessage.
     */
    @Override
    public void deleteGoodsClassify() {
        showErrorMsg(getResources().getString(R.string.shanchuchenggong));
        presenter.getGoodsClassifyData();
        needRefresh = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(new TextMessage(""));
    }

    /**
     * Follows the same reload-and-post sequence as deleteGoodsClassify, with the edit success tip.
     */
    @Override
    public void editClassifySuccess() {
        showErrorMsg(getResources().getString(R.string.bianjichenggong));
        presenter.getGoodsClassifyData();
        needRefresh = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(new TextMessage(""));
    }

    /**
     * Only request 0 is handled, and only when the add screen returned addClass. A back press
     * there finishes without setting a result, so data is null and nothing reloads. msg carries
     * the add or edit message chosen by GoodsClassifyAddActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null && data.getBooleanExtra("addClass", false)) {
                    showErrorMsg(data.getStringExtra("msg"));
                    presenter.getGoodsClassifyData();
                    needRefresh = true;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextMessage(""));
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TextMessage event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Each call creates a new dialog and the field keeps only the latest one, so hideLoading can
     * dismiss only the most recent dialog.
     */
    @Override
    public void showLoading() {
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
        new ErrorTip(titleBar, msg);
    }

    /**
     * Outside selectMode a tap does nothing. In selectMode the tapped top-level classify is
     * returned under the "GoodsClassify" key, and the activity finishes.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra("GoodsClassify", rootClassifies.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Highlights the row while it is dragged and restores the selector drawable when it goes idle;
     * other states, such as swiping, leave the background unchanged.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor
                    (this, R.color.white_pressed));
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(this, R.drawable.select_white));
        }
    }
}
