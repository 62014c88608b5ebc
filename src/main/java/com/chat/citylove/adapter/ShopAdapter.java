/*
 * Binds shop items to list rows, each with an image, name, rose cost, price and exchange count.
 * Taps on a row's button go to the ShopListItemClickListener passed in. getView reuses a row
 * through the ViewHolder kept in its tag and inflates a new one only when that is missing. The
 * item at position 0 is laid out differently from the rest.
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
import com.chat.citylove.bean.ShopEntity;
import com.chat.citylove.fragmentinterface.ShopListItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopAdapter extends BaseObjectListAdapter {
	private ShopListItemClickListener mListener;
	private MainApplication ma;
	private Context context;
	
	public ShopAdapter(ShopListItemClickListener clickListener, MainApplication application,
			Context context, List<? extends Entity> datas) {
	      super(application, context, datas);
	      this.mListener = clickListener;
	      this.context = context;
	      this.ma = application;
	}
	
	class ThisItemClickListener implements View.OnClickListener {
		private int mPosition;
		private View mConvertView;
		private ShopEntity mOneItem;

		/**
		 * Holds the position, row view and item as they were when the row was bound, since the
		 * view may later be reused for another item.
		 */
		public ThisItemClickListener(int position, View convertView, ShopEntity oneItem) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
		}

	}

	class ViewHolder {
		public ImageView img_box;
		public TextView tv_item_name;
		public TextView iv_item_id_mgnum;
		public TextView iv_item_jiage;
		public TextView iv_item_group_duihuannum;
		public Button ranking_button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}

      // A recycled view without a holder tag is replaced, not reused.
      if (convertView == null || holder == null) {
          convertView = mInflater.inflate(R.layout.shoplistitem, null);
          holder = new ViewHolder();
          holder.img_box=(ImageView) convertView.findViewById(R.id.img_box);
          holder.tv_item_name=(TextView) convertView.findViewById(R.id.tv_item_name);
          holder.iv_item_id_mgnum=(TextView) convertView.findViewById(R.id.iv_item_id_mgnum);
          holder.iv_item_jiage=(TextView) convertView.findViewById(R.id.iv_item_jiage);
          holder.iv_item_group_duihuannum=(TextView) convertView.findViewById(R.id.iv_item_group_duihuannum);
          holder.ranking_button=(Button) convertView.findViewById(R.id.ranking_button);
          convertView.setTag(holder);
      }

      ShopEntity rowData = (ShopEntity) getItem(position);
      if (rowData != null) {
    	  // The image loads asynchronously with Picasso into the reused ImageView.
    	  Picasso.with(context).load(rowData.gets_imgurl()).into(holder.img_box);
    	  // the first item is the cash exchange entry and has no fixed price
    	  if(position==0){
    		  holder.tv_item_name.setText(rowData.gets_name());
    		  // Position 0 shows fixed text and an empty price instead of the item's rose count
    		  // and price. On any other row an item of 100 roses shows 100 followed by the rose
    		  // suffix, and its price gets an RMB prefix.
    		  holder.iv_item_id_mgnum.setText("支持兑换30、50、100元现金");
    		  holder.iv_item_jiage.setText("");
    		  holder.iv_item_group_duihuannum.setText(rowData.gets_content()+"人兑换");
    	  }else{
    		  holder.tv_item_name.setText(rowData.gets_name());
    		  holder.iv_item_id_mgnum.setText(rowData.gets_mgmun()+"玫瑰");
    		  holder.iv_item_jiage.setText("RMB "+rowData.gets_jiage());
    		  holder.iv_item_group_duihuannum.setText(rowData.gets_content()+"人兑换");
    	  }
    	  // Only the button is clickable; a new listener on each bind keeps the position and item
    	  // current for a reused row.
    	  holder.ranking_button.setOnClickListener(new ThisItemClickListener(position, convertView, rowData));
      }
      return convertView;
	}

}
