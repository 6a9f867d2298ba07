/*
 * Builds the supplier's profile page from values kept in PreferenceStore: the employee name, the
 * brand name with its brand id, and a colored badge showing the brand's first characters. The
 * address row opens MyAddressListActivity. The values are read only once, when the view is first
 * inflated.
 */
package com.garvevel.mksupplier.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.address.MyAddressListActivity;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

//供货商我的页面
public class SupplierMineFragment extends BaseFragment {

    View rootView;
    TextView brandIndexView;
    TextView userNameView;
    TextView brandNameView;
    TextView addressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_supplier_mine, null);
            initView(rootView);
        }

        return rootView;
    }

    private void initView(View view) {
        brandIndexView = (TextView) view.findViewById(R.id.tv_brand_index);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        brandNameView = (TextView) view.findViewById(R.id.tv_brandName);

        userNameView.setText(PreferenceStore.getInstance().getString("employeeName"));
        String brandName = PreferenceStore.getInstance().getString("brandName");
        // Formats the name followed by "( ID:", the id and " )"; for example, brand "Acme" with id
        // 12 gives "Acme( ID:12 )".
        brandNameView.setText(brandName+"( ID:"+PreferenceStore.getInstance().getBrandId()+" )");
        // The badge shows the first two characters, so "Acme" gives "Ac"; a name of two characters
        // or fewer is shown whole.
        String brandIndex = brandName.toString().length() > 2 ? brandName.substring(0, 2) : brandName;
        brandIndexView.setText(brandIndex);
        // The cast requires the badge background in the layout to be a GradientDrawable; the
        // stroke and the fill each take their own getOneColor result, which Color.parseColor must
        // accept.
        GradientDrawable myGrad = (GradientDrawable) brandIndexView.getBackground();
        myGrad.setStroke(1, Color.parseColor(CommonUtil.getOneColor()));
        myGrad.setColor(Color.parseColor(CommonUtil.getOneColor()));

        addressView = (TextView) view.findViewById(R.id.tv_myAddress);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyAddressListActivity.class);
            }
        });
    }
}
