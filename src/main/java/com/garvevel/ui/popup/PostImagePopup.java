/*
 * Shows a full-screen bottom popup offering two actions, taking a photo or choosing a local
 * picture; each is forwarded to its own listener, after which the popup closes. Two further areas,
 * rel_diss and dismass_rl, only close the popup. Callers run builder(), then takePhoto and
 * getPhoto, then show().
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;

public class PostImagePopup {
    private final Context context;
    private View anchor;
    private PopupWindow popupWindow;
    private RelativeLayout takePhotoLayout, takePictureLayout;
    private RelativeLayout dismissLayout;
    private RelativeLayout relDissLayout;

    public PostImagePopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public PostImagePopup builder() {
        try {
            // Inflated without a parent; the PopupWindow below gives the content its full-screen
            // size.
            View view = View.inflate(context, R.layout.pop_postimage, null);

            takePhotoLayout = view.findViewById(R.id.take_photo_rl);
            takePictureLayout = view.findViewById(R.id.take_picture_rl);
            dismissLayout = view.findViewById(R.id.dismass_rl);
            relDissLayout = (RelativeLayout) view.findViewById(R.id.rel_diss);
            // Both close areas dismiss without calling either listener.
            relDissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            dismissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // No animation or outside-touch flag is set here, so closing relies on the two close
            // areas and the two action rows.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        return this;
    }

    /**
     * The caller's action runs first and the popup is dismissed after it returns.
     */
    public PostImagePopup takePhoto(final TakePhotoListener listener) {
        takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getTakePhotoListener();
                popupWindow.dismiss();
            }
        });
        return this;
    }

    /**
     * Same order as takePhoto: the listener runs, then the popup is dismissed.
     */
    public PostImagePopup getPhoto(final LocalPhotoListener listener) {
        takePictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getLocalPhotoListener();
                popupWindow.dismiss();
            }
        });
        return this;
    }

    /**
     * show() has no try block: if builder() did not create popupWindow, this call throws.
     */
    public PostImagePopup show() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    public interface TakePhotoListener {
        void getTakePhotoListener();
    }

    public interface LocalPhotoListener {
        void getLocalPhotoListener();
    }
}
