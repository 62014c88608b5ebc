/*
 * Binds search results to list rows. Each row shows one RankingEntity's avatar, nickname, sex,
 * age, income, height, location, photo count, rose count and text, and offers a greeting button.
 * getView reuses a recycled row through the ViewHolder kept in its tag and inflates a new row only
 * when there is none. It then sets each view in both branches of every condition, so no visible
 * value from the previous item survives. Clicks go through ThisItemClickListener to the
 * RankingItemClickListener given at construction, and the message list mMsg decides on each bind
 * whether the hello button or its disabled twin shows.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.fragmentinterface.RankingItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseObjectListAdapter {
 
	/**
	 * Receives every row, avatar and hello click, together with the row's position and entity.
	 */
	private RankingItemClickListener mListener;
    private MainApplication ma;
    private Context ct;
    /**
     * Checked against each row's uid on every bind; the constructor and SetHelloNewMsg assign the
     * caller's list reference instead of filling this initial empty list.
     */
    private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

	public SearchAdapter(RankingItemClickListener clickListener, MainApplication application, 
			Context context, List<? extends Entity> datas,ArrayList<MsgEntity> Msglist) {
	      super(application, context, datas);
	      this.ct = context;
	      this.ma = application;
	      mListener = clickListener;
	      mMsg = Msglist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}

      // A recycled view that carries no ViewHolder tag is treated like no view at all, and a fresh
      // row is inflated.
      if (convertView == null || holder == null) {
          // Inflated without a parent; the lookups below run once per new row and are cached in
          // the holder for later reuse.
          convertView = mInflater.inflate(R.layout.listitem_searchdata, null);
          holder = new ViewHolder();
          holder.ranking_ll_item_photonum=(LinearLayout) convertView.findViewById(R.id.ranking_ll_item_photonum);
          holder.ranking_layout_row=(LinearLayout) convertView.findViewById(R.id.ranking_layout_row);
          holder.ranking_avatar_box=(ImageView) convertView.findViewById(R.id.ranking_avatar_box);
          holder.ranking_avatar_vip_box=(ImageView) convertView.findViewById(R.id.ranking_avatar_vip_box);
          holder.ranking_avatar_novip_box=(ImageView) convertView.findViewById(R.id.ranking_avatar_novip_box);
          holder.ranking_tv_item_nick=(TextView) convertView.findViewById(R.id.ranking_tv_item_nick);
          holder.ranking_tv_item_sex=(TextView) convertView.findViewById(R.id.ranking_tv_item_sex);
          holder.ranking_tv_item_age=(TextView) convertView.findViewById(R.id.ranking_tv_item_age);
          holder.ranking_tv_item_height=(TextView) convertView.findViewById(R.id.ranking_tv_item_height);
          holder.ranking_tv_item_city=(TextView) convertView.findViewById(R.id.ranking_tv_item_city);
          holder.ranking_tv_item_photonum=(TextView) convertView.findViewById(R.id.ranking_tv_item_photonum);
          holder.ranking_tv_item_ask=(TextView) convertView.findViewById(R.id.ranking_tv_item_ask);
          holder.ranking_tv_item_lsr=(TextView)convertView.findViewById(R.id.ranking_tv_item_lsr);
          holder.ranking_hello_button=(Button) convertView.findViewById(R.id.ranking_hello_button);
          holder.ranking_nohello_button=(Button) convertView.findViewById(R.id.ranking_nohello_button);
          holder.ranking_tv_item_sex_men=(LinearLayout)convertView.findViewById(R.id.ranking_tv_item_sex_men);
          holder.im_mg_box=(ImageView) convertView.findViewById(R.id.im_mg_box);
          holder.tv_mg_num=(TextView) convertView.findViewById(R.id.tv_mg_num);
          convertView.setTag(holder);
      }

      // The cast assumes the adapter was given RankingEntity items; a null item returns the row
      // untouched, still showing what it last held.
      RankingEntity onePeople = (RankingEntity) getItem(position);
      if (onePeople != null) {
          // Picasso loads the avatar asynchronously into the reused ImageView and shows the error
          // drawable if the load fails.
          Picasso.with(ct).load(onePeople.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.ranking_avatar_box);
      	// Only the exact string "1" counts as VIP; any other value takes the second branch, which
      	// swaps which avatar frame is visible and the nickname colour.
      	if(onePeople.getIsvip().equals("1")){
    		holder.ranking_avatar_vip_box.setVisibility(View.VISIBLE);
    		holder.ranking_avatar_novip_box.setVisibility(View.GONE);
    		holder.ranking_tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
      	}else{
      		holder.ranking_avatar_vip_box.setVisibility(View.GONE);
    		holder.ranking_avatar_novip_box.setVisibility(View.VISIBLE);
    		holder.ranking_tv_item_nick.setTextColor(Color.parseColor("#606060"));
      	}
    		holder.ranking_tv_item_nick.setText(onePeople.getNickname());
        	// Sex "1" gets the first symbol, colour and flag; every other value falls through to
        	// the second style.
        	if(onePeople.getSex().equals("1")){
        		holder.ranking_tv_item_sex.setText("♂");
        		holder.ranking_tv_item_sex.setTextColor(Color.parseColor("#75B4EA"));
        		holder.ranking_tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
        		holder.ranking_tv_item_sex_men.setBackgroundResource(R.drawable.flag_lan1);
        	}else{
        		holder.ranking_tv_item_sex.setText("♀");
        		holder.ranking_tv_item_sex.setTextColor(Color.parseColor("#EA6F97"));
        		holder.ranking_tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
        		holder.ranking_tv_item_sex_men.setBackgroundResource(R.drawable.flag_fen1);
        	}
        	
        	// The age is printed as-is with a fixed suffix, so an age of 25 reads as 25 followed
        	// by that suffix.
        	holder.ranking_tv_item_age.setText(onePeople.getAge()+"岁");
        	// rose count is only shown when the rose feature is enabled
        	if(MainApplication.mMgState==1){
        		// A count of zero or less clears the text and hides both the number and its icon;
        		// a count of 3 shows "3" with the icon.
        		if(onePeople.getRose()>0){
        			holder.tv_mg_num.setText(onePeople.getRose()+"");
        			holder.tv_mg_num.setVisibility(View.VISIBLE);
        			holder.im_mg_box.setVisibility(View.VISIBLE);
        		}else{
        			holder.tv_mg_num.setText("");
        			holder.tv_mg_num.setVisibility(View.GONE);
        			holder.im_mg_box.setVisibility(View.GONE);
        		}
        	}else{
        		// With the feature off, both views are hidden whatever the count.
        		holder.tv_mg_num.setVisibility(View.GONE);
    			holder.im_mg_box.setVisibility(View.GONE);
    		}
        	// Income is shown on every row, even when empty, unlike height and city below.
        	holder.ranking_tv_item_lsr.setText("年薪:"+onePeople.getIncome());
            // Only an exactly empty height hides the field; "170" shows as 170cm.
            if("".equals(onePeople.getHeight())){
            	holder.ranking_tv_item_height.setVisibility(View.GONE);
            }else{
            	holder.ranking_tv_item_height.setText(onePeople.getHeight()+"cm");
            	holder.ranking_tv_item_height.setVisibility(View.VISIBLE);
            }
            // Visibility depends on the city alone, but the text joins province and city with no
            // separator, so "AB" and "CD" give "ABCD".
            if("".equals(onePeople.getCity())){
            	holder.ranking_tv_item_city.setVisibility(View.GONE);
            }else{
            	holder.ranking_tv_item_city.setText(onePeople.getProvince()+onePeople.getCity());
            	holder.ranking_tv_item_city.setVisibility(View.VISIBLE);
            }
        	// The photo badge hides only for the string "0"; "3" shows the badge with 3.
        	if(onePeople.getPhotoNum().equals("0")){
            	holder.ranking_ll_item_photonum.setVisibility(View.GONE);
            }else{
            	holder.ranking_ll_item_photonum.setVisibility(View.VISIBLE);
            	holder.ranking_tv_item_photonum.setText(onePeople.getPhotoNum());
            }
        	// users already greeted get the disabled hello button
        	if(DbDataOperation.isExistuserid(mMsg, onePeople.getUid())){
            	holder.ranking_hello_button.setVisibility(View.GONE);
            	holder.ranking_nohello_button.setVisibility(View.VISIBLE);
            }else{
            	holder.ranking_hello_button.setVisibility(View.VISIBLE);
            	holder.ranking_nohello_button.setVisibility(View.GONE);
            }
        	holder.ranking_tv_item_ask.setText(onePeople.getContent());
        	// The row reports the avatar's id as its which value, so the outer listener sees a row
        	// click and an avatar click alike. Listeners are rebuilt on each bind so a recycled
        	// row reports its current position and entity.
        	holder.ranking_layout_row.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.ranking_avatar_box.getId(), holder));
        	holder.ranking_hello_button.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.ranking_hello_button.getId(), holder));
        	holder.ranking_avatar_box.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.ranking_avatar_box.getId(), holder));
      }
      return convertView;
	}

	/**
	 * Captures the row's position, view, entity and holder at bind time, plus an id that tells the
	 * outer listener which control was pressed.
	 */
	class ThisItemClickListener implements View.OnClickListener {
	    private int mPosition;
	    private View mConvertView;
	    private RankingEntity mOneItem;
	    private int mWhich;
	    private ViewHolder mVh;

	    public ThisItemClickListener(int position, View convertView,RankingEntity oneItem, int which, ViewHolder vh) {
	        mPosition = position;
	        mConvertView = convertView;
	        mOneItem = oneItem;
	        mWhich = which;
	        mVh = vh;
	    }
	    @Override
	    public void onClick(View v) {
	    	// The hello button flips to its disabled twin at once, before the listener runs. The
	    	// next bind recomputes both buttons from mMsg, so the swap lasts only if
	    	// DbDataOperation.isExistuserid then reports this uid against mMsg.
	    	if(mWhich==R.id.ranking_hello_button){
	    		mVh.ranking_hello_button.setVisibility(View.GONE);
	        	mVh.ranking_nohello_button.setVisibility(View.VISIBLE);
	    	}
	        mListener.onItemClick(mPosition, mConvertView, v, mOneItem, mWhich);
	    }
	}
	
	static class ViewHolder {
		LinearLayout mLayout;
		RelativeLayout ranking_Rl_item_photo;
		LinearLayout ranking_ll_item_photonum;
		LinearLayout ranking_ll_item_height;
		LinearLayout ranking_ll_item_city;
		LinearLayout ranking_layout_row;
		LinearLayout ranking_tv_item_sex_men;
	    ImageView ranking_avatar_box;
	    ImageView ranking_avatar_novip_box;
	    ImageView ranking_avatar_vip_box;
	    TextView ranking_tv_item_nick;
	    TextView ranking_tv_item_sex;
	    TextView ranking_tv_item_age;
	    TextView ranking_tv_item_height;
	    TextView ranking_tv_item_city;
	    TextView ranking_tv_item_photonum;
	    TextView ranking_tv_item_ask;
	    TextView ranking_tv_item_lsr;
	    TextView tv_mg_num;
	    ImageView im_mg_box;
	    Button ranking_hello_button;
 	    Button ranking_nohello_button;
	} 
	
	/**
	 * Replaces the list used for the hello-button check; nothing here refreshes the list, so
	 * visible rows change only when they are next bound.
	 */
	public void SetHelloNewMsg(ArrayList<MsgEntity> newdb){
		 mMsg = newdb;
	}
}
