/*
 * Shows the tiers of a threshold promotion, one pro_sec_normal row for each ManjianMoneyBean. Rows
 * use money wording or item-count wording depending on checkedRadio. Delete taps go to an
 * OnSectionDeleteListener set through onDeleteListeners.
 */
package com.garvevel.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class ProSectionAdapter extends RecyclerView.Adapter<ProSectionViewHolder>{

    private final Context context;
    private final List<ManjianMoneyBean> sections;
    /**
     * Read on every bind. Switching it does not rebind rows by itself, so visible rows keep their
     * old wording until they are rebound.
     */
    private final RadioButton checkedRadio;
    private final RadioButton uncheckedRadio;
    private OnSectionDeleteListener deleteListener;   //删除接口

    public ProSectionAdapter(Context context, List<ManjianMoneyBean> sections, RadioButton checkedRadio, RadioButton uncheckedRadio) {
        this.context = context;
        this.sections = sections;
        this.checkedRadio = checkedRadio;
        this.uncheckedRadio = uncheckedRadio;
    }

    @Override
    public ProSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProSectionViewHolder(LayoutInflater.from(context).inflate(R.layout.pro_sec_normal,parent,false));
    }

    @Override
    public void onBindViewHolder(ProSectionViewHolder holder, final int position) {
        // When checked, need_money 100 and manjian_money 10 give 折扣金额满100元，立减10元. When unchecked,
        // need_money 3 and manjian_moneyshow 8 give 满3件，享8折优惠.
        if(checkedRadio.isChecked()){
            holder.contentText.setText("折扣金额满"+sections.get(position).getNeed_money()+"元，立减"+sections.get(position).getManjian_money()+"元");
        }else{
            holder.contentText.setText("满"+sections.get(position).getNeed_money()+"件，享"+sections.get(position).getManjian_moneyshow()+"折优惠");
        }
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not null-checked, so onDeleteListeners must be called before any delete tap or
                // this throws NullPointerException. The position passed is the one captured at
                // bind time.
                deleteListener.delete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(sections != null && sections.size() > 0){
            return sections.size();
        }
        return 0;
    }
    //删除条目
    public interface OnSectionDeleteListener{
        void delete(int position);
    }
    public void onDeleteListeners(OnSectionDeleteListener listener) {
        this.deleteListener = listener;
    }
}
