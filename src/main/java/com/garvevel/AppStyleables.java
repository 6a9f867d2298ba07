package com.garvevel;

import com.garvevel.bianligou.R;

/**
 * 自定义控件的属性数组（对应 res/values/attrs.xml 的 declare-styleable）。
 * 控件按下标读取 TypedArray，下标即数组中的位置：
 * AmountView = [btnWidth, tvWidth, tvTextSize, btnTextSize]；
 * LoadingTextView = [loadingText, loadingTextStyle, loadingTextGravity, loadingTextSize, loadingTextColor, loadingTextMargin]。
 */
public class AppStyleables {

    public static class Styleable {
        /** 数量控制器：按钮宽度、数量框宽度、数量字号、按钮字号 */
        public static final int[] AmountView = R.styleable.AmountView;
    }

    public static class AmountViewStyleable {
        /** 加载文字控件：文字、文字位置(-1隐藏/方向)、对齐、字号、颜色、间距 */
        public static final int[] LoadingTextView = R.styleable.LoadingTextView;
    }
}
