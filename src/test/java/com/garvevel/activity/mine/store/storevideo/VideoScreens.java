package com.garvevel.activity.mine.store.storevideo;

import static com.garvevel.activity.mine.store.StoreScreens.send;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import org.robolectric.RuntimeEnvironment;

import standin.Db;

import static org.robolectric.Shadows.shadowOf;

/** What the store video tests share: a signed-in owner with a video cloud token, the camera list loaded. */
final class VideoScreens {

    private VideoScreens() {
    }

    /** Stand-in data from the seed, the owner signed in, the phone-state, camera and storage permissions given. */
    static void owner() throws Exception {
        App.standIn();
        App.login(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The video cloud token as the app keeps it (P5): fetched from the backend, installed in the SDK. */
    static void token() {
        send("/api/Market/Device/GetYSToken", () -> YsTokenHelper.goToLoginAgain(null, null));
    }

    /** The store camera list (L1), with every device's details loaded from the video cloud. */
    static EZCameraListActivity cameraList() {
        EZCameraListActivity list = App.open(EZCameraListActivity.class);
        App.until(() -> list.dataList.size() > 0 && list.currentIndex >= list.dataList.size());
        App.settle();
        return list;
    }

    static RecyclerView rows(EZCameraListActivity list) {
        return list.findViewById(R.id.recy_video_list);
    }

    /** Store 1 as the store list hands it on. */
    static StoreBean store1() {
        StoreBean store = new StoreBean();
        store.setStore_id(1);
        store.setStore_name("中山路店");
        store.setBrand_id(Db.BRAND_ID);
        store.setIs_check(1);
        return store;
    }

    /** The text of the latest toast: the app's own (a view with tv_toast_msg) or the SDK's plain one. */
    static String toast() {
        App.idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast_msg) != null) {
            return ((android.widget.TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The player the SDK made last (the stand-in keeps it). */
    static EZPlayer player() {
        return EZOpenSDK.getInstance().getLastPlayer();
    }
}
