/*
 * Fragment base offering a slide-animated activity launcher and a toast helper, both routed
 * through the host activity.
 */
package com.garvevel.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;

public class BaseFragment extends Fragment{

    public void startActivity(Class<?> clazz){
        startActivity(new Intent(getActivity(), clazz));
        // getActivity must be non-null, so call this only while the fragment is attached.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void t(String text) {
        ToastUtils.t(getActivity(), text);
    }

}
