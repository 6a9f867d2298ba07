/*
 * Lists tag groups in a TagSecondMenu with pull-to-refresh, filtered by usage state. Every load
 * goes through TagListPresenter.getTagListData with the current filter value; results come back in
 * setTagListData, and recoveryView stops the spinner. Tapping a tag opens TagDetailsActivity, and
 * any ResultMessage event reloads the list with the same filter. The scan icon opens
 * QRCodeActivity, asking for camera permission first when PermissionChecker requires it.
 */
package com.garvevel.activity.goods.goodstag;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvevel.activity.goods.bean.ResultMessage;
import com.garvevel.activity.goods.bean.TagGroup;
import com.garvevel.activity.goods.goodstag.presenter.TagListPresenter;
import com.garvevel.activity.goods.goodstag.view.TagListView;
import com.garvevel.activity.goods.goodstag.widget.TagSecondMenu;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.popup.SelectPopup;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.zxing.QRCodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagListActivity extends BaseActivity implements View.OnClickListener, TagListView, TagSecondMenu.OnSecondClickListener, PermissionCallback {

    LinearLayout selectTagLayout;
    TextView tagTypeView;
    SwipeRefreshLayout swipeRefresh;
    TagSecondMenu tagMenu;
    LinearLayout backLayout;
    ImageView scanImage;

    TagListPresenter tagPresenter;

    List<TagGroup> tagList = new ArrayList<>();
    LoadingDialog loadingDialog;

    /**
     * Parallel arrays: the picker position indexes both, so position 1 shows the second title and
     * sends filter value "1", and the empty value at position 0 selects all tags.
     */
    String[] typeTitles = new String[]{"全部标签", "未使用", "已使用"};
    String[] typeValues = new String[]{"", "1", "2"};
    /**
     * Current filter, starting as typeValues[0] to match the first load in onCreate;
     * pull-to-refresh, returned results and event reloads all reuse it.
     */
    String selectedType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_list);
        // Registered so that the ResultMessage posted by TagDetailsActivity can trigger a reload.
        EventBus.getDefault().register(this);
        tagMenu = (TagSecondMenu) findViewById(R.id.tag_list);
        tagTypeView = (TextView) findViewById(R.id.tv_tag_type);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
        backLayout = (LinearLayout) findViewById(R.id.lin_back);
        backLayout.setOnClickListener(this);
        selectTagLayout = (LinearLayout) findViewById(R.id.lin_select_tag);
        selectTagLayout.setOnClickListener(this);
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        tagPresenter = new TagListPresenter(this);
        // The spinner is shown before the first load, and recoveryView turns it off.
        swipeRefresh.setRefreshing(true);
        tagPresenter.getTagListData(typeValues[0]);

        //点击标签回调事件
        tagMenu.setOnSecondItemClickListener(this);

        //下拉刷新
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            tagPresenter.getTagListData(selectedType);
        });
    }

    /**
     * 点击进入标签信息页
     */
    @Override
    public void setOnSecondClick(int tagId) {
        Intent intent = new Intent(this, TagDetailsActivity.class);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", "TagListActivity");
        // Request code 0 matches the case handled in onActivityResult.
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Reloads only when the returned intent carries a true "tag" extra; a null intent
                // skips the reload.
                if ((data != null) && data.getBooleanExtra("tag", false)) {
                    // 是否需要刷新列表
                    tagPresenter.getTagListData(selectedType);
                }
                break;
        }
    }

    /**
     * 设置标签数据
     */
    @Override
    public void setTagListData(String jsonStr) {
        try {
            // The list is cleared before parsing, so after a failed parse the error is only logged
            // and the menu gets no new data.
            tagList.clear();
            tagList.addAll(JSON.parseArray(jsonStr, TagGroup.class));
            tagMenu.setData(tagList);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_select_tag:
                // 选择标签类型
                showTypePicker();
                break;
            case R.id.iv_scan:
                //扫码
                openScanner();
                break;
        }
    }

    private void showTypePicker() {
        // Choosing an entry updates the label and selectedType before loading, so later refreshes
        // keep the chosen filter.
        new SelectPopup(this, tagTypeView).builder().setData(typeTitles).setOnItemClickListener((parent, view, position, id) -> {
            swipeRefresh.setRefreshing(true);
            tagTypeView.setText(typeTitles[position]);
            selectedType = typeValues[position];
            tagPresenter.getTagListData(selectedType);
        }).show();
    }

    private void openScanner() {
        if (PermissionChecker.needRequestPermission()) {
            // Request code 4 goes to PermissionRequest; onPermit then opens the scanner, and
            // onCancel sends the user to the settings screen.
            PermissionRequest.with(this).requestCode(4).permission(Manifest.permission.CAMERA).callBack(this).send();
        } else {
            startActivity(QRCodeActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultMessage message) {
        // Runs on the main thread; the message content is ignored, and the list reloads with the
        // current filter.
        tagPresenter.getTagListData(selectedType);
    }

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
        new ErrorTip(tagTypeView, msg);
    }

    @Override
    public void recoveryView() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        startActivity(QRCodeActivity.class);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        LogUtils.e("onCancel: " + requestCode + " " + permission.toString());
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the header back button, plays the slide-out animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionRequest for the request sent in openScanner.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
