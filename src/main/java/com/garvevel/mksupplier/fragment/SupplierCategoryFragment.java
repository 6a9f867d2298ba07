/*
 * Shows a two-level supplier category browser: first-level classes in a list on the left and their
 * subclasses in a grid on the right, both filled by CategoryPresenter calling back into
 * setCategoryData. initView requests "1", and setCategoryData treats a reply of that type as the
 * first-level list, then at once requests the first entry's subclasses so the grid fills without a
 * tap. Tapping a left row loads its subclasses and moves the highlight; tapping a grid cell opens
 * SupplierGoodsListActivity. firstClassBeans and secondClassBeans are shared by the callbacks and
 * adapters and are replaced on each reply.
 */
package com.garvevel.mksupplier.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.adapter.GoodsClassAdapter;
import com.garvevel.mksupplier.bean.SupGoodsClassBean;
import com.garvevel.mksupplier.goods.SupplierGoodsListActivity;
import com.garvevel.mksupplier.presenter.CategoryPresenter;
import com.garvevel.mksupplier.view.CategoryView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;

import java.util.ArrayList;
import java.util.List;

//供货分类页面
public class SupplierCategoryFragment extends BaseFragment implements CategoryView {

    View rootView;
    ListView firstClassListView;//一级分类
    GridView secondClassGridView;//二级分类
    CategoryAdapter categoryAdapter;
    GoodsClassAdapter gridAdapter;

    List<SupGoodsClassBean> firstClassBeans = new ArrayList<>();
    List<SupGoodsClassBean> secondClassBeans = new ArrayList<>();
    CategoryPresenter presenter;
    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance; when the view is recreated,
        // the cached rootView is returned, so the lists, adapters and presenter keep their state.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_supplier_category, null);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        presenter = new CategoryPresenter(this);
        firstClassListView = (ListView) view.findViewById(R.id.lv_firstClass);
        secondClassGridView = (GridView) view.findViewById(R.id.grid_secondClass);
        categoryAdapter = new CategoryAdapter();
        firstClassListView.setAdapter(categoryAdapter);
        gridAdapter = new GoodsClassAdapter(getActivity());
        gridAdapter.setClassList(secondClassBeans);
        secondClassGridView.setAdapter(gridAdapter);
        presenter.getSupCategoryList("1");
        firstClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes firstClassBeans, which setCategoryData replaces on each first-level
                // reply, so positions match the rows currently drawn; the classId becomes a String
                // by concatenation with "".
                presenter.getSupCategoryList(firstClassBeans.get(position).getClassId() + "");

                categoryAdapter.setSelectedPosition(position);
                categoryAdapter.notifyDataSetChanged();
            }
        });

        secondClassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SupplierGoodsListActivity.class);
                // Reads secondClassBeans by position, so it must be the list last handed to
                // gridAdapter; setCategoryData assigns both together.
                intent.putExtra("classId",secondClassBeans.get(position).getClassId()+"");
                intent.putExtra("className", secondClassBeans.get(position).getClassName());
                startActivity(intent);
            }
        });
    }

    /**
     * Reads firstClassBeans straight from the fragment instead of keeping its own copy, so after
     * that field is reassigned a notifyDataSetChanged is enough to redraw.
     */
    class CategoryAdapter extends BaseAdapter {
        private int selectedPosition;

        @Override
        public int getCount() {
            // Gives 0 when parsing produced null or an empty list, so no row is requested and
            // getItem is not reached.
            return firstClassBeans != null && firstClassBeans.size() > 0 ? firstClassBeans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return firstClassBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when none is offered, and its ViewHolder
            // is kept in the tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_goods_class_first, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(firstClassBeans.get(position).getClassName());
            applyItemStyle(holder.nameView, selectedPosition, position);
            return convertView;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * Both branches set text color and background because a recycled row may still carry the
         * highlight of the row it showed before.
         */
        private void applyItemStyle(TextView textView, int selectedPosition, int position) {
            if (position == selectedPosition) {
                textView.setTextColor(getResources().getColor(R.color.theme_color));
                textView.setBackgroundResource(R.color.white);
            } else {
                textView.setTextColor(Color.parseColor("#111111"));
                textView.setBackgroundResource(R.color.color_f0);
            }
        }

        class ViewHolder {
            TextView nameView;

            public ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_goodsClassName);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(getActivity());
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
        new ErrorTip(rootView, msg);
    }

    @Override
    public void setCategoryData(String categoryType, String json) {
        // A type of "1" fills the left list; any other value is taken as the subclasses of the
        // selected row.
        if (categoryType.equals("1")) {
            firstClassBeans = GsonUtils.getObjectList(json, SupGoodsClassBean.class);
            if (firstClassBeans != null && firstClassBeans.size() > 0) {
                // Loads the first row's subclasses to match the highlight reset to 0 below; with a
                // null or empty list nothing is requested and the grid keeps its old contents.
                presenter.getSupCategoryList(firstClassBeans.get(0).getClassId()+"");
            }
            categoryAdapter.setSelectedPosition(0);
            categoryAdapter.notifyDataSetChanged();
        } else {
            secondClassBeans = GsonUtils.getObjectList(json, SupGoodsClassBean.class);
            gridAdapter.setClassList(secondClassBeans);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadClassEmpty() {
        // Empties secondClassBeans in place, so the grid click listener finds no items, then asks
        // the grid to redraw.
        secondClassBeans.clear();
        gridAdapter.notifyDataSetChanged();
    }
}
