/*
 * Feeds an ExpandableListView whose groups are BatchGroup items. Each group row shows a date, and
 * each child row shows one record's bill number, piece count, total price, a horizontal strip of
 * goods images and a status label. setRukuList replaces the groups and refreshes. Child rows send
 * taps to the listener from setOnRuKuItemClickListener, which must be set before a child is
 * tapped. A tap on a strip image itself opens GoodsImgDetailsActivity.
 */
package com.garvevel.activity.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.GoodsImgDetailsActivity;
import com.garvevel.activity.goods.bean.BatchGroup;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.library.utils.StringListUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;

import java.io.Serializable;
import java.util.List;

public class RuKuAdapter extends BaseExpandableListAdapter {

    Context context;
    List<BatchGroup> groupList;
    private OnRuKuItemClickListener itemClickListener;


    public RuKuAdapter(Context context) {
        this.context = context;
    }

    public void setRukuList(List<BatchGroup> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null or empty group list reports zero groups, so the list can be shown before
        // setRukuList is called.
        return groupList != null && groupList.size() > 0 ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        return groupList.get(i).getRuKuListBeans().size();
    }

    @Override
    public Object getGroup(int i) {
        return groupList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groupList.get(i).getRuKuListBeans().get(i1);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list view cannot follow a record
     * across a data change by its id.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        // Group rows are inflated once and their holder is kept in the view's tag, so recycled
        // views reuse it without new lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ruku_group_explist, null, false);
            groupHolder = new GroupHolder(view);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // Only the first ten characters of the group's time string are shown as the date.
        String time = groupList.get(i).getTime().substring(0, 10);
        Log.i("", "getGroupView: " + time);
        groupHolder.dateText.setText(time);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        RuKuHolder ruKuHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_ruku, null);
            ruKuHolder = new RuKuHolder(view);
            view.setTag(ruKuHolder);
        } else {
            ruKuHolder = (RuKuHolder) view.getTag();
        }
        // A record without a bill number hides that line entirely rather than showing an empty
        // one.
        if (!TextUtils.isEmpty(groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getBill_number())) {
            ruKuHolder.billNumberText.setText(groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getBill_number());
            ruKuHolder.billNumberText.setVisibility(View.VISIBLE);
        } else {
            ruKuHolder.billNumberText.setVisibility(View.GONE);
        }
        // Builds the summary from three string resources around the record's goods count. The next
        // line shows the total price formatted by NumberUtils.get2Str with a ￥ prefix.
        ruKuHolder.remarkText.setText(context.getResources().getString(R.string.gong) + ":" + groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getGoods_count() + context.getResources().getString(R.string.jian) + context.getResources().getString(R.string.zongji) + ":");
        ruKuHolder.allMoneyText.setText("￥" + NumberUtils.get2Str("" + groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getTotal_price()));
        // Joins every detail's image URL, each followed by a comma: details with a.jpg and b.jpg
        // give "a.jpg,b.jpg,", which StringListUtils turns into the list fed to the image strip.
        StringBuffer buffer=new StringBuffer();
        for (int i=0;i<groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getDetails().size();i++){
            buffer.append(groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getDetails().get(i).getGoods_img());
            buffer.append(",");
        }
        ruKuHolder.setRefreshImg(StringListUtils.splistStringToList(buffer.toString()),childPosition);
        // Only check status 7 shows the status label and every other value hides it. Both branches
        // are needed so a recycled row does not keep an earlier record's label.
        if (groupList.get(groupPosition).getRuKuListBeans().get(childPosition).getCheck_status()==7){
            ruKuHolder.stateText.setVisibility(View.VISIBLE);
        }else {
            ruKuHolder.stateText.setVisibility(View.GONE);
        }
        // Touches on the image strip are forwarded as clicks on the record. The listener returns
        // false so the strip's own touch handling, such as scrolling, still runs.
        ruKuHolder.imgRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View view, android.view.MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        downY = motionEvent.getY();
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                        // 抬起时向下移动不超过1像素则视为点击
                        float gradient = motionEvent.getY() - downY;
                        // Only downward travel rules out a click. Pressing at y 100 and lifting at
                        // 100.5 gives 0.5 and counts, lifting at 140 gives 40 and does not, and an
                        // upward move such as lifting at 60 gives -40 and also counts.
                        if (gradient <= 1) {
                            itemClickListener.onItemClick(groupPosition,childPosition);
                        }
                        break;
                }
                return false;
            }
        });
        // Taps elsewhere on the row reach the same listener with the same group and child
        // positions.
        ruKuHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(groupPosition,childPosition);
            }
        });
        return view;
    }

    class GroupHolder {
        TextView dateText;

        public GroupHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Caches the child row's views so getChildView does not look them up again when the row is
     * recycled.
     */
    class RuKuHolder {
        TextView billNumberText;
        TextView remarkText;
        TextView allMoneyText;
        RecyclerView imgRecyclerView;
        ImageAdapter imgAdapter;
        TextViewFont stateText;
        RelativeLayout container;

        public RuKuHolder(View view) {
            billNumberText = (TextView) view.findViewById(R.id.tv_batchName);
            remarkText = (TextView) view.findViewById(R.id.tv_remark);
            allMoneyText = (TextView) view.findViewById(R.id.tv_ruku_allMoney);
            imgRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            stateText = (TextViewFont) view.findViewById(R.id.tv_ruku_state);
            container = (RelativeLayout) view.findViewById(R.id.ll);
        }
        /**
         * Creates a fresh ImageAdapter and horizontal layout manager on every bind, so a recycled
         * row carries no image list over from the record it showed before.
         */
        public void setRefreshImg(List<String> imgList,int position) { //设置图片
            imgAdapter = new ImageAdapter();
            imgRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            imgRecyclerView.setAdapter(imgAdapter);
            imgAdapter.setImgList(imgList);
            imgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Binds one image URL per item through GlideImageLoader2 and, on tap, opens the detail screen
     * with the tapped index and the whole list.
     */
    class ImageAdapter extends RecyclerView.Adapter {
        List<String> imgList;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_ruku_img, parent, false));
        }
        public void setImgList(List<String> imgList){
            this.imgList=imgList;
            notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageHolder imageHolder = (ImageHolder) holder;
            GlideImageLoader2.getLoadRoundImg(context,imgList.get(position),imageHolder.image);
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsImgDetailsActivity.class);
                    // The index and the complete URL list let the detail screen start at the
                    // tapped image. The list travels as a Serializable extra.
                    intent.putExtra("position", position);
                    intent.putExtra("imgurl", (Serializable) imgList);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero items, so the strip can be attached before
            // setImgList runs.
            return imgList!=null&&imgList.size()>0?imgList.size():0;
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageView image;
            LinearLayout container;

            public ImageHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.iv_img);
                container = (LinearLayout) view.findViewById(R.id.ll);
            }
        }
    }
    public void setOnRuKuItemClickListener(OnRuKuItemClickListener listener){
        this.itemClickListener=listener;
    }
    /**
     * Receives the group and child position of the tapped record, whether the row itself or its
     * image strip was touched.
     */
    public interface OnRuKuItemClickListener{
        void onItemClick(int groupPosition,int childPosition);
    }
}
