/*
 * Fills list rows from TopItemEntity records, reusing each inflated row through a ViewHolder
 * stored in the view's tag. getView loads the avatar with Picasso and sets the nickname, mg count,
 * VIP icon and nick colour, sex symbol and colours, age, height and city. It then gives the item
 * block a ThisItemClickListener, which passes the bind-time position, row view, clicked view and
 * entity to the TopListItemClickListener supplied to the constructor.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.TopItemEntity;
import com.chat.citylove.fragmentinterface.TopListItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RoesListLogAdapter extends BaseObjectListAdapter {

    private TopListItemClickListener mListener;
    private Context context;
    private MainApplication ma;

    public RoesListLogAdapter(TopListItemClickListener listener, MainApplication ma, Context context,
    		List<? extends Entity> data) {
    	// The data list goes to the base adapter, while the listener and context are kept for
    	// click callbacks and Picasso.
    	super(ma, context, data);
        mListener = listener;
        this.context = context;
        this.ma = ma;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view whose tag holds no holder is handled as if there were no view, and a
        // fresh row is inflated.
        if (convertView == null || holder == null) {
            convertView = mInflater.inflate(R.layout.video_list_listitem, null);
            holder = new ViewHolder();

            holder.mNotTopLayout = (LinearLayout) convertView.findViewById(R.id.ll_line_nottop);

            holder.moving_ll_item_height = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_height);
            holder.moving_ll_item_city = (LinearLayout) convertView.findViewById(R.id.moving_ll_item_city);
            
            /**微型展示列表*/
			holder.mAvatar_4 = (ImageView) convertView.findViewById(R.id.user_item_4_avatar);
			holder.mNiKi_4 = (TextView) convertView.findViewById(R.id.tv_item_4_nick);
			holder.mMG_4 = (TextView) convertView.findViewById(R.id.tv_item_4_mg);
			holder.mItem_4 = (RelativeLayout) convertView.findViewById(R.id.rl_item_four);
			holder.mIvVipIco = (ImageView) convertView.findViewById(R.id.moving_avatar_vip_box);
			holder.mIvnoVipIco = (ImageView) convertView.findViewById(R.id.moving_avatar_novip_box);

            holder.moving_tv_item_sex = (TextView) convertView.findViewById(R.id.moving_tv_item_sex);
            holder.moving_tv_item_age = (TextView) convertView.findViewById(R.id.moving_tv_item_age);
            holder.moving_tv_item_height = (TextView) convertView.findViewById(R.id.moving_tv_item_height);
            holder.moving_tv_item_city = (TextView) convertView.findViewById(R.id.moving_tv_item_city);

            holder.moving_tv_item_sex_men = (LinearLayout) convertView.findViewById(R.id.moving_tv_item_sex_men);

            convertView.setTag(holder);
        }
        // Items must be TopItemEntity, or this cast throws ClassCastException.
        TopItemEntity rowData = (TopItemEntity) getItem(position);

        if (rowData != null) {

            // Picasso loads asynchronously into the avatar and shows eroor_img if the load fails.
            Picasso.with(context).load(rowData.getAvatar_url()).error(R.drawable.eroor_img).into(holder.mAvatar_4);

			holder.mNiKi_4.setText(rowData.getNiki_name());
			holder.mMG_4.setText(rowData.getMg_count());
			
			  // VIP is an int here: only 1 shows the VIP icon and the highlighted nick colour, and
			  // any other value shows the non-VIP icon and plain colour.
			  if (rowData.getVip() == 1) {
				  holder.mIvVipIco.setVisibility(View.VISIBLE);
                  holder.mIvnoVipIco.setVisibility(View.GONE);
                  holder.mNiKi_4.setTextColor(Color.parseColor("#ffd02b61"));
              }else{
            	  holder.mIvVipIco.setVisibility(View.GONE);
                  holder.mIvnoVipIco.setVisibility(View.VISIBLE);
                  holder.mNiKi_4.setTextColor(Color.parseColor("#606060"));
              }

            // Sex is an int: 1 selects the male symbol, colours and flag background, and every
            // other value, 0 included, selects the female ones.
            if (rowData.getSexs() == 1) {
                holder.moving_tv_item_sex.setText("♂");
                holder.moving_tv_item_sex.setTextColor(Color.parseColor("#75B4EA"));
                holder.moving_tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
                holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_lan1);
            } else {
                holder.moving_tv_item_sex.setText("♀");
                holder.moving_tv_item_sex.setTextColor(Color.parseColor("#EA6F97"));
                holder.moving_tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
                holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_fen1);
            }
            // Age gets the 岁 suffix, so 30 renders as "30岁".
            holder.moving_tv_item_age.setText(new StringBuilder().append(rowData.getAge()).append("岁").toString());

            // A height of 0 hides the whole height block; otherwise 168 renders as "168cm" and
            // both the block and its text view are set visible.
            if (rowData.getHeight() == 0) {
                holder.moving_ll_item_height.setVisibility(View.GONE);
            } else {
                holder.moving_ll_item_height.setVisibility(View.VISIBLE);
                holder.moving_tv_item_height.setText(new StringBuilder().append(rowData.getHeight()).append("cm").toString());
                holder.moving_tv_item_height.setVisibility(View.VISIBLE);

            }
            // An empty city hides the city block; a non-empty one sets the text and shows both the
            // text view and its block.
            if ("".equals(rowData.getCity())) {
                holder.moving_ll_item_city.setVisibility(View.GONE);
            } else {
                holder.moving_tv_item_city.setVisibility(View.VISIBLE);
                holder.moving_tv_item_city.setText(rowData.getCity());
                holder.moving_ll_item_city.setVisibility(View.VISIBLE);
            }

			// Only the item block gets a listener, made fresh on each bind so it carries this
			// bind's position and entity.
			holder.mItem_4.setOnClickListener(new ThisItemClickListener(position, convertView, rowData));
        }
        return convertView;
    }

    /**
     * One instance is stored in each inflated row's tag, so later binds reuse the lookups made at
     * inflation.
     */
    class ViewHolder {
        LinearLayout mItem_1;
        LinearLayout mItem_2;
        LinearLayout mItem_3;
        RelativeLayout mItem_4;
		
		/**微型展示列表*/
		public ImageView mAvatar_1, mAvatar_2, mAvatar_3, mAvatar_4;
		public TextView mNiKi_1, mNiKi_2, mNiKi_3, mNiKi_4;
		public TextView mMG_1, mMG_2, mMG_3, mMG_4;
		public ImageView mVIP_1, mVIP_2, mVIP_3, mVIP_4;
		public LinearLayout mTopLayout;
		
		LinearLayout mNotTopLayout;
        LinearLayout moving_ll_item_city;
        LinearLayout moving_ll_item_height;
        TextView moving_tv_item_sex;
        TextView moving_tv_item_age;
        TextView moving_tv_item_height;
		TextView moving_tv_item_city;
        LinearLayout moving_tv_item_sex_men;
        ImageView mIvVipIco;
        ImageView mIvnoVipIco;
    }

    /**
     * Holds the position, row view and entity from the bind that created it; the next bind of this
     * view attaches a new listener.
     */
    class ThisItemClickListener implements android.view.View.OnClickListener {

        private int mPosition;
        private View mConvertView;
        private TopItemEntity mOneItem;

        public ThisItemClickListener(int position, View convertView, TopItemEntity oneItem) {
            mPosition = position;
            mConvertView = convertView;
            mOneItem = oneItem;
        }

        public void onClick(View v) {
            // mListener is dereferenced without a check, so a null listener given to the
            // constructor throws here on the first tap.
            mListener.onItemClick(mPosition, mConvertView, v, mOneItem);
        }
    }

}
