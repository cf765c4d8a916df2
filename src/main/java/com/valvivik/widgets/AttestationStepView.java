/*
 * Shows a four-step progress strip inflated from a layout: four ItemStepView icons joined by three
 * connector line views. Each constructor runs initView, which fills two ordered lists, the icons
 * and the lines between neighbouring icons, that setStep later walks by index. Callers light the
 * strip by passing the number of passed steps to setStep.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valvivik.R;
import com.valvivik.view.ItemStepView;

import java.util.ArrayList;
import java.util.List;

public class AttestationStepView extends FrameLayout{

    /*本人信息标识*/
    public static final String STEP1 = "step1";
    /*联系人信息标识*/
    public static final String STEP2 = "step2";
    /*工作信息标识*/
    public static final String STEP3 = "step3";
    /*银行卡信息标识*/
    public static final String STEP4 = "step4";
    /*通过的步骤*/
    public static final String STEP = "step";

    /*view的集合*/
    private List<ItemStepView> itemSteps;

    /*横线view的集合*/
    private List<View> lineViews;

    /*步骤1图标*/
    private ItemStepView itemStep1;
    /*步骤2图标*/
    private ItemStepView itemStep2;
    /*步骤3图标*/
    private ItemStepView itemStep3;
    /*步骤4图标*/
    private ItemStepView itemStep4;

    /*横线1*/
    private View lineView1;
    /*横线2*/
    private View lineView2;
    /*横线3*/
    private View lineView3;

    public AttestationStepView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AttestationStepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AttestationStepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        //初始化图标集合
        itemSteps = new ArrayList<>();
        //初始化横线集合
        lineViews = new ArrayList<>();

        // Inflated with no parent, so it joins this view only through the addView call at the end
        // of initView.
        View view = View.inflate(getContext(), R.layout.layout_attestation_step,null);

        itemStep1 = (ItemStepView) view.findViewById(R.id.item_step1);
        itemStep2 = (ItemStepView) view.findViewById(R.id.item_step2);
        itemStep3 = (ItemStepView) view.findViewById(R.id.item_step3);
        itemStep4 = (ItemStepView) view.findViewById(R.id.item_step4);

        // List order is step order; setStep relies on index i being step i+1.
        itemSteps.add(itemStep1);
        itemSteps.add(itemStep2);
        itemSteps.add(itemStep3);
        itemSteps.add(itemStep4);

        lineView1 = view.findViewById(R.id.item_view1);
        lineView2 = view.findViewById(R.id.item_view2);
        lineView3 = view.findViewById(R.id.item_view3);

        // lineViews.get(k) is the line between icon k and icon k+1, which is why setStep colours
        // index i-1 when it lights icon i.
        lineViews.add(lineView1);
        lineViews.add(lineView2);
        lineViews.add(lineView3);

        addView(view);
    }

    /**
     * 步骤点亮
     * @param step1 点亮view通过的步骤
     */
    public void setStep(Integer step1) {
        //如果传入的数值大于view的个数，则置为最大  若是负数则不点亮任何步骤
        if(step1 >= itemSteps.size()) {
            // Clamped to the icon count, so setStep(9) lights all four icons and three lines; zero
            // or a negative count skips the loop and lights nothing.
            step1 = itemSteps.size();
        }
        try {
            for (int i = 0; i < step1; i++) {
                itemSteps.get(i).setItemSrc(R.drawable.alreadywan);
                if(i != 0){
                    lineViews.get(i-1).setBackgroundColor(Color.parseColor("#FF0000"));//红色
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
