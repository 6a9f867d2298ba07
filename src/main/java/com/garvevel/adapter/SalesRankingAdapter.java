/*
 * Shows a sales ranking list in a RecyclerView. Each row gets a rank number, the goods name, the
 * money with a currency sign, and the goods count followed by a unit string. The top three ranks
 * get their own badge backgrounds. The list is set in the constructor or replaced by setRandList.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bean.SalesBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;

import java.util.List;

public class SalesRankingAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<SalesBean.RankingBean> rankingList;


    public SalesRankingAdapter(Context context, List<SalesBean.RankingBean> rankingList) {
        this.context=context;
        this.rankingList=rankingList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankingViewHolder(inflater.inflate(R.layout.item_sales_rank_list,parent,false));
    }

    /**
     * Replaces the list by reference without notifying, so call a notify method afterwards to
     * redraw.
     */
    public void setRandList(List<SalesBean.RankingBean> rankingList) {
        this.rankingList = rankingList;
    }

    class RankingViewHolder extends RecyclerView.ViewHolder{
        TextView rankText;
        TextView goodsNameText;
        TextView salesMoneyText;
        TextView goodsCountText;
        public RankingViewHolder(View view) {
            super(view);
            rankText= (TextView) view.findViewById(R.id.tv_rank);
            goodsNameText= (TextView) view.findViewById(R.id.tv_goodsName);
            salesMoneyText= (TextView) view.findViewById(R.id.tv_salesMoney);
            goodsCountText= (TextView) view.findViewById(R.id.tv_goodsCount);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RankingViewHolder rankingViewHolder = (RankingViewHolder) holder;
        SalesBean.RankingBean bean=rankingList.get(position);
        // Rank is position + 1, added as ints before the string join, so position 2 shows "3".
        rankingViewHolder.rankText.setText(position+1+"");
        // Positions 0 to 2 (ranks 1 to 3) each get their own badge; for example, position 1 takes
        // the second icon. For every other rank the background is cleared with resource 0. Without
        // that step, a recycled row that once showed a badge would keep it.
        if (position+1<4){
            if (position+1==1){
                rankingViewHolder.rankText.setBackgroundResource(R.mipmap.icon_rank_no1);
            }
            if (position+1==2){
                rankingViewHolder.rankText.setBackgroundResource(R.mipmap.icon_rank_no2);
            }
            if (position+1==3){
                rankingViewHolder.rankText.setBackgroundResource(R.mipmap.icon_rank_no3);
            }
        }else{
            rankingViewHolder.rankText.setBackgroundResource(0);
        }

        rankingViewHolder.goodsNameText.setText(bean.getGoodsName());
        rankingViewHolder.salesMoneyText.setText("￥"+NumberUtils.get2Str(bean.getGoodsMoney()));
        rankingViewHolder.goodsCountText.setText(bean.getGoodsCount()+context.getResources().getString(R.string.jian));
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows.
        return rankingList!=null&&rankingList.size()>0?rankingList.size():0;
    }
}
