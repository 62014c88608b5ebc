/*
 * Binds each MovingEntity in the feed to a recycled row view: avatar, VIP frame, sex and age
 * badge, optional height, city, photo count and rose count, plus a body that shows text, up to
 * three photo thumbnails or one video cover. getView keeps a ViewHolder in the row's tag, so each
 * branch must reset any visibility a previous row may have changed. Photo and video taps start
 * PhotoBrowserActivity or UserVideoActivity directly. Hello, avatar, nickname and content taps go
 * through ThisItemClickListener to the MovingItemClickListener given to the constructor. Whether a
 * row offers a greeting depends on mMsg, which SetHelloNewMsg replaces; rows already bound keep
 * their state until they are bound again.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.PhotoBrowserActivity;
import com.chat.citylove.activity.UserVideoActivity;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.fragmentinterface.MovingItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovingAdapter extends BaseObjectListAdapter {
	
	private Context ct;
	private MainApplication ma;
	private MovingItemClickListener mListener;
	/**
	 * Message list read only by DbDataOperation.isExistuserid to choose between the hello and
	 * nohello buttons; the empty list set here is replaced by the constructor argument.
	 */
	private  ArrayList<MsgEntity> mMsg=new ArrayList<MsgEntity>();	
	public MovingAdapter(MovingItemClickListener clickListener,MainApplication application, Context context,
			List<? extends Entity> datas,  ArrayList<MsgEntity> Msglist) {
		super(application, context, datas);
		ct=context; 
		ma=application;
		mListener = clickListener;
		mMsg=Msglist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A recycled view is reused only if it carries a ViewHolder tag; a view with no tag gets a
		// null holder and falls through to a fresh inflate instead of failing later.
		if (convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(convertView == null || holder ==null){
			// Inflating with a null parent means the layout_ attributes on the root of
			// listitem_moving are not applied by the list.
			convertView = mInflater.inflate(R.layout.listitem_moving, null);
	             
			 holder = new ViewHolder();
			 //user info
			 holder.moving_ll_item_photonum=(LinearLayout)convertView.findViewById(R.id.moving_ll_item_photonum);
			 holder.moving_ll_item_height=(LinearLayout)convertView.findViewById(R.id.moving_ll_item_height);
			 holder.moving_ll_item_city=(LinearLayout)convertView.findViewById(R.id.moving_ll_item_city);
			 holder.moving_avatar_box=(ImageView)convertView.findViewById(R.id.moving_avatar_box);
			 holder.moving_avatar_vip_box=(ImageView)convertView.findViewById(R.id.moving_avatar_vip_box);
			 holder.moving_avatar_novip_box=(ImageView)convertView.findViewById(R.id.moving_avatar_novip_box);
			 	holder.video_btn_nor_1=(ImageView)convertView.findViewById(R.id.video_btn_nor_1);
			 holder.moving_tv_item_nick=(TextView)convertView.findViewById(R.id.moving_tv_item_nick);
			 holder.moving_tv_item_sex=(TextView)convertView.findViewById(R.id.moving_tv_item_sex);
			 holder.moving_tv_item_age=(TextView)convertView.findViewById(R.id.moving_tv_item_age);
			 holder.moving_tv_item_height=(TextView)convertView.findViewById(R.id.moving_tv_item_height);
			 holder.moving_tv_item_city=(TextView)convertView.findViewById(R.id.moving_tv_item_city);
			 holder.moving_tv_item_photonum=(TextView)convertView.findViewById(R.id.moving_tv_item_photonum);
			 holder.moving_tv_item_type=(TextView)convertView.findViewById(R.id.moving_tv_item_type);
			 holder.moving_tv_item_content=(TextView)convertView.findViewById(R.id.moving_tv_item_content);
			 
				holder.moving_Rl_item_content=(RelativeLayout)convertView.findViewById(R.id.moving_Rl_item_content);
			  
			 	holder.moving_Rl_item_photo=(RelativeLayout)convertView.findViewById(R.id.moving_Rl_item_photo);
			 	holder.moving_photo_1=(ImageView)convertView.findViewById(R.id.moving_photo_1);
			 	holder.moving_photo_2=(ImageView)convertView.findViewById(R.id.moving_photo_2);
			 	holder.moving_photo_3=(ImageView)convertView.findViewById(R.id.moving_photo_3);
			 	holder.moving_ll_photo_1=(LinearLayout)convertView.findViewById(R.id.moving_ll_photo_1);
			 	holder.moving_ll_photo_2=(LinearLayout)convertView.findViewById(R.id.moving_ll_photo_2);
			 	holder.moving_ll_photo_3=(LinearLayout)convertView.findViewById(R.id.moving_ll_photo_3);
				 
			 holder.moving_hello_button=(Button)convertView.findViewById(R.id.moving_hello_button);
			 holder.moving_nohello_button=(Button)convertView.findViewById(R.id.moving_nohello_button);
			 holder.moving_tv_item_sex_men=(LinearLayout)convertView.findViewById(R.id.moving_tv_item_sex_men);
			 holder.im_mg_box=(ImageView)convertView.findViewById(R.id.im_mg_box);
			 holder.tv_mg_num=(TextView)convertView.findViewById(R.id.tv_mg_num);
			 // Storing the holder as the tag lets later reuses of this view skip every
			 // findViewById call above.
			 convertView.setTag(holder);
		}
		
		
		// The cast assumes every item in the list is a MovingEntity; any other Entity subclass
		// would throw ClassCastException, while a null item leaves the recycled view unchanged.
		final MovingEntity onePeople = (MovingEntity)this.getItem(position);
		if(onePeople != null){
			// Picasso loads asynchronously into the avatar and shows eroor_img if the load fails.
			Picasso.with(ct).load(onePeople.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.moving_avatar_box);
			
			
			// Only "0" selects the plain frame and grey nickname; any other value, including "",
			// takes the VIP branch, and a null value would throw NullPointerException.
			if(onePeople.getIsvip().equals("0"))
			{
				holder.moving_avatar_vip_box.setVisibility(View.GONE);
				holder.moving_avatar_novip_box.setVisibility(View.VISIBLE);
				holder.moving_tv_item_nick.setTextColor(Color.parseColor("#606060"));
			}else{
				holder.moving_avatar_vip_box.setVisibility(View.VISIBLE);
				holder.moving_avatar_novip_box.setVisibility(View.GONE);
				holder.moving_tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
			}

			
			
			
			holder.moving_tv_item_nick.setText(onePeople.getNickname());
			
			// Only "1" gets the ♂ symbol and flag_lan1 badge; every other value, including "",
			// falls to the ♀ branch.
			if(onePeople.getSex().equals("1")){
				holder.moving_tv_item_sex.setText("♂");
				holder.moving_tv_item_sex.setTextColor(Color.parseColor("#75B4EA"));
				holder.moving_tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
				holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_lan1);
			}else{
				holder.moving_tv_item_sex.setText("♀");
				holder.moving_tv_item_sex.setTextColor(Color.parseColor("#EA6F97"));
				holder.moving_tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
				holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_fen1);
			}
			
			// Age is shown with a suffix appended, so an age of 25 becomes 25 followed by that
			// suffix.
			holder.moving_tv_item_age.setText(onePeople.getAge()+"岁");
			
			// The rose badge appears only when mMgState is 1 and the count is positive: a rose
			// count of 3 shows "3", while 0 hides both the number and its icon.
			if(MainApplication.mMgState==1){
				if(onePeople.getRose()>0){
					holder.tv_mg_num.setText(String.valueOf(onePeople.getRose()));
					holder.tv_mg_num.setVisibility(View.VISIBLE);
					holder.im_mg_box.setVisibility(View.VISIBLE);
				}else{
					holder.tv_mg_num.setText("");
					holder.tv_mg_num.setVisibility(View.GONE);
					holder.im_mg_box.setVisibility(View.GONE);
				}
			}else{
				holder.tv_mg_num.setVisibility(View.GONE);
				holder.im_mg_box.setVisibility(View.GONE);
			}
			
			
			
			// An empty height hides the whole height group; a value such as "170" is shown as
			// "170cm".
			if("".equals(onePeople.getHeight())){
				holder.moving_ll_item_height.setVisibility(View.GONE);
			}else{
				holder.moving_ll_item_height.setVisibility(View.VISIBLE);
				holder.moving_tv_item_height.setText(onePeople.getHeight()+"cm");
				holder.moving_tv_item_height.setVisibility(View.VISIBLE);
			}
			
			// On an empty city only the outer group is hidden, which is enough because the text
			// view sits inside it.
			if("".equals(onePeople.getCity())){
				holder.moving_ll_item_city.setVisibility(View.GONE);
			}else{
				holder.moving_tv_item_city.setVisibility(View.VISIBLE);
				holder.moving_tv_item_city.setText(onePeople.getCity());
				holder.moving_ll_item_city.setVisibility(View.VISIBLE);
			}
			
			// A photo count of "0" hides the group; any other string is shown exactly as given.
			if(onePeople.getPhotoNum().equals("0")){
				holder.moving_ll_item_photonum.setVisibility(View.GONE);
			}else{
				holder.moving_ll_item_photonum.setVisibility(View.VISIBLE);
				holder.moving_tv_item_photonum.setText(onePeople.getPhotoNum());
			}
			
			//Type=uploadphoto
			if(onePeople.getType().equals("uploadphoto")){
				holder.moving_Rl_item_content.setVisibility(View.GONE);
				holder.moving_Rl_item_photo.setVisibility(View.VISIBLE);
				holder.moving_tv_item_content.setText("");  
				holder.video_btn_nor_1.setVisibility(View.GONE);
				// A new list is built on each bind and captured by the click listeners below, so
				// each thumbnail opens this row's photos and not those of a row bound later into
				// the same view.
				final ArrayList<UserPhotoEntity> mMyPhotoListData =new ArrayList<UserPhotoEntity>();		
				try {
					// photoDate must be a JSON array whose elements all have url, burl and picid;
					// a missing key makes getString throw, which jumps to the catch and skips the
					// remaining photo setup.
					JSONArray jsonObject =new JSONArray(onePeople.getPhotoDate().toString());
					mMyPhotoListData.clear(); 
					for (int i = 0; i < jsonObject.length(); i++) 
					{ 
					    JSONObject object = jsonObject.getJSONObject(i);
					    String url=object.getString("url").toString();
					    String bavatar = object.getString("burl").toString();
					    String picid = object.getString("picid").toString();
					    
					    final UserPhotoEntity dataRow = new UserPhotoEntity(
					    		picid, "", "", url, bavatar);	
					    mMyPhotoListData.add(dataRow);  
					}
					// All three slots are reset before filling. INVISIBLE rather than GONE keeps
					// their space, so a post with one photo still leaves the first slot at its
					// usual position.
					holder.moving_ll_photo_1.setVisibility(View.INVISIBLE);
					holder.moving_ll_photo_2.setVisibility(View.INVISIBLE);
					holder.moving_ll_photo_3.setVisibility(View.INVISIBLE);
					// The second pass fills at most three slots (indexes 0 to 2); later entries
					// get no thumbnail but are still in the list passed to the browser.
					for (int i = 0; i < jsonObject.length(); i++) 
					{ 
					    JSONObject object = jsonObject.getJSONObject(i);
					    String url=object.getString("url").toString();
		                	
		                	// An empty url leaves the slot hidden. A non-empty one shows the
		                	// image, and a tap opens PhotoBrowserActivity at index 0 with the
		                	// whole list under both extra keys.
		                	if(i==0){
				        		if(!url.equals("")){
				        			Picasso.with(ct).load(url).error(R.drawable.eroor_img).into(holder.moving_photo_1);
				        			 holder.moving_ll_photo_1.setVisibility(View.VISIBLE);	
				         			 holder.moving_ll_photo_1.setOnClickListener(new View.OnClickListener(){
						        	        @Override
						        	        public void onClick(View v) {
						        	            Intent intent = new Intent(ct,PhotoBrowserActivity.class);
						        	            intent.putExtra("myPhotoListData", mMyPhotoListData);
						        	            intent.putExtra("indexInList",0);
						        	            intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
						        	            ct.startActivity(intent);
						        	        }
						        	    });
				        		}else{
				        			holder.moving_ll_photo_1.setVisibility(View.INVISIBLE);
						        	  
				        		}
		                		
				        	}
				        	// Same as slot one, opening the browser at index 1.
				        	if(i==1){
				        		if(!url.equals("")){
				        			Picasso.with(ct).load(url).error(R.drawable.eroor_img).into(holder.moving_photo_2);
				        			 holder.moving_ll_photo_2.setVisibility(View.VISIBLE);
				        			 holder.moving_ll_photo_2.setOnClickListener(new View.OnClickListener(){
						        	        @Override
						        	        public void onClick(View v) {
						        	            Intent intent = new Intent(ct,PhotoBrowserActivity.class);
						        	            intent.putExtra("myPhotoListData", mMyPhotoListData);
						        	            intent.putExtra("indexInList",1);
						        	            intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
						        	            ct.startActivity(intent);
						        	        }
						        	    });
				        			 
				        		}else{
				        			holder.moving_ll_photo_2.setVisibility(View.INVISIBLE);
				        		}
				        	}
				        	
				        	// Same as slot one, opening the browser at index 2.
				        	if(i==2){
				        		if(!url.equals("")){
				        			Picasso.with(ct).load(url).error(R.drawable.eroor_img).into(holder.moving_photo_3);
				        			 holder.moving_ll_photo_3.setVisibility(View.VISIBLE);
				        			 holder.moving_ll_photo_3.setOnClickListener(new View.OnClickListener(){
						        	        @Override
						        	        public void onClick(View v) {
						        	            Intent intent = new Intent(ct,PhotoBrowserActivity.class);
						        	            intent.putExtra("myPhotoListData", mMyPhotoListData);
						        	            intent.putExtra("indexInList",2);
						        	            intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
						        	            ct.startActivity(intent);
						        	        }
						        	    });
				        		}else{
				        			 holder.moving_ll_photo_3.setVisibility(View.INVISIBLE);	
				        		}
				        	}
				        	
					}
				} catch (JSONException e) {
					// A parse error is only printed; binding then continues with the tips and
					// button steps below.
					e.printStackTrace();
				} 
			}else if(onePeople.getType().equals("video")){
				holder.moving_Rl_item_content.setVisibility(View.GONE);
				holder.moving_Rl_item_photo.setVisibility(View.VISIBLE);
				holder.moving_tv_item_content.setText("");  
				
				try {
					JSONArray jsonObject =new JSONArray(onePeople.getPhotoDate().toString());
					
					holder.moving_ll_photo_1.setVisibility(View.INVISIBLE);
					holder.moving_ll_photo_2.setVisibility(View.INVISIBLE);
					holder.moving_ll_photo_3.setVisibility(View.INVISIBLE);
					for (int i = 0; i < jsonObject.length(); i++) 
					{ 
					    JSONObject object = jsonObject.getJSONObject(i);
					    final String vid=object.getString("vid").toString();
					    final String cover = object.getString("cover").toString();
					    final String view = object.getString("view").toString();
					 	final String description = object.getString("description").toString();
					    
					    if(i==0){
				        		// A non-empty cover is shown with the play overlay. The tap passes
				        		// the poster's uid, city, avatar and nickname with this video's
				        		// view, description, cover and vid to UserVideoActivity.
				        		if(!cover.equals("")){
				        			Picasso.with(ct).load(cover).error(R.drawable.eroor_img).into(holder.moving_photo_1);
				        			 holder.moving_ll_photo_1.setVisibility(View.VISIBLE);	
				        			 holder.video_btn_nor_1.setVisibility(View.VISIBLE);
				         			 holder.moving_ll_photo_1.setOnClickListener(new View.OnClickListener(){
						        	        @Override
						        	        public void onClick(View v) {
						        	            
						        	        	Intent intent4 = new Intent(ct,UserVideoActivity.class);
						        	    		intent4.putExtra("Uid", onePeople.getUid() );
						        	    		intent4.putExtra("City", onePeople.getCity());
						        	    		intent4.putExtra("Avatar", onePeople.getAvatarUrl());
						        	    		intent4.putExtra("Nickname", onePeople.getNickname());
						        	    		intent4.putExtra("View", view);
						        	    		intent4.putExtra("Content", description);
						        	    		intent4.putExtra("Cover", cover); 
						        	    		intent4.putExtra("Vid", vid); 
						        	    		ct.startActivity(intent4);
						        	        }
						        	    });
				        			  
				        			 
				        		}else{
				        			holder.moving_ll_photo_1.setVisibility(View.INVISIBLE);
				        			 holder.video_btn_nor_1.setVisibility(View.VISIBLE);
				        		}
                			}
				        	
				        	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else{
				holder.moving_Rl_item_content.setVisibility(View.VISIBLE);
				holder.moving_Rl_item_photo.setVisibility(View.GONE);
				holder.moving_tv_item_content.setText(onePeople.getContent()); 
			}
			
			holder.moving_tv_item_type.setText(onePeople.getTips());	
			
			// If isExistuserid reports this uid in mMsg, the row shows the nohello button in place
			// of hello.
			if (DbDataOperation.isExistuserid(mMsg,onePeople.getUid())) {
				holder.moving_hello_button.setVisibility(View.GONE);
				holder.moving_nohello_button.setVisibility(View.VISIBLE);
		    }else{
		    	holder.moving_hello_button.setVisibility(View.VISIBLE);
		    	holder.moving_nohello_button.setVisibility(View.GONE);
		    }
			
			// Each listener carries the id of the view it is attached to, so the shared callback
			// can tell which part of the row was tapped.
			holder.moving_hello_button.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_hello_button.getId(),holder));
			holder.moving_avatar_box.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_avatar_box.getId(),holder));
			holder.moving_tv_item_nick.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_tv_item_nick.getId(),holder));
			// The content area passes the nickname's id, so the callback treats a tap on it the
			// same as a tap on the nickname.
			holder.moving_Rl_item_content.setOnClickListener(new ThisItemClickListener(position, convertView, onePeople, holder.moving_tv_item_nick.getId(),holder));
		
		}
		 return convertView;
	}
	/**
	 * Replaces the message list used by isExistuserid; it does not redraw, so only rows bound
	 * after this call use the new list.
	 */
	public void SetHelloNewMsg(ArrayList<MsgEntity> mMsg2){
		mMsg=mMsg2;
	}
	/**
	 * Captures one row's position, view, entity and tapped view id at bind time and hands them to
	 * the listener given to the constructor.
	 */
	class ThisItemClickListener implements View.OnClickListener{
		private int mPosition;
		private View mConvertView;
		private MovingEntity mOneItem;
		private int mWhich;
		private ViewHolder mVh;
		
		public ThisItemClickListener(int position, View convertView, MovingEntity oneItem, int which, ViewHolder vh) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem =  oneItem;
			mWhich = which;
			mVh =vh;
		}

		@Override
		public void onClick(View v) {
			// A hello tap switches the row to the nohello button at once, without waiting for mMsg
			// to be updated and the row bound again.
			if (mWhich ==R.id.moving_hello_button) {
				mVh.moving_hello_button.setVisibility(View.GONE);
				mVh.moving_nohello_button.setVisibility(View.VISIBLE);
			}
			// Runs after the button swap for hello taps and unchanged for every other tap, passing
			// the clicked view as well as the row view.
			mListener.onMovingItemClick(mPosition, mConvertView, v, mOneItem, mWhich);
		}
		
	}

    /**
     * Holds every view looked up for a row so recycled rows can be rebound without repeating
     * findViewById.
     */
    static class ViewHolder {
        // user info
        LinearLayout moving_ll_item_photonum;
        LinearLayout moving_ll_item_height;
        LinearLayout moving_ll_item_city;
        LinearLayout moving_tv_item_sex_men;
        
        ImageView moving_avatar_box;
        ImageView moving_avatar_vip_box;
        ImageView moving_avatar_novip_box;
        
        ImageView video_btn_nor_1;
        TextView moving_tv_item_nick;
        TextView moving_tv_item_sex;
        TextView moving_tv_item_age;
        TextView moving_tv_item_height;
        TextView moving_tv_item_city;
        TextView moving_tv_item_photonum;
        TextView moving_tv_item_type;
        TextView moving_tv_item_content;
        RelativeLayout moving_Rl_item_content;
	 	
        RelativeLayout moving_Rl_item_photo;
	 	ImageView moving_photo_1;
	 	ImageView moving_photo_2;
	 	ImageView moving_photo_3;
	 	LinearLayout moving_ll_photo_1;
	 	LinearLayout moving_ll_photo_2;
	 	LinearLayout moving_ll_photo_3;
        Button moving_hello_button;
        Button moving_nohello_button;
        ImageView im_mg_box;
        TextView tv_mg_num;
        
        LinearLayout mLayout;
        
      }
	
}
