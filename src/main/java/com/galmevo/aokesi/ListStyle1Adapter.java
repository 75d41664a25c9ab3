/*
 * Binds a list of ListStyle1Data items to rows inflated from pot_list_style_1. Each row has an
 * optional left icon, an optional title, and either a right icon or a checkbox. getView reuses
 * recycled rows through a Style1Holder kept in the view tag, then calls setView to fill the
 * content and addClickListener to attach the row's listener. Rows are recycled, so both methods
 * reset every visibility, tint and listener they touch instead of relying on earlier state.
 */
package com.galmevo.aokesi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;

import java.util.ArrayList;

/**
 * 设备列表风格1的数据适配器，数据格式列表项的title, 左边的ICON,右边的ICON或者复选框
 *
 */
public class ListStyle1Adapter extends BaseAdapter {
    private ArrayList<ListStyle1Data> listData;
    private Context ctx;

    /**
     * Keeps the list by reference and does not call notifyDataSetChanged, so the caller must do
     * that after changing data. ctx is used for inflating and for resources, so this must run
     * before the list asks for views.
     */
    public void setData(ArrayList<ListStyle1Data> lisData ,Context ctx){
        this.listData = lisData;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached before setData.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public ListStyle1Data getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Style1Holder holder;
        if (convertView == null) {
            holder = new Style1Holder();
            // Passing parent with attach set to false lets the root take its layout params from
            // the ListView without being added to it here.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.pot_list_style_1, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Style1Holder) convertView.getTag();
        }
        holder.setView(position);
        holder.addClickListener(position);
        return convertView;
    }

    class Style1Holder {
        public View bar;
        public TextView tvTitle;
        public ImageView ivLeft;
        public ImageView ivRight;
        public CheckBox cbRight;
        /**
         * Filled once per holder in initView, and walked by setViewSize on every bind.
         */
        private ArrayList<View> childViews = new ArrayList<>();

        public void initView(View view) {//初始化控件
            bar = view.findViewById(R.id.style1_container);
            tvTitle = (TextView) view.findViewById(R.id.tv_left);
            ivLeft = (ImageView) view.findViewById(R.id.iv_left);
            ivRight = (ImageView) view.findViewById(R.id.iv_right);
            cbRight = (CheckBox) view.findViewById(R.id.cb_right);

            childViews.add(tvTitle);
            childViews.add(ivLeft);
            childViews.add(ivRight);
            childViews.add(cbRight);
        }

        public void setView(int position) {
            ListStyle1Data listStyleData = listData.get(position);
            //左侧图标，可为空
            if (0 != listStyleData.leftImgRid) {
                ivLeft.setVisibility(View.VISIBLE);
                ivLeft.setImageResource(listStyleData.leftImgRid);
                if(0 != listStyleData.leftImageColor){
                    ivLeft.setColorFilter(listStyleData.leftImageColor);
                } else {
                    ivLeft.clearColorFilter();
                }
            } else {
                ivLeft.setVisibility(View.GONE);
            }
            //列表项标题
            if(null != listStyleData.title){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(listStyleData.title);
                if(0 != listStyleData.titleColor){
                    tvTitle.setTextColor(listStyleData.titleColor);
                } else {
                    // Resetting to the default dark color stops a recycled row from keeping
                    // another item's title color.
                    tvTitle.setTextColor(ctx.getResources().getColor(R.color.dark));
                }
            }else{
                tvTitle.setVisibility(View.GONE);
            }
            //右侧图标2选1，复选框和ICON
            if (0 != listStyleData.rightImgRid) {
                // Exactly one of the right icon and the checkbox is visible, and rightImgRid 0
                // selects the checkbox.
                ivRight.setVisibility(View.VISIBLE);
                cbRight.setVisibility(View.GONE);
                ivRight.setImageResource(listStyleData.rightImgRid);
                if(0 != listStyleData.rightImgColor){
                    ivRight.setColorFilter(listStyleData.rightImgColor);
                } else {
                    ivRight.clearColorFilter();
                }
            } else {
                ivRight.setVisibility(View.GONE);
                cbRight.setVisibility(View.VISIBLE);
                // The checkbox is reset to rightCb on each bind, so a tap is lost when the row is
                // redrawn unless the listener writes the new state back into rightCb.
                cbRight.setChecked(listStyleData.rightCb);
            }
            setViewSize();
        }
        /**
         * 动态设置子控件的边距
         */
        private void setViewSize() {
            int marginTopPx = ScreenUtil.dp2px(ctx, 14);
            int marginBottomPx = ScreenUtil.dp2px(ctx, 10);
            int marginLeftPx = ScreenUtil.dp2px(ctx, 16);
            int marginRightPx = ScreenUtil.dp2px(ctx, 24);
            for (View v : childViews) {
                // The cast requires each child to sit directly in a RelativeLayout, and any other
                // parent layout throws ClassCastException.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
                param.leftMargin = marginLeftPx;
                param.topMargin = marginTopPx;
                param.bottomMargin = marginBottomPx;
                // Only the right icon gets a right margin; the other children keep the right
                // margin the layout gave them.
                if (v.getId() == R.id.iv_right) {
                    param.rightMargin = marginRightPx;
                }
                v.setLayoutParams(param);
            }
        }

        /**
         * A checkbox row takes clicks on the checkbox alone, so a recycled container loses its
         * listener. An icon row makes the whole container clickable.
         */
        public void addClickListener(int position) {
            ListStyle1Data listStyleData = listData.get(position);
            if(0 == listStyleData.rightImgRid){
                //右侧为复选框时，复选框添加点击监听器
                cbRight.setOnClickListener(listStyleData.onclickListener);
                bar.setOnClickListener(null);
                // setOnClickListener(null) does not reset clickability, so it is turned off here
                // to stop the container reacting to touches. The icon branch needs no matching
                // call, because setting a non-null listener makes the view clickable again.
                bar.setClickable(false);
            }else{
                //右侧为Icon时，父容器添加点击监听器
                bar.setOnClickListener(listStyleData.onclickListener);
            }

        }
    }
}
