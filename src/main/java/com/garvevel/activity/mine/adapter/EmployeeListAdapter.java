/*
 * Renders Employee rows with a name, a circular photo and a role label, and forwards four kinds of
 * taps (whole row, delete, edit, photo) to one OnEmployeeClickListener. The list comes from the
 * constructor and can be swapped with setEmployeeList, which does not refresh the view. Each bind
 * attaches fresh click handlers that capture the bound position, so callers receive the index as
 * of the last bind.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.Employee;
import com.garvevel.bianligou.R;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class EmployeeListAdapter extends RecyclerView.Adapter {

    /**
     * May stay null. Every handler checks it at click time, so setting it later still takes effect
     * for rows that are already bound.
     */
    OnEmployeeClickListener clickListener;
    Context context;
    LayoutInflater inflater;
    List<Employee> employees;

    public EmployeeListAdapter(Context context,List<Employee> employees) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.employees = employees;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item root's layout params are
        // kept.
        return new EmployeeViewHolder(inflater.inflate(R.layout.item_employee_list,parent,false));
    }
    /**
     * Replaces the reference only, so call a notify method afterwards for the change to show.
     */
    public void setEmployeeList(List<Employee> employees){
        this.employees = employees;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EmployeeViewHolder viewHolder = (EmployeeViewHolder) holder;
        Employee employee = employees.get(position);
        viewHolder.nameText.setText(employee.getEmployee_name());
        GlideImageLoader2.getLoadCircleImg(context,employee.getFace_url(),viewHolder.photoImage);
        // is_admin selects the role label. 0 uses the user_boss string resource and 1 to 4 use
        // fixed Chinese labels. Any other value sets nothing, leaving whatever text the recycled
        // view last held.
        if (employee.getIs_admin()==0){
            viewHolder.jobText.setText(context.getResources().getString(R.string.user_boss));
        }else if (employee.getIs_admin()==1){
            viewHolder.jobText.setText("店长");
        }else if (employee.getIs_admin()==2){
            viewHolder.jobText.setText("理货员");
        }else if (employee.getIs_admin()==3){
            viewHolder.jobText.setText("配送员");
        }else if (employee.getIs_admin()==4){
            viewHolder.jobText.setText("推广专员");
        }
        // These handlers are set on every bind and replace the ones left from the previous row
        // this view showed.
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(clickListener!=null){
                   clickListener.onDeleteClick(position);
               }

            }
        });
        viewHolder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    clickListener.onEditClick(position);
                }
            }
        });
        viewHolder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    clickListener.onPhotoClick(position);
                }
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    clickListener.onItemClick(position);
                }
            }
        });

    }

    public void setOnEmployeeClickListener(OnEmployeeClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return employees!=null && employees.size()>0?employees.size():0;
    }

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface OnEmployeeClickListener{
        void onItemClick(int position);
        void onDeleteClick(int position);
        void onEditClick(int position);
        void onPhotoClick(int position);
    }
    /**
     * Holds the views of one row. layout is the tap target for onItemClick.
     */
    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView nameText;
        TextView jobText;
        ImageView photoImage;
        TextView deleteText;
        TextView editText;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.lin_item);
            nameText = itemView.findViewById(R.id.tv_employee_name);
            photoImage = itemView.findViewById(R.id.iv_employee_img);
            deleteText = itemView.findViewById(R.id.tv_delete);
            jobText = itemView.findViewById(R.id.tv_face_job);
            editText  = itemView.findViewById(R.id.tv_edit);
        }
    }

}
