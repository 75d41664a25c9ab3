/*
 * Shows the nine user-defined (DIY) modes of a Pobiji device as a grid in which each cell has an
 * image and an editable name. Tapping an image opens PobijiPanelPage for that mode. A changed name
 * is sent with Pobiji.setDiyName when its field loses focus, when Done is pressed, or when the
 * user goes back. Device callbacks reload the device record through refreshData. Event 4 also
 * refreshes the names, marks the cell of the running DIY mode and may open the panel
 * automatically. The enterOtherPage flag blocks a second panel launch until onResume clears it.
 */
package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Pobiji;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.GridPageView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;

public class PobijiDiyMenuPage extends BaseActivity {

    /**
     * Number of DIY modes. Grid index i maps to mode HX_MODE_DIY1 + i, and grideDrawables holds
     * exactly this many entries.
     */
    private static final int MENU_ITEM_SIZE = 9;
    private int handle;
    private DevInfo dev;
    private Pobiji pobiji;
    /**
     * Last name field that gained focus, saved on back navigation so an edit still in progress is
     * kept; it is never reset to null.
     */
    private EditText currentFocusEdit;
    
    private GridPageView gridView;
    private int[] grideDrawables;
    /**
     * Cached names indexed by grid position, used to revert invalid input and to skip sending a
     * name that has not changed.
     */
    private String[] grideItemTexts;

    /**
     * The name fields by grid index, so refreshUi can rewrite them.
     */
    private TextView[] textViews;
    
    /**
     * Image for the cell of the running DIY mode; the normal image comes from grideDrawables.
     */
    private int workDrawalbe = R.drawable.img_pobiji_menu_diy_action_work;
    /**
     * Titles indexed by mode number, used when refreshUi auto-opens the panel for a mode below
     * HX_MODE_DIY.
     */
    private String[] grideMainItems;
    
    /**
     * Set when the panel page is opened and cleared in onResume; while it is set, clicks and
     * refreshUi open nothing more.
     */
    private boolean enterOtherPage = false;
    
    public static void showThisPage(Activity activity, int handle) {
        Intent intent = new Intent(activity, PobijiDiyMenuPage.class);
        intent.putExtra("handle", handle);
        
        activity.startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        enterOtherPage = false;
        setWorkGride();
        // Rechecks the device status each time the page returns to the front.
        checkStatus(0, handle, dev);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initResData runs while pobiji is still null, so the names start as nine nulls;
        // refreshData then fills them from the device if one is found. Both must run before
        // initSubView reads grideDrawables and grideItemTexts.
        initResData();
        getExtraData();
        
        refreshData();
        
        setContentView(R.layout.activity_sub_control_page);
        
        initTitle();
    }
    
    private void initTitle(){
        setTitle(getString(R.string.pobiji_diy_menu_title));
    }
    
    private void initResData(){
        grideDrawables = new int[]{
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
            R.drawable.img_pobiji_menu_diy_action,
        };
        
        grideItemTexts = getItemTexts();
        
        grideMainItems = getResources().getStringArray(R.array.pobiji_comfir_menu);
    }
    
    /**
     * Copies the nine DIY names from pobiji.name starting at HX_MODE_DIY1; for example, position 2
     * takes name[HX_MODE_DIY1 + 2]. Without device data or names, every entry stays null.
     */
    private String[] getItemTexts(){
        String[] strs = new String[MENU_ITEM_SIZE];
        if (pobiji == null || pobiji.name == null) {
            return strs;
        }
        
        for (int i=0; i<MENU_ITEM_SIZE; i++) {
            strs[i] = pobiji.name[Pobiji.HX_MODE_DIY1 + i];
        }
        return strs;
    }
    
    /**
     * The field's tag is its grid position. Invalid input puts the cached name back, and a valid
     * name equal to the cached one sends nothing, so saving the same text again has no effect.
     */
    private void saveDiyName(EditText txt) {
        Object obj;
        int position;
        String input;
        
        obj = txt.getTag();
        if(obj instanceof Integer){
            position = (Integer) obj;
            input = txt.getEditableText().toString();
            if(checkInputName(input) == false){
                txt.setText(grideItemTexts[position]);
            }else if(input.equals(grideItemTexts[position]) == false){
                sendModifyNameCmd(input, position);
            }
        }
    }
    
    /**
     * Rejects the name when the device is missing, offline or has no Pobiji data (with an offline
     * toast), when it is empty (silently), or when MyUtils reports it as too long (with a toast).
     */
    private boolean checkInputName(String name){
        boolean valid = false;
        if(dev == null || dev.is_online == false || pobiji == null){
            AlertToast.showAlert(getBaseContext(), getString(R.string.sys_dev_offline));
            return valid;
        }
        
        if(TextUtils.isEmpty(name) == false){
            if(MyUtils.judgmentModifyNameLength(name) == false){
                AlertToast.showAlert(getBaseContext(), getString(R.string.common_name_too_long));
            }else{
                valid = true;
            }
        }
        return valid;
    }
    
    /**
     * Only a return of 0 updates the cached name. On failure a toast is shown and the field keeps
     * the typed text.
     */
    private void sendModifyNameCmd(String name, int position) {
        if(pobiji != null){
        	int ret = Pobiji.setDiyName(handle, diyPostionToByteMode(position), name);
        	if(ret != 0) {
				AlertToast.showAlert(getBaseContext(), getString(R.string.modify_nickname_failed));
			}else{
				grideItemTexts[position]=name;
            }
        }
    }
    
    private void getExtraData(){
        // Expects the intent to carry extras with a handle, as showThisPage provides.
        handle = getIntent().getExtras().getInt("handle");
    }
    
    /**
     * Grid index that currently shows the working image, or -1 for none.
     */
    private int workIndex = -1;
    
    /**
     * Returns the running mode's offset within the DIY range, or -1 when nothing is running or the
     * mode is not DIY; for example, cur_mode HX_MODE_DIY1 + 4 gives 4.
     */
    private int workModeIndex(){
        int index = -1;
        if (pobiji != null && pobiji.isWorking()
            && pobiji.cur_mode >= Pobiji.HX_MODE_DIY1
            && pobiji.cur_mode <= Pobiji.HX_MODE_DIY9)
        {
            index = pobiji.cur_mode -  Pobiji.HX_MODE_DIY1;
        }
        return index;
    }
    
    /**
     * Changes images only when the running index differs from workIndex. The new cell gets the
     * working image, the previous cell gets its normal image back, and workIndex records the new
     * index. gridView must already hold its cells.
     */
    private void setWorkGride(){
        int index = workModeIndex();
        
        if(index != workIndex){
            if(index >= 0 && index < MENU_ITEM_SIZE){
                ImageView img = (ImageView) gridView.getChildAt(index).findViewById(R.id.imgv_item);
                img.setImageResource(workDrawalbe);
            }
            
            if(index != workIndex){
                if(workIndex >= 0 && workIndex <= MENU_ITEM_SIZE){
                    ImageView img = (ImageView) gridView.getChildAt(workIndex).findViewById(R.id.imgv_item);
                    img.setImageResource(grideDrawables[workIndex]);
                }
            }
            workIndex = index;
        }
    }
    
    protected void initSubView() {
        super.initSubView();
        
        gridView = (GridPageView)findViewById(R.id.gpv_action_item);
        LayoutInflater inflater = getLayoutInflater();
        textViews = new TextView[grideDrawables.length];
        for (int i = 0; i < grideDrawables.length; i++) {
            // Each cell is built with its index as a tag, which ties the image, the name field and
            // the textViews entry to the same mode.
            gridView.addView(buildGridPageItem(grideDrawables[i], grideItemTexts[i],i, inflater, gridView));
        }
    }
    
    /**
     * Only a click on an ImageView whose tag is an Integer grid index opens a mode; other views
     * get only the base handling.
     */
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        Object obj = v.getTag();
        int clickItemPotion = -1;
        if(obj instanceof Integer){
            clickItemPotion = (Integer) obj;
            if(v instanceof ImageView){
                clickItem(clickItemPotion);
            }
        }
    }
    
    private void clickItem(int position){
        // Ignores repeated taps until onResume clears the flag.
        if(enterOtherPage == true){
            return;
        }
        enterOtherPage = true;
        PobijiPanelPage.showThisPage(this, handle, diyPostionToByteMode(position), grideItemTexts[position],false);
    }
    
    /**
     * Converts a grid position to a DIY mode number, so position 0 is HX_MODE_DIY1.
     */
    private byte diyPostionToByteMode(int position){
        return (byte)(Pobiji.HX_MODE_DIY1 + position);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The field being edited may still have focus, so its name is saved here before leaving.
        if(currentFocusEdit != null){
            saveDiyName(currentFocusEdit);
        }
    }
    
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        if(currentFocusEdit != null){
            saveDiyName(currentFocusEdit);
        }
    };
    
    private View buildGridPageItem(int drawable, String txtStr,int index, LayoutInflater inflater, ViewGroup parent) {
        ImageView imgv;
        EditText txt;
        
        // Inflated without attaching, since initSubView adds the item to the grid itself.
        View item = inflater.inflate(R.layout.gride_item_ctrl_page, parent, false);
        
        imgv = (ImageView) item.findViewById(R.id.imgv_item);
        imgv.setImageResource(drawable);
        imgv.setTag(index);
        
        txt = (EditText)item.findViewById(R.id.txtv_item);
        // An empty or null name leaves the layout's default text.
        if (TextUtils.isEmpty(txtStr) == false) {
            txt.setText(txtStr);
        }
        txt.setTag(index);
        textViews[index]=txt;
        setItemTextListener(txt);
        
        // baseViewOnClickListerCallBack reads the image's index tag to choose the mode.
        setSubViewOnClickListener(imgv);
        
        return item;
    }

    private void setItemTextListener(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText;

                editText = (EditText) v;
                // Gaining focus records the field for saving on back navigation, and losing focus
                // saves it. The cursor is shown only while the field is focused.
                if (hasFocus) {
                    currentFocusEdit = editText;
                } else {
                    saveDiyName(editText);
                }
                
                editText.setCursorVisible(hasFocus);
            }

        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false leaves other actions to their
                // default behaviour.
                if(actionId != EditorInfo.IME_ACTION_DONE){
                    return false;
                }
                EditText editText = (EditText)v;
                saveDiyName(editText);
                // Focus moves to the parent so the field stops editing. If that fires the focus
                // listener's save, a name that was sent successfully is already cached, so nothing
                // is sent twice.
                ViewParent viewParent = editText.getParent();
                if (viewParent instanceof View) {
                    (((View) viewParent)).requestFocus();
                }
                editText.setCursorVisible(false);
                ViewUtils.tryHideSoftInput(PobijiDiyMenuPage.this, v);
                
                return true;
            }
        });
    }
    
    /**
     * A phone user looks the device up directly by handle; other users take the master device of
     * the user matching the handle, or null. Whenever com_udp_info exists, device_info is cast to
     * Pobiji and the names are reloaded from it.
     */
    private void refreshData(){
        if (isPhoneUser) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			} else {
				dev = null;
			}
		}
		if (dev != null && dev.com_udp_info != null) {
			pobiji = (Pobiji) dev.com_udp_info.device_info;
            grideItemTexts = getItemTexts();
		}
    }
    
    private void refreshUi() {
        int i;
        boolean enterPanel;
        
        if(textViews != null){
            for (i = 0; i < textViews.length; i++) {
                // Focused fields are skipped so the user's typing is not overwritten, and a null
                // name leaves its field as it is.
                if ((grideItemTexts[i] != null) && (textViews[i].isFocused() == false)) {
                    textViews[i].setText(grideItemTexts[i]);
                }
            }
        }
        setWorkGride();

        // Opens the panel automatically only when the setting is on and the device reports a valid
        // mode with non-zero work time. Modes below HX_MODE_DIY take their title from
        // grideMainItems and DIY modes take it from the device's name list. enterOtherPage stops
        // repeated events from opening the panel again.
        enterPanel = ConfigUtils.getAutoEnterPanel();
        if (enterPanel == true && pobiji != null
            && pobiji.work_time != 0 && Pobiji.isModeValid(pobiji.cur_mode))
        {
            if(pobiji.cur_mode < Pobiji.HX_MODE_DIY){
                if(enterOtherPage == true){
                    return;
                }
                enterOtherPage = true;
                PobijiPanelPage.showThisPage(this, handle, pobiji.cur_mode, grideMainItems[pobiji.cur_mode],true);
            }else if(pobiji.cur_mode >= Pobiji.HX_MODE_DIY1){
                if(enterOtherPage == true){
                    return;
                }
                enterOtherPage = true;
                PobijiPanelPage.showThisPage(this, handle, pobiji.cur_mode, pobiji.name[pobiji.cur_mode],true);
            }
        }
    }
    
    protected void CallbackHandler(int event,int obj_handle,int err_no)
    {
        super.CallbackHandler(event,obj_handle,err_no);
        // Only events for this page's device are handled. Events 1, 2, 3 and 11 reload the device
        // record, event 4 also updates the names, the running marker and auto-entry, and event
        // 1298 shows a name-change failure toast.
        if (obj_handle == handle)
        {
            switch(event){
                case 1:
                case 2:
                case 3:
                case 11:{
                    refreshData();
                    checkStatus(event, obj_handle, dev);
                    break;
                }
                case 4:{
                    refreshData();
                    refreshUi();
                    checkStatus(event, obj_handle, dev);
                    break;
                }
                case 1298:{
                    AlertToast.showAlert(this, getString(R.string.modify_nickname_failed));
                    break;
                }
            }
        }
    }

}
