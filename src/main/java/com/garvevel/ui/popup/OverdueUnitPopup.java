package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garvevel.bianligou.R;

/**
 * 过期日期单位选择
 */
public class OverdueUnitPopup {

    private Context context;
    private View anchorView;
    PopupWindow popupWindow;

    Button yearButton;
    Button monthButton;
    Button dayButton;
    Button cancelButton;
    LinearLayout rootLayout;

    public OverdueUnitPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Must run before the click setters and show, which use the buttons and window created here.
     */
    public OverdueUnitPopup builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_goods_overdue_unit, null);
        yearButton = (Button) view.findViewById(R.id.btn_year);
        monthButton = (Button) view.findViewById(R.id.btn_month);
        dayButton = (Button) view.findViewById(R.id.btn_day);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        rootLayout = (LinearLayout) view.findViewById(R.id.lin_popup_root);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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

        // The root fills the screen, so a tap outside the buttons closes the popup, just as cancel
        // does.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        return this;
    }

    /**
     * Wires the year button. It dismisses, then forwards the click.
     */
    public OverdueUnitPopup setFirseClick(final View.OnClickListener click) {

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                click.onClick(v);
            }
        });
        return this;
    }

    /**
     * Wires the month button, with the same dismiss-then-forward order.
     */
    public OverdueUnitPopup setSecondClick(final View.OnClickListener click) {

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                click.onClick(v);
            }
        });
        return this;
    }

    /**
     * Wires the day button, with the same dismiss-then-forward order.
     */
    public OverdueUnitPopup setThreadClick(final View.OnClickListener click) {

        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                click.onClick(v);
            }
        });
        return this;
    }

    public OverdueUnitPopup show() {

        // Shown at the bottom of the anchor's window. The full-screen size comes from builder.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        return this;
    }
}
