/*
 * Shows a context menu for one chat message as a dialog. The constructor stores the message
 * position, its kind, which menu content to show, the listener and a screen size. onCreateView
 * inflates the layout, binds the annotated views and makes one option group visible. onResume then
 * sizes the window as a fraction of the stored size. Each option click is passed to the listener
 * with the view id, the message kind and the position.
 */
package com.chat.citylove.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.chat.citylove.R;
import com.chat.citylove.fragmentinterface.ChargContextMenuDialogClickListener;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChartContextMenuDialog extends DialogFragment{
	/**
	 * Message kinds; they choose the option group and the window height, and are passed back to
	 * the listener unchanged.
	 */
	public static final int DIALOG_TYPE_TEXT = 110,DIALOG_TYPE_IMAGE=120,DIALOG_TYPE_VOICE=130,DIALOG_TYPE_VIDEO=140;
	public static final int DIALOG_CONTENT_COPY_AND_REMOVE=210,DIALOG_CONTENT_RESEND=220;
	private View mView;
	/**
	 * A width or height of zero means onResume keeps the window's default size.
	 */
	private int mHeight=0,mWidth=0,mDialogType=DIALOG_TYPE_TEXT,mDialogContent=DIALOG_CONTENT_COPY_AND_REMOVE;
	private int mPosition;
	private ChargContextMenuDialogClickListener mClickListener;
	@ViewInject(id=R.id.ll_content_copy_and_remove)LinearLayout contentCopyRemove;
	@ViewInject(id=R.id.ll_dialog_win)LinearLayout winDialog;
	
	@ViewInject(click="btnClick",id=R.id.ll_text_copy)LinearLayout optCopyText;
	@ViewInject(click="btnClick",id=R.id.ll_text_remove)LinearLayout optDeleteText;
	@ViewInject(click="btnClick",id=R.id.ll_image_remove)LinearLayout optDeleteImage;
	@ViewInject(click="btnClick",id=R.id.ll_voice_remove)LinearLayout optDeleteVoice;
	
	@ViewInject(click="resendClick",id=R.id.ll_resend_true)LinearLayout optResentTrue;
	@ViewInject(click="resendClick",id=R.id.ll_resend_false)LinearLayout opResentFalse;
	
	@ViewInject(id=R.id.ll_type_text)LinearLayout viewMenuText;
	@ViewInject(id=R.id.ll_type_image)LinearLayout viewMenuImage;
	@ViewInject(id=R.id.ll_type_voice)LinearLayout viewMenuVoice;
	
	
	@ViewInject(id=R.id.ll_content_resend)LinearLayout contentResent;
	
	
	/**
	 * The width and height are the reference size that onResume divides; the listener must be
	 * non-null, since both click methods call it directly.
	 */
	public ChartContextMenuDialog(int position,int dialogType,int contentType,ChargContextMenuDialogClickListener clickListener,
			 int width, int height) {
		mPosition=position;
		mDialogType=dialogType;
		mDialogContent=contentType;
		mClickListener=clickListener;
		mHeight=height;
		mWidth=width;
	}

	/**
	 * The system recreates a showing menu with this after rotation or a process restore. That
	 * menu has lost its message and listener, so it closes (onCreate).
	 */
	public ChartContextMenuDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mClickListener == null) {
			dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The products are ints, so they are divided as integers before Math.round; for example,
		// 1000*1/3 gives 333.
		if(mHeight>0&&mWidth>0){
			if(mDialogContent==DIALOG_CONTENT_COPY_AND_REMOVE){
				// Text messages get a taller window for copy and remove: on 1080x1920 this gives
				// 360x384, while other kinds get 360x274.
				if(mDialogType==DIALOG_TYPE_TEXT){
					getDialog().getWindow().setLayout(Math.round(mWidth*1/3), Math.round(mHeight*1/5));				
				}else{
					getDialog().getWindow().setLayout(Math.round(mWidth*1/3), Math.round(mHeight*1/7));
				}
			}else if(mDialogContent==DIALOG_CONTENT_RESEND){
				// For resend on 1080x1920 this gives 648x384; any other content value leaves the
				// size unchanged.
				getDialog().getWindow().setLayout(Math.round(mWidth*3/5), Math.round(mHeight*1/5));
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must run before the inflated view is attached to the dialog window, so it comes
		// first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mView=inflater.inflate(R.layout.chart_context_menu_dialog, null);
		// Fills the @ViewInject fields from mView and links the named click methods; the fields
		// are null until this runs.
		FinalActivity.initInjectedView(this, mView);
		// All groups are hidden first so that only the chosen one shows; a video message under
		// copy and remove shows the container with no type group inside.
		contentCopyRemove.setVisibility(View.GONE);
		contentResent.setVisibility(View.GONE);
		viewMenuText.setVisibility(View.GONE);
		viewMenuImage.setVisibility(View.GONE);
		viewMenuVoice.setVisibility(View.GONE);
		if(mDialogContent==DIALOG_CONTENT_COPY_AND_REMOVE){
			contentCopyRemove.setVisibility(View.VISIBLE);
			if(mDialogType==DIALOG_TYPE_TEXT){
				viewMenuText.setVisibility(View.VISIBLE);
				viewMenuImage.setVisibility(View.GONE);
				viewMenuVoice.setVisibility(View.GONE);
			}else if(mDialogType==DIALOG_TYPE_IMAGE){
				viewMenuText.setVisibility(View.GONE);
				viewMenuVoice.setVisibility(View.GONE);
				viewMenuImage.setVisibility(View.VISIBLE);
			}else if(mDialogType==DIALOG_TYPE_VOICE){
				viewMenuText.setVisibility(View.GONE);
				viewMenuImage.setVisibility(View.GONE);
				viewMenuVoice.setVisibility(View.VISIBLE);
			}
		}else if(mDialogContent==DIALOG_CONTENT_RESEND){
			contentResent.setVisibility(View.VISIBLE);
		}

		return mView;
	}
	/**
	 * Bound by name to the copy and remove options; the listener uses the view id to tell which
	 * option was tapped.
	 */
	public void btnClick(View view){
		mClickListener.onContextMenuClick(this, view.getId(), view, mDialogType, mPosition);
	}
	
	/**
	 * Bound by name to both resend options, which are told apart by view id.
	 */
	public void resendClick(View view){
		mClickListener.onContextMenuResend(this, view.getId(), view, mDialogType, mPosition);
	}
	
	

}
