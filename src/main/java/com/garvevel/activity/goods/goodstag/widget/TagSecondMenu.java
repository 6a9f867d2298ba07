/*
 * Shows tag classes in a left list and all of their tags as one flat list on the right, with a
 * pinned class header above the right list. setData flattens the groups into tags, marks each
 * group's first tag and records in classPositions where each class starts, so a class click can
 * scroll straight to it. A scroll listener works the other way: it highlights the class of the
 * first visible tag and slides the header up as the next class row reaches it. Tag clicks report
 * the tag's id through OnSecondClickListener.
 */
package com.garvevel.activity.goods.goodstag.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.TagBean;
import com.garvevel.activity.goods.bean.TagGroup;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.session.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class TagSecondMenu extends LinearLayout {
    RecyclerView classifyRecycler, tagRecycler;
    /**
     * Tag classes as last passed to setData; index i matches row i of the left list and entry i of
     * classPositions.
     */
    List<TagGroup> tagClasses = new ArrayList<>();
    /**
     * All tags of all classes, concatenated in class order; row i of the right list shows
     * tags.get(i).
     */
    List<TagBean> tags = new ArrayList<>();
    ClassifyAdapter classifyAdapter;
    TagListAdapter tagAdapter;
    /**
     * Latest state reported to the right list's scroll listener; class syncing runs only while
     * this is not SCROLL_STATE_IDLE.
     */
    int scrollState;
    TextView goodsCountView;
    /**
     * Layout manager of the right list, kept so the scroll listener and class clicks can read the
     * first visible row and jump to a row.
     */
    LinearLayoutManager layoutManager;
    Context context;
    /**
     * Pinned header above the right list; its measured size locates the row just below it, and its
     * translationY shifts as class rows pass.
     */
    LinearLayout topView;
    OnSecondClickListener secondClickListener;
    /**
     * Start index in tags of each class's first tag, or -1 for a class without tags; setData fills
     * it in the same order as tagClasses.
     */
    List<Integer> classPositions = new ArrayList<>();
    /**
     * Row highlighted in the left list; setData keeps it while it is still in range and otherwise
     * resets it to 0.
     */
    int selectedIndex = 0;
    /**
     * Class id of the highlighted class, -1 until it is set; lets the scroll listener skip work
     * while the first visible tag still belongs to it.
     */
    int selectedClassId = -1;
    /**
     * Cleared for the duration of a class click handler; the scroll listener checks it before
     * changing the selection.
     */
    boolean syncEnabled = true;

    public TagSecondMenu(Context context) {
        super(context);
    }

    /**
     * Inflates the layout and wires both lists; Android calls this constructor when the view is
     * inflated from XML.
     */
    public TagSecondMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public TagSecondMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public void setOnSecondItemClickListener(OnSecondClickListener secondClickListener){
        this.secondClickListener=secondClickListener;
    }
    /**
     * Any exception while inflating or wiring is only logged, and the fields assigned after the
     * failing step stay null.
     */
    private void initView() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_second_menu, this);
            classifyRecycler = view.findViewById(R.id.recy_first);
            tagRecycler = view.findViewById(R.id.recy_second);
            goodsCountView = view.findViewById(R.id.tv_goods_count);
            topView = view.findViewById(R.id.lin_top_view);
            LinearLayoutManager layoutManagers = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            classifyRecycler.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            classifyRecycler.setLayoutManager(layoutManagers);
            classifyAdapter = new ClassifyAdapter();
            classifyRecycler.setAdapter(classifyAdapter);

            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            tagRecycler.setLayoutManager(layoutManager);
            tagAdapter = new TagListAdapter();
            tagRecycler.setAdapter(tagAdapter);

            tagRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Sticky class header: push it up as the next class header approaches
                    View stickView = recyclerView.findChildViewUnder(topView.getMeasuredWidth() / 2, topView.getMeasuredHeight() + 1);
                    // The probe point lies one pixel below the header's bottom edge at its
                    // horizontal centre, so stickView is the right-list row touching the header;
                    // rows carry the 1/2/3 tag set in TagListAdapter, and rows without a tag are
                    // ignored.
                    if (stickView != null && stickView.getTag() != null) {
                        int type = (int) stickView.getTag();
                        // Example: with a header height of 40 and a class row whose top is at 25,
                        // dealtY is -15, so the header slides up 15 px as that row pushes it.
                        int dealtY = stickView.getTop() - topView.getMeasuredHeight();
                        if (type == 2) {
                            if (stickView.getTop() > 0) {
                                topView.setTranslationY(dealtY);
                            } else {
                                topView.setTranslationY(0);
                            }
                        } else if (type == 3) {
                            // A plain row under the header means no class boundary is near, so any
                            // earlier offset is cleared; row 0, tagged 1, leaves the offset as it
                            // is.
                            topView.setTranslationY(0);
                        }
                    }

                    // Keep the left class list in sync with the first visible tag
                    if (scrollState != RecyclerView.SCROLL_STATE_IDLE
                            && (selectedClassId == -1 || layoutManager.findFirstVisibleItemPosition() <= 0 || tags.size() <= 0 || selectedClassId != tags.get(layoutManager.findFirstVisibleItemPosition()).getTag_class_id())
                            && syncEnabled) {
                        // Reached only while the list is moving and syncing is allowed, and only
                        // when nothing is selected yet, the first visible position is 0 or less,
                        // tags is empty, or the first visible tag's class differs from
                        // selectedClassId.
                        for (int i = 0; i < tagClasses.size(); i++) {
                            // Integer.valueOf yields an Integer that is unboxed against the int
                            // class id, so the test is numeric. Example: with selectedClassId 5
                            // and the first visible tag in class 7 at left index 2, selectedIndex
                            // becomes 2 and the count view shows that class.
                            if (Integer.valueOf(tagClasses.get(i).getTagClassId()) == tags.get(layoutManager.findFirstVisibleItemPosition()).getTag_class_id()) {
                                selectedClassId = tags.get(layoutManager.findFirstVisibleItemPosition()).getTag_class_id();
                                classifyRecycler.scrollToPosition(i);
                                selectedIndex = i;
                                classifyAdapter.notifyDataSetChanged();
                                goodsCountView.setText(tagClasses.get(i).getTagClassName() + "(" + tagClasses.get(i).getRFID().size() + ")");
                                // Stops at the first class whose id matches.
                                return;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Rebuilds tagClasses, classPositions and tags from tagGroups, then refreshes both adapters. A
     * null tagGroups throws inside the try and is only logged, after the three lists have been
     * cleared.
     */
    public void setData(List<TagGroup> tagGroups) {
        try {
            tagClasses.clear();
            classPositions.clear();
            tags.clear();
            // With no groups both lists are emptied and the count view shows the zanwushuju
            // string; selectedIndex and selectedClassId keep their old values.
            if (tagGroups.size() == 0) {
                classifyAdapter.notifyDataSetChanged();
                tagAdapter.notifyDataSetChanged();
                goodsCountView.setText(getResources().getString(R.string.zanwushuju));
            } else {
                tagClasses.addAll(tagGroups);
                // Example: a selectedIndex of 4 with only 3 new groups resets to 0; with 5 groups
                // it stays at 4.
                if (selectedIndex > tagClasses.size() - 1) {
                    selectedIndex = 0;
                }
                if (tagClasses.size()>0){
                    // The count view shows the selected class name followed by its tag count in
                    // parentheses, e.g. Name(3) for a class with 3 tags.
                    goodsCountView.setText(tagClasses.get(selectedIndex).getTagClassName() + "(" + tagClasses.get(selectedIndex).getRFID().size() + ")");
                    selectedClassId = Integer.valueOf(tagClasses.get(selectedIndex).getTagClassId());
                }
                // Record the position of each class's first tag in the flat list, or -1 if it has none
                for (int i = 0; i < tagClasses.size(); i++) {
                    // Example: groups with 3, 0 and 2 tags give a tags list of size 5 and
                    // classPositions of 0, -1 and 3, because each start is tags.size() minus the
                    // group's size right after appending.
                    tags.addAll(tagClasses.get(i).getRFID());
                    if (tagClasses.get(i).getRFID().size() > 0) {
                        // Marks the group's first TagBean so that TagListAdapter draws a class
                        // header on it; the flag is set on the objects passed in.
                        tagClasses.get(i).getRFID().get(0).setFirst(true);
                        classPositions.add(tags.size() - tagClasses.get(i).getRFID().size());
                    } else {
                        classPositions.add(-1);
                    }
                }
                classifyAdapter.notifyDataSetChanged();
                tagAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Left list: one row per entry of tagClasses, highlighted when its position equals
     * selectedIndex.
     */
    public class ClassifyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassifyHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_list_first, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                final TagGroup group = tagClasses.get(position);
                ((ClassifyHolder) holder).goodsClassifyText.setText(group.getTagClassName() + "");
                // Every row is restyled on each bind, since a recycled row may still carry the
                // other style.
                if (selectedIndex != position) {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
                    ((ClassifyHolder) holder).goodsClassifyText.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((ClassifyHolder) holder).goodsClassifyText.setTextColor(getResources().getColor(R.color.black));
                }
                ((ClassifyHolder) holder).goodsClassifyText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        syncEnabled = false;
                        selectedIndex = position;
                        // A class with no tags (-1), or one beyond classPositions, only moves the
                        // highlight. Otherwise its first tag is placed at the top of the right
                        // list with offset 0, and selectedClassId takes that tag's class id.
                        if (position < classPositions.size() && classPositions.get(position) != -1) {
                            selectedClassId = tags.get(layoutManager.findFirstVisibleItemPosition()).getTag_class_id();
                            layoutManager.scrollToPositionWithOffset(classPositions.get(position), 0);
                            goodsCountView.setText(group.getTagClassName() + "(" + group.getRFID().size() + ")");
                            selectedClassId = tags.get(classPositions.get(position)).getTag_class_id();
                        }
                        // Rebinds every row so that only the clicked one is highlighted.
                        notifyDataSetChanged();
                        syncEnabled = true;
                    }
                });
            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }

        }

        @Override
        public int getItemCount() {
            return tagClasses.size();
        }

        public class ClassifyHolder extends RecyclerView.ViewHolder {
            TextView goodsClassifyText;

            public ClassifyHolder(View itemView) {
                super(itemView);
                goodsClassifyText = itemView.findViewById(R.id.tv_goods_classify);
            }
        }
    }

    /**
     * Right list: one row per entry of the flat tags list, with each row tagged 1, 2 or 3 for the
     * pinned-header logic in initView.
     */
    public class TagListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagHolder(LayoutInflater.from(context).inflate(R.layout.item_right_tag_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                final TagBean tagBean = tags.get(position);
                // Left-pad the tag group id with zeros
                StringBuffer buffer = new StringBuffer();
                // Left-pads the group id with zeros to AppConstants.tagGroupIdDigits digits. With a
                // width of 6, id 42 becomes 000042. Longer ids are shown unchanged.
                if (String.valueOf(tagBean.getTag_group_id()).length() < AppConstants.tagGroupIdDigits) {
                    for (int i = 0; i < AppConstants.tagGroupIdDigits - String.valueOf(tagBean.getTag_group_id()).length(); i++) {
                        buffer.append("0");
                    }
                }
                buffer.append(String.valueOf(tagBean.getTag_group_id()));
                ((TagHolder) holder).nameText.setText(buffer.toString());
                // A good_id of 0 marks a tag with no goods bound: the bangdinshangpin string is
                // shown and the price is cleared. Otherwise the price goes through
                // NumberUtils.get2Str after a ￥ sign.
                if (tagBean.getGood_id() == 0) {
                    ((TagHolder) holder).goodsText.setText(getResources().getString(R.string.bangdinshangpin));
                    ((TagHolder) holder).priceText.setText("");
                } else {
                    ((TagHolder) holder).priceText.setText("￥" + NumberUtils.get2Str(tagBean.getGoods_price()));
                    ((TagHolder) holder).goodsText.setText(getResources().getString(R.string.bangdinshangpin_) + "：" + tagBean.getGoods_name());
                }
                // The remaining count is tag_all_number minus tag_use_number. Example: 10 and 4
                // show 6 and colour the icon; 10 and 10, or 10 and 12, show 0, reveal noUsedText
                // and grey the icon.
                if (tagBean.getTag_all_number() - tagBean.getTag_use_number() > 0) {
                    ((TagHolder) holder).surplusText.setText(getResources().getString(R.string.shengyu) + "：" + (tagBean.getTag_all_number() - tagBean.getTag_use_number()));
                    ((TagHolder) holder).noUsedText.setVisibility(GONE);
                    // The icon colour is the matching class's getTagColour value with a '#'
                    // prefix; Color.parseColor throws on a malformed value, which the catch only
                    // logs, leaving the rest of this row unbound.
                    for (int i = 0; i < tagClasses.size(); i++) {
                        if (Integer.valueOf(tagClasses.get(i).getTagClassId()) == tagBean.getTag_class_id()) {
                            ((TagHolder) holder).imageText.setTextColor(Color.parseColor("#" + tagClasses.get(i).getTagColour()));
                            break;
                        }
                    }
                } else {
                    ((TagHolder) holder).surplusText.setText(getResources().getString(R.string.shengyu) + "：0");
                    ((TagHolder) holder).noUsedText.setVisibility(VISIBLE);
                    ((TagHolder) holder).imageText.setTextColor(getResources().getColor(R.color.color_bbb));
                }
                // Item tag: 1 = first item, 2 = first item of a class, 3 = other item
                if (position == 0) {
                    // Tag 1 is ignored by the scroll listener, so row 0 never moves the pinned
                    // header.
                    holder.itemView.setTag(1);
                    ((TagHolder) holder).classifyLayout.setVisibility(VISIBLE);
                } else if (tagBean.isFirst()) {
                    // The header's class name is found by a linear search of tagClasses by class
                    // id, the same search the icon colour uses.
                    for (int i = 0; i < tagClasses.size(); i++) {
                        if (Integer.valueOf(tagClasses.get(i).getTagClassId()) == tagBean.getTag_class_id()) {
                            ((TagHolder) holder).classifyText.setText(tagClasses.get(i).getTagClassName());
                            ((TagHolder) holder).classifyLayout.setVisibility(VISIBLE);
                            break;
                        }
                    }
                    holder.itemView.setTag(2);
                } else {
                    ((TagHolder) holder).classifyLayout.setVisibility(GONE);
                    // Tag 3 tells the scroll listener that no class boundary is under the header.
                    holder.itemView.setTag(3);
                }
                ((TagHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (secondClickListener!=null){
                            secondClickListener.setOnSecondClick(tagBean.getId());
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }

        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        public class TagHolder extends RecyclerView.ViewHolder {

            TextView classifyText;
            TextView nameText;
            TextView surplusText;
            TextView noUsedText;
            TextView priceText;
            TextView goodsText;
            LinearLayout classifyLayout;
            TextViewFont imageText;

            public TagHolder(View itemView) {
                super(itemView);
                classifyText = itemView.findViewById(R.id.tv_tag_classify);
                nameText = itemView.findViewById(R.id.tv_tag_name);
                surplusText = itemView.findViewById(R.id.tv_surplus);
                noUsedText = itemView.findViewById(R.id.tv_no_used);
                priceText = itemView.findViewById(R.id.tv_tag_price);
                goodsText = itemView.findViewById(R.id.tv_tag_goods);
                classifyLayout = itemView.findViewById(R.id.lin_goods_classify);
                imageText = itemView.findViewById(R.id.tvf_tag_img);
            }
        }
    }

    /**
     * Receives the id of the tapped tag from TagListAdapter.
     */
    public interface OnSecondClickListener {
        void setOnSecondClick(int tagID);
    }
}
