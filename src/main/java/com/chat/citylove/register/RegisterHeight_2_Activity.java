/*
 * Registration step screen that asks the user for a height. It reads the sex code passed in by the
 * previous screen and, for code 2, swaps the prompt image and text. Seven buttons each forward a
 * fixed height code together with the sex to RegisterRearnings_3_Activity through BaseActivity's
 * startActivity, then call defaultFinish. The screen keeps no other state.
 */
package com.chat.citylove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterHeight_2_Activity extends BaseActivity {
    @ViewInject(id = R.id.transcribevoice_top_iv_1)
    ImageView transcribevoice_top_iv_1;
    @ViewInject(id = R.id.tv_chatcontent)
    TextView tv_chatcontent;
    /**
     * The click attribute names the handler method that the afinal injector binds to this view, so
     * renaming any of btnClick1 to btnClick7 must be matched in its annotation.
     */
    @ViewInject(click = "btnClick1",id = R.id.height_btn1)
    TextView height_btn1;
    @ViewInject(click = "btnClick2",id = R.id.height_btn2)
    TextView height_btn2;
    @ViewInject(click = "btnClick3",id = R.id.height_btn3)
    TextView height_btn3;
    @ViewInject(click = "btnClick4",id = R.id.height_btn4)
    TextView height_btn4;
    @ViewInject(click = "btnClick5",id = R.id.height_btn5)
    TextView height_btn5;
    @ViewInject(click = "btnClick6",id = R.id.height_btn6)
    TextView height_btn6;
    @ViewInject(click = "btnClick7",id = R.id.height_btn7)
    TextView height_btn7;
    /**
     * Sex code from the launching intent, defaulting to 1 when the extra is absent, and forwarded
     * unchanged with every height choice.
     */
    private int mSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_2);
        mSex = getIntent().getIntExtra("sex",1);
        // Only code 2 changes the avatar and prompt; any other value keeps the layout's defaults.
        if (mSex == 2){
            transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
            tv_chatcontent.setText("亲！我 175cm,你有多高呀？");
        }
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    protected void initViews() {

    }

    protected void initEvents() {

    }

    /**
     * Height codes run one above the button number: button 1 sends 2, button 4 sends 5, and button
     * 7 sends 8.
     */
    public void btnClick1(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 2);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }

    public void btnClick2(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 3);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }

    public void btnClick3(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 4);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }

    public void btnClick4(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 5);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }

    public void btnClick5(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 6);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }

    public void btnClick6(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 7);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }

    /**
     * The last option sends code 8, the highest value this screen produces.
     */
    public void btnClick7(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", 8);
        bundle.putInt("sex",mSex);
        startActivity(RegisterRearnings_3_Activity.class, bundle);
        defaultFinish();
    }
}
