/*
 * Popup menu with three items that all report to one click listener supplied by the caller, who
 * tells them apart by view id. The constructor inflates the layout, wires the listener, sets the
 * window to 300 pixels wide and content height, and gives it a translucent dark background. A
 * touch listener on the root view dismisses the window when a touch is released at a y above the
 * inner layout's height.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obdevik.jiequanr.R;

public class NearCirclePopupWindow extends PopupWindow
{

    private View mMenuView;

    /** 定义了附近、关注、品牌的popupwindow */
    private LinearLayout llNear, llFocus, llBrandIntroduction;

    public NearCirclePopupWindow(Context context, View.OnClickListener itemsOnClick)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Log.i("popupwindow", "popupwindow");
        mMenuView = inflater.inflate(R.layout.nearcirclepopupwindow, null);
        llNear = (LinearLayout)mMenuView.findViewById(R.id.popwindow_fujin);
        llFocus = (LinearLayout)mMenuView.findViewById(R.id.popwindow_guanzhu);
        llBrandIntroduction =
            (LinearLayout)mMenuView.findViewById(R.id.popwindow_pinpaijieshao);

        // 设置按钮监听
        llNear.setOnClickListener(itemsOnClick);
        // All three items share the same listener, so the caller must check the clicked view's id.
        llFocus.setOnClickListener(itemsOnClick);
        llBrandIntroduction.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(300);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {

                int height =
                    mMenuView.findViewById(R.id.nearcirclepopupwindow_layout).getHeight();

                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // With an inner layout 200 pixels high, a release at y 150 dismisses the
                    // window and a release at y 250 keeps it open.
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, down and move
                // events included.
                return true;
            }
        });

    }

}
