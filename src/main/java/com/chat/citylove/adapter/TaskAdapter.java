/*
 * Binds tasks to list rows showing name, description, progress, award and a type icon, and decides
 * for each task whether its award can be claimed. getView reuses a row's cached ViewHolder, or
 * inflates a new row when none is tagged. It then sets the type icon from task_type and the
 * buttons from task_state. Only unfinished tasks whose alias is neither chat nor uploadavatar get
 * a listener, which hands the position, row and item to the TaskListItemClickListener passed in.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.TaskEntity;
import com.chat.citylove.fragmentinterface.TaskListItemClickListener;
import com.chat.citylove.service.MainApplication;

import java.util.List;

public class TaskAdapter extends BaseObjectListAdapter {

	private TaskListItemClickListener mListener;
	private Context context;
	private int mSex;

	public TaskAdapter(TaskListItemClickListener clickListener , int Sex, 
			MainApplication application, Context context, List<? extends Entity> datas ) {
		super(application, context, datas);
		mListener = clickListener;
		mSex = Sex;
	}
	
	class ThisItemClickListener implements View.OnClickListener {
		private int mPosition;
		private View mConvertView;
		private TaskEntity mOneItem;

		/**
		 * Captures the task and position at bind time, so a later tap reports this row's task even
		 * after scrolling has reused the view.
		 */
		public ThisItemClickListener(int position, View convertView, TaskEntity oneItem) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
		}

	}

	static class ViewHolder {
		public TextView tv_task_listname;
		public TextView tv_task_listdescription;
		public TextView tv_task_listprogress;
		public TextView tv_task_listaward;
		public Button btn_task_listgetaward;
		public ImageView img_task_type;
		public Button btn_task_over;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}

      // A recycled view without a holder tag gets a freshly inflated row, whose child views are
      // looked up once and cached.
      if (convertView == null || holder == null) {
          convertView = mInflater.inflate(R.layout.listitem_task, null);
          holder = new ViewHolder();
          holder.tv_task_listname=(TextView) convertView.findViewById(R.id.tv_task_listname);
          holder.tv_task_listdescription=(TextView) convertView.findViewById(R.id.tv_task_listdescription);
          holder.tv_task_listprogress=(TextView) convertView.findViewById(R.id.tv_task_listprogress);
          holder.tv_task_listaward=(TextView) convertView.findViewById(R.id.tv_task_listaward);
          holder.btn_task_listgetaward=(Button) convertView.findViewById(R.id.btn_task_listgetaward);
          holder.img_task_type=(ImageView) convertView.findViewById(R.id.img_task_type);
          holder.btn_task_over=(Button) convertView.findViewById(R.id.btn_task_over);
          convertView.setTag(holder);
      }

		// The item is used directly, so each entry must be a non-null TaskEntity whose task_type,
		// task_state and task_alias are non-null for the equals calls below.
		TaskEntity oneItem = (TaskEntity) getItem(position);
		holder.tv_task_listname.setText(oneItem.gettask_listname());
		holder.tv_task_listdescription.setText(oneItem.gettask_listdescription());
		holder.tv_task_listprogress.setText(oneItem.gettask_listprogress());
		holder.tv_task_listaward.setText(oneItem.gettask_listaward());
		// Type "0" takes the first icon; any other value, not only "1", takes the second.
		if(oneItem.gettask_type().equals("0")){
			holder.img_task_type.setBackgroundResource(R.drawable.task_type_new);
		}else{
			holder.img_task_type.setBackgroundResource(R.drawable.task_type_everyday);
		}
		// unfinished tasks: chat and avatar tasks only show their progress, others can claim the award
		if(oneItem.gettask_state().equals("0")){
			holder.btn_task_over.setVisibility(View.GONE);
			holder.btn_task_listgetaward.setVisibility(View.VISIBLE);
			// For chat and uploadavatar tasks the label is set and no click listener is attached;
			// any listener left from a recycled row is cleared first.
			holder.btn_task_listgetaward.setOnClickListener(null);
			if(oneItem.gettask_alias().equals("chat")){
				holder.btn_task_listgetaward.setText("进行中");
			}else if(oneItem.gettask_alias().equals("uploadavatar")){
				holder.btn_task_listgetaward.setText("进行中");
			}else{
				// The label is reset, since a recycled row can carry "进行中" from a chat or avatar task.
				holder.btn_task_listgetaward.setText("领取");
				holder.btn_task_listgetaward.setOnClickListener(new ThisItemClickListener(position, convertView, oneItem));
			}
		}else{
			// Any state other than "0" counts as finished: the finished button shows and the claim
			// button is hidden, along with whatever listener it still carries.
			holder.btn_task_over.setVisibility(View.VISIBLE);
			holder.btn_task_listgetaward.setVisibility(View.GONE);
		}
      return convertView;
	}
}
