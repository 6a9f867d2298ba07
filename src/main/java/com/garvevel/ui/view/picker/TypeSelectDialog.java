/*
 * A bottom wheel picker in a full-screen PopupWindow: builder creates a dimmed root with a white
 * panel holding a cancel/title/confirm bar and a non-cyclic WheelView. setData fills the wheel and
 * preselects the entry matching the anchor's text, and setSave wires confirm to report the chosen
 * index. builder must run before every other method, since they all use the views it makes. Cancel
 * or a tap on the dimmed area closes the window without a callback.
 */
package com.garvevel.ui.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.bean.TypeBean;
import com.lvfq.pickerview.lib.WheelView;

import java.util.ArrayList;

/**
 * 类型（分类）滚轮选择：标题 + 取消/确定 + 一个滚轮，确定时回调选中的位置
 */
public class TypeSelectDialog {

    private Context context;
    private TextView anchorView;
    PopupWindow popupWindow;
    LinearLayout rootLayout;
    TextView titleView;
    Button cancelButton;
    Button saveButton;
    WheelView typeWheel;

    /**
     * Held so setData can search it; replaced by the list passed in.
     */
    ArrayList<TypeBean> types = new ArrayList<>();

    public TypeSelectDialog(Context context, TextView anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public TypeSelectDialog builder() {
        // 全屏半透明背景，点击空白处关闭；底部为选择面板
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setBackgroundColor(0x80000000);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the panel are consumed here and do not fall through to the root's
        // dismiss listener.
        panel.setClickable(true);
        rootLayout.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));

        cancelButton = new Button(context);
        cancelButton.setText(context.getResources().getString(R.string.quxiao));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        topBar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 lets the title take all the space between the two buttons.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        saveButton = new Button(context);
        saveButton.setText(context.getResources().getString(R.string.queding));
        saveButton.setBackgroundColor(Color.TRANSPARENT);
        topBar.addView(saveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        typeWheel = new WheelView(context);
        // The wheel has a fixed height of 200dp.
        panel.addView(typeWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(200)));

        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Non-cyclic: the wheel stops at the first and last entries instead of wrapping around.
        typeWheel.setCyclic(false);
        typeWheel.setTextSize(20);
        return this;
    }

    /**
     * 设置选项，锚点当前显示的那项默认选中
     */
    public TypeSelectDialog setData(ArrayList<TypeBean> data) {
        types = data;
        typeWheel.setAdapter(new ArrayWheelAdapter<TypeBean>(types));
        int current = 0;
        // Trimmed before comparison, so spaces around the anchor text do not prevent a match.
        String anchorText = anchorView.getText().toString().trim();
        // Example: an anchor showing " B " and names [A, B, C] select index 1; no match, or an
        // empty list, leaves index 0.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getName().equals(anchorText)) {
                current = i;
                break;
            }
        }
        typeWheel.setCurrentItem(current);
        return this;
    }

    public TypeSelectDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 确定：先关闭，再回调选中的位置
     */
    public TypeSelectDialog setSave(final OnSaveListener listener) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before dismissing so the index reflects the wheel as the user left it; it
                // indexes the list passed to setData.
                int selectPos = typeWheel.getCurrentItem();
                popupWindow.dismiss();
                listener.onClick(view, selectPos);
            }
        });
        return this;
    }

    public TypeSelectDialog show() {
        // The anchor supplies the window and the preselection text; the panel sits at the bottom
        // wherever the anchor is.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnSaveListener {
        /**
         * selectPos is a position in the data list, not an id; look up the TypeBean there.
         */
        void onClick(View v, int selectPos);
    }
}
