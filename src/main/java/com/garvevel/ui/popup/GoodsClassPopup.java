/*
 * Shows a drop-down list of product categories in which at most one can be checked, and reports
 * the chosen index on confirm. builder creates the window, the list and its adapter, and wires
 * reset; setPopupListData then supplies the categories, which the adapter reads directly from the
 * classifies field. selectedIndex is shared state: a row's checkbox click sets it and checks only
 * that category, reset clears every check and sets it back to -1, and confirm passes its current
 * value to ConfirmListener. The check flag lives on each GoodsClassify object, so selections
 * persist in the caller's list across shows.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.base.BaseListAdapter;
import com.garvevel.bianligou.R;
import com.garvevel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表分类
 */
public class GoodsClassPopup {

    private Context context;
    private View anchorView;
    PopupWindow popupWindow;
    LinearLayout rootLayout;

    ListView listView;
    ClassifyAdapter adapter;

    Button resetButton;
    Button confirmButton;

    /**
     * Shared with ClassifyAdapter; null until setPopupListData, and while null the adapter reports
     * zero rows.
     */
    ArrayList<GoodsClassify> classifies;

    /**
     * Index of the checked category, or -1 when none; passed unchanged to onConfirm.
     */
    int selectedIndex = -1;

    public GoodsClassPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public GoodsClassPopup builder() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_goodsclass, null);

        listView = (ListView) contentView.findViewById(R.id.lv_popup);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        resetButton = (Button) contentView.findViewById(R.id.btn_reset);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Slides from the top, matching a window that drops below its anchor.
        popupWindow.setAnimationStyle(R.style.anim_popup_top);


        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        adapter = new ClassifyAdapter(context);
        listView.setAdapter(adapter);
        // 设置listview高度
        int screenHeight = ScreenUtils.getScreenHeight(context);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: a 1920 px screen gives a list 864 px tall, however many categories there are.
        params.height = (int) (screenHeight*0.45);
        listView.setLayoutParams(params);

        // 设置重置事件
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setPopupListData to have run, since it walks classifies.
                for (int i = 0; i < classifies.size(); i++) {
                    classifies.get(i).setCheck(false);

                }
                adapter.notifyDataSetChanged();
                // Reset keeps the popup open; only the checks and the index change.
                selectedIndex = -1;
            }
        });
        return this;
    }

    public GoodsClassPopup setPopupListData(List<GoodsClassify> classifies) {

        // The argument must be an ArrayList because it is cast, and it is kept by reference, so
        // setCheck calls change the caller's objects.
        this.classifies = (ArrayList<GoodsClassify>) classifies;
        adapter.notifyDataSetChanged();

        return this;
    }


    /**
     * The popup dismisses before forwarding, and the caller receives the original position and id.
     */
    public GoodsClassPopup setPopupItemClick(final AdapterView.OnItemClickListener listener) {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                popupWindow.dismiss();

                listener.onItemClick(adapterView, view, i, l);
            }
        });
        return this;
    }

    public GoodsClassPopup setResetClick(View.OnClickListener listener) {

        return this;
    }

    /**
     * onConfirm receives -1 if nothing was checked or reset was pressed last.
     */
    public GoodsClassPopup setConfimrClick(final ConfirmListener listener) {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                listener.onConfirm(selectedIndex);
            }
        });

        return this;
    }

    public GoodsClassPopup show() {
        // Below N, the x offset aligns the window with the screen's left edge.
        // From N on, its height is cut to the space under the anchor's visible bottom. A 1920 px
        // screen with rect.bottom 300 gives 1620.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAsDropDown(anchorView, -location[0], 0);


        } else {
            //获取控件在屏幕中的位置，左上坐标，右下坐标
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            DisplayMetrics dm = anchorView.getResources().getDisplayMetrics();
            int h = dm.heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.showAsDropDown(anchorView);
        }

        return this;
    }

    /**
     * Reads the outer classifies list and writes the outer selectedIndex, so it works only inside
     * a GoodsClassPopup.
     */
    class ClassifyAdapter extends BaseListAdapter {

        Context adapterContext;

        public ClassifyAdapter(Context context) {
            super(context);
            this.adapterContext = context;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (classifies != null && classifies.size() > 0) {
                count = classifies.size();
            }
            return count;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ClassifyViewHolder holder = null;
            if (view == null) {
                // Rows are inflated once and reused; the holder saved as the tag avoids repeated
                // findViewById calls.
                view = View.inflate(adapterContext, R.layout.item_popup_list, null);
                holder = new ClassifyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ClassifyViewHolder) view.getTag();
            }
            GoodsClassify classify = classifies.get(position);
            holder.checkBox.setText(classify.getClass_name());

            // A new listener is set on every bind so the captured position matches the row a
            // recycled view now shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with three categories, clicking row 1 checks only item 1, unchecks
                    // items 0 and 2 and sets selectedIndex to 1; the redraw then syncs each box.
                    for (int i = 0; i < classifies.size(); i++) {
                        if (position == i) {
                            //当前点击的选择，其余全都设置false；
                            selectedIndex = i;
                            classifies.get(i).setCheck(true);
                        } else {
                            classifies.get(i).setCheck(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // The checked state is always set from the model because a recycled view may still
            // show another row's state.
            if (classifies.get(position).isCheck()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return view;
        }

        class ClassifyViewHolder {

            CheckBox checkBox;

            public ClassifyViewHolder(View view) {

                checkBox = (CheckBox) view.findViewById(R.id.box_popup_name);
            }
        }
    }

    public interface ConfirmListener {

        void onConfirm(int index);
    }
}
