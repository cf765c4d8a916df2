/*
 * Inflates a row of six step items joined by five connector lines and marks the leading steps as
 * done. updateState maps two "0"/"1" flag strings to one of four states. For two of those states
 * it hides the sixth or the fifth step together with one line. It then calls showSteps, which
 * gives the first count steps the done image and colours the lines between them with
 * PROGRESS_COLOR. Nothing here makes hidden steps visible again or clears done marks, so repeated
 * calls only add to what is shown.
 */
package com.valvivik.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valvivik.R;

public class ProcessProgressBarView extends LinearLayout {

    /**
     * Hex colour for completed connector lines, parsed on each use.
     */
    private static final String PROGRESS_COLOR = "#F9686D";
    
	public ProcessProgressBarView(Context context) {
		super(context);
		initView(context);
	}

	public ProcessProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}	
	
	public ProcessProgressBarView(Context context, AttributeSet attrs,int defStyle) {	
		super(context, attrs, defStyle);
		initView(context);
	}	
	
	private ItemStepView stepView1;
	private ItemStepView stepView2;
	private ItemStepView stepView3;
	private ItemStepView stepView4;
	private ItemStepView stepView5;
	private ItemStepView stepView6;
	
	private View lineView1;
	private View lineView2;
	private View lineView3;
	private View lineView4;
	private View lineView5;
	
	/**
	 * Inflating with this as root attaches the layout to this LinearLayout, so the lookups below
	 * find its children; every constructor calls this.
	 */
	public void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.process_items_step_layout, this);
		stepView1 = (ItemStepView) view.findViewById(R.id.item_step1);
		stepView2 = (ItemStepView) view.findViewById(R.id.item_step2);
		stepView3 = (ItemStepView) view.findViewById(R.id.item_step3);
		stepView4 = (ItemStepView) view.findViewById(R.id.item_step4);
		stepView5 = (ItemStepView) view.findViewById(R.id.item_step5);
		stepView6 = (ItemStepView) view.findViewById(R.id.item_step6);
		lineView1 = view.findViewById(R.id.item_view1);
		lineView2 = view.findViewById(R.id.item_view2);
		lineView3 = view.findViewById(R.id.item_view3);
		lineView4 = view.findViewById(R.id.item_view4);
		lineView5 = view.findViewById(R.id.item_view5);
	}
	
	/*
	 * identification  identificationType  state
	 * 		 1 				 0 				1
	 * 		 1 				 1 				2
	 * 		 0 				 1 				3
	 * 		 0 				 0 				4
	 * */
	public static final int STATE_ONE_ZERO = 1;
	public static final int STATE_ONE_ONE = 2;
	public static final int STATE_ZERO_ONE = 3;
	public static final int STATE_ZERO_ZERO = 4;
	
	/*
	 * 根据两个标识返回状态，无法识别时返回 0；identificationType 为空时按 "0" 处理
	 * */
	public int resolveState(String identification,String identificationType){
        // A null or empty type counts as "0", so ("1", null) resolves to STATE_ONE_ZERO.
        if (TextUtils.isEmpty(identificationType))
            identificationType = "0";

	    // Any other pair, such as ("2", "1") or a null identification, leaves the state at 0.
	    int state = 0;
	    if("1".equals(identification)&&"1".equals(identificationType)){
	        state = STATE_ONE_ONE;
	    } else if ("1".equals(identification)&& "0".equals(identificationType)) {
	        state = STATE_ONE_ZERO;
	    } else if ("0".equals(identification)&& "1".equals(identificationType)) {
	        state = STATE_ZERO_ONE;
	    } else if ("0".equals(identification)&& "0".equals(identificationType)) {
	        state = STATE_ZERO_ZERO;
	    }
		return state;
	}
	
    public void updateState(String identification, String identificationType,
            int count) {

        // State 0 matches no case, so nothing is hidden or marked.
        switch (resolveState(identification, identificationType)) {

        case STATE_ONE_ONE: {
            showSteps(count);
            break;
        }

        case STATE_ONE_ZERO: {
            // Hides the sixth step and the line leading to it, leaving five steps.
            stepView6.setVisibility(View.GONE);
            lineView5.setVisibility(View.GONE);
            showSteps(count);
            break;
        }

        case STATE_ZERO_ONE: {
            showSteps(count);
            break;
        }

        case STATE_ZERO_ZERO: {
            // Hides the fifth step and lineView4 while the sixth step stays.
            stepView5.setVisibility(View.GONE);
            lineView4.setVisibility(View.GONE);
            showSteps(count);
            break;
        }

        }
	}
	
	/*
	 * 将前 count 个步骤及其间的连线标记为已完成
	 * */
	public void showSteps(int count) {
		
		switch (count) {
		case 1: {
			stepView1.setItemSrc(R.drawable.alreadywan);
			break;
		}
		case 2: {
			stepView1.setItemSrc(R.drawable.alreadywan);
			stepView2.setItemSrc(R.drawable.alreadywan);
			lineView1.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			break;
		}
		case 3: {
			stepView1.setItemSrc(R.drawable.alreadywan);
			stepView2.setItemSrc(R.drawable.alreadywan);
			stepView3.setItemSrc(R.drawable.alreadywan);
			lineView1.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView2.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			break;
		}
		case 4: {
			stepView1.setItemSrc(R.drawable.alreadywan);
			stepView2.setItemSrc(R.drawable.alreadywan);
			stepView3.setItemSrc(R.drawable.alreadywan);
			stepView4.setItemSrc(R.drawable.alreadywan);
			lineView1.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView2.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView3.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			break;
		}
		case 5: {
			stepView1.setItemSrc(R.drawable.alreadywan);
			stepView2.setItemSrc(R.drawable.alreadywan);
			stepView3.setItemSrc(R.drawable.alreadywan);
			stepView4.setItemSrc(R.drawable.alreadywan);
			stepView5.setItemSrc(R.drawable.alreadywan);
			lineView1.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView2.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView3.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView4.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			break;
		}
		// Count 6 also sets the image on any step that updateState hid; that step stays GONE.
		case 6: {
			stepView1.setItemSrc(R.drawable.alreadywan);
			stepView2.setItemSrc(R.drawable.alreadywan);
			stepView3.setItemSrc(R.drawable.alreadywan);
			stepView4.setItemSrc(R.drawable.alreadywan);
			stepView5.setItemSrc(R.drawable.alreadywan);
			stepView6.setItemSrc(R.drawable.alreadywan);
			lineView1.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView2.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView3.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView4.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			lineView5.setBackgroundColor(Color.parseColor(PROGRESS_COLOR));
			break;
		}
		}
	}
}
