/*
 * Sets how this app behaves on top of the device library. The constructor registers three device
 * kinds in wuDevs, matched by sub type, and the two kinds that share a sub type are told apart by
 * ext type. setConfig writes into Config: feature switches, an extra More menu entry that opens
 * the dialer with the service number, a logo header for the device list, and banner images with
 * their web addresses.
 */
package com.galmevo.aokesi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnezo.clib.Slave;
import com.ixnezo.devtype.DevTypeHelper;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.MoreMenu;
import com.galmevo.aokesi.healthpot.HealthPotDev;

public class AokesiTypeHelper extends DevTypeHelper {

    private static final String AFTERMARKET_HOTLINE = "4000000000";

    /**
     * PobijiDev and HealthPotDev share the sub type IJ_HXPBJ (81) and differ only by the ext type,
     * ETYPE_HX_POJ (1) or ETYPE_HX_POT (2). TeapotQpDev uses IJ_QPCP (82) with no ext types.
     */
    public AokesiTypeHelper() {

        int hxSubTypes[] = {Slave.IJ_HXPBJ};

        int[][] pobijiExtTypes = {{Slave.ETYPE_HX_POJ}};
        PobijiDev pobijiDev = new PobijiDev(hxSubTypes, pobijiExtTypes, null);
        wuDevs.add(pobijiDev);

        int[][] potExtTypes = {{Slave.ETYPE_HX_POT}};
        HealthPotDev healthPotDev = new HealthPotDev(hxSubTypes, potExtTypes, null);
        wuDevs.add(healthPotDev);

        int qpSubTypes[] = {Slave.IJ_QPCP};

        TeapotQpDev teapotDev = new TeapotQpDev(qpSubTypes, null);
        wuDevs.add(teapotDev);

    }

    @Override
    public void setConfig() {
        // Fetched with the application context, so these settings do not depend on any activity
        // being open.
        Config config = Config.getInstance(AokesiApplication.getAppContext());
        config.use_local_about = true;
        config.is_support_phone = false;// 不支持打电话功能
        config.is_support_auto_jump = false;// 不支持登录时自动跳转
        config.airplug_vendorid = "";
        config.is_support_setting = false;// 不支持setting 设置
        config.is_support_background = false;//不支持修改主界面背景
        config.is_switch_theme = false;//不支持换肤功能
        config.is_support_english = false;//不支持国际化功能
        //设备列表更多菜单OEM定制
        config.menuOemCustomInterface = new Config.ListMenuOemCustomInterface() {
            @Override
            public void setMoreMenu(final MoreMenu moreMenu) {
                //添加“客服电话”
                moreMenu.add(R.drawable.img_pobiji_callphone,
                        AokesiApplication.getAppContext().getString(R.string.list_menu_call_phone),
                        new MoreMenu.OnClickItem() {
                    @Override
                    public void onClick(String label) {
                        // The dialer is started from whichever activity ActivityManagement reports
                        // as current, and if it reports none the tap does nothing.
                        Activity activity = ActivityManagement.getInstance().currentActivity();
                        if(null != activity){
                            //呼叫电话
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ AFTERMARKET_HOTLINE));
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        };
        //自定义设备列表顶部LOGO
        config.menuHeaderViewCustomInterface = new Config.ListMenuHeaderViewCustomInterface(){
            //设备列表Header
            @Override
            public void setListHeaderView(ListView list) {
                int screenW = ScreenUtil.getScreenWidth();
                // Worked example: a screen 1080 px wide gives logoHeaderH 810 and logoW 486.
                // logoHeaderH only feeds logoW, because the container height is a fixed 200 dp.
                int logoHeaderH = (int) (screenW * 0.75f);
                int logoW = (int) (logoHeaderH * 0.6f);
                //LOGO Header
                {
                    LinearLayout logoContainer = new LinearLayout(list.getContext());
                    // AbsListView.LayoutParams are needed because the container becomes a direct
                    // child of the ListView as a header.
                    AbsListView.LayoutParams containerLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(list.getContext(), 200));
                    logoContainer.setGravity(Gravity.CENTER);
                    logoContainer.setLayoutParams(containerLp);
                    //设备LOGO
                    {
                        LinearLayout.LayoutParams logoLp= new LinearLayout.LayoutParams(logoW, ScreenUtil.dp2px(list.getContext(), 48));
                        ImageView logo = new ImageView(list.getContext());
                        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        logo.setImageResource(R.drawable.img_aokesi_logo);
                        logo.setLayoutParams(logoLp);
                        logoContainer.addView(logo);
                    }
                    // Each call adds one more header, so calling this twice on the same list shows
                    // the logo twice.
                    list.addHeaderView(logoContainer);
                }
            }
        };
        // The web addresses come from a string array resource, while the images are a fixed list
        // of three drawables.
        config.bannerImgCustomInterface = new Config.ListBannerImgCustomInterface(){
            @Override
            public String[] getWebUrls(Context context) {
                return context.getResources().getStringArray(R.array.pobiji_web_url);
            }

            @Override
            public int[] getImgResIds(Context context) {
                return new int[]{R.drawable.def_banner1, R.drawable.def_banner2, R.drawable.def_banner3};
            }
        };
    }

}
