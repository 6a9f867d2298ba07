/* Stand-in for the QR scanner library io.github.xudaojie.qrcodelib (not served; needs a camera): the scan frame over the preview,
   here a plain empty view. */
package io.github.xudaojie.qrcodelib.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
