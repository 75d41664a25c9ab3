/*
 * Edits the parameters of one teapot scene, chosen by a scene id and a device handle passed as
 * intent extras, and sends the result to the device. onCreate loads the scene name and, for
 * user-defined scenes, a stored description, then asks the web for share data. onStart pulls the
 * current parameters into sceneParam, and setData rebuilds the row maps in mData that
 * TimerListAdapter draws. Tapping a row opens a wheel or text dialog that changes sceneParam,
 * sname or sDiyDetail and rebuilds the rows. Saving calls QpcpSceneModify, and CallbackHandler
 * closes the page once the device reports success.
 */
package com.galmevo.aokesi.teapot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.http.HttpPacket;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.JustifyTextView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.aokesi.TeapotQpDev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * InflateParams is suppressed because list rows and the wheel dialog view are inflated with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class TeaPotSceneEditActivity extends BaseActivity{
	 
	private Button btn_save;
	private ListView lv_timer_list;
	private TimerListAdapter myTimerAdapter;
	/**
	 * One map per list row, filled by addItemMap with the keys title, img, desp, desp1 and enable;
	 * each setData call clears and rebuilds it.
	 */
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Device handle from the launching intent, 0 when absent; CallbackHandler ignores events for
	 * any other handle.
	 */
	private int handle = 0;
	/**
	 * Starts as defaults and is replaced in getDevInfo by the device's stored parameters or by
	 * per-scene defaults; the dialogs edit this object in place.
	 */
	private QianPaTeaSceneparam sceneParam = TeapotQpDev.setSceneDefualtParams();
	private String sname;
	private String sDesp;
	/**
	 * Launch extras, kept so gotoDeatilPage can forward them with the scene id added.
	 */
	private Bundle Extras;
	private QianpaTeaInfo teaInfo;
	/**
	 * 0, or any id of 5000 and above, selects the user-defined rows and description handling; ids
	 * 1 to 7 have their own row builders.
	 */
	private int tea_scene_id=0;
	/**
	 * Dialog text colour, set by each row click before showChooseDialog reads it.
	 */
	private int color;
	/**
	 * Creation time in seconds, set on save; getSceneItem uses it to find a scene whose id is 0.
	 */
	private int creatTime;
	/**
	 * Dialog type codes: the EDIT values choose what showEditNameDialog edits, the SHOW_CHOOSE
	 * values choose the wheel contents in showChooseDialog and the write-back on confirm.
	 */
	private static final int EDIT_DIALOG_TYPE_NAME = 1;
	private static final int EDIT_DIALOG_TYPE_DIYDETAIL = 2;
	private static final int SHOW_CHOOSE_DIALOG_METHOD = 1;
	private static final int SHOW_CHOOSE_DIALOG_ADD_WATER = 2;
	private static final int SHOW_CHOOSE_DIALOG_HEAT_TEMPER = 3;
	private static final int SHOW_CHOOSE_DIALOG_WATER_TIME = 4;
	private static final int SHOW_CHOOSE_DIALOG_THEMAL_TEMPER = 5;
	private static final int SHOW_CHOOSE_DIALOG_THEMAL_TIME = 6;
	private static final int SHOW_CHOOSE_DIALOG_POWER = 7;
	/**
	 * SharedPreferences file holding user-defined scene descriptions, keyed by getDiyDetailKey.
	 */
	private static final String PREF_DEATIL="QPCP_DiyDetail";
	private SharedPreferences sPreferencesDetail;
	private String sDiyDetail;
	private String content_title;
	/**
	 * Share subject, text and picture address, filled by GetShareDataHandler when the web reply
	 * arrives.
	 */
	private String content;
	private String content_pic_url;
	/**
	 * Set only by callback event 1297 and cleared by every other event except 4, which finishes
	 * the page only while this is true.
	 */
	private boolean isControlOk = false;
	
	@Override
	protected void initSubView() {
		// The adapter reads mData directly, so rows appear once setData fills it and notifies the
		// adapter.
		btn_save = (Button) findViewById(R.id.saveBtn);
		lv_timer_list = (ListView) findViewById(R.id.lv);
		myTimerAdapter = new TimerListAdapter(this);
		lv_timer_list.setAdapter(myTimerAdapter);
		AppStyleManager.setBtnClickSelectorStyle(this, btn_save);
		this.setSubViewOnClickListener(btn_save);
	}
	
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if(v.getId()==R.id.saveBtn){
			clickSaveBtn();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPreferencesDetail= this.getSharedPreferences(PREF_DEATIL, MODE_PRIVATE);
		// Without extras, handle and scene id stay 0, which takes the user-defined path below.
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			tea_scene_id = Extras.getInt("tea_scene_id",0);
		}
		QianpaTeaSenceItem senceItem = TeapotQpDev.getSceneById(tea_scene_id,isPhoneUser,handle);
		sname=TeapotQpDev.getSceneNameById(tea_scene_id,senceItem);
		// Only user-defined scenes have a stored description; the key needs the scene's entry on
		// the device, so when none is found the key is empty and nothing is loaded.
		if(tea_scene_id >= 5000 || tea_scene_id ==0){
			String key = getDiyDetailKey();
			if(key != null && !key.equals("")){
				sDiyDetail=TeapotQpDev.getDiyDespDetail(this, sPreferencesDetail, key);
			}
		}
		setContentView(R.layout.page_list_btn);
		setTitle(sname);
		// The share button is added only after this request's reply reaches GetShareDataHandler.
		GetShareDataFromWeb();
	}

	
	private void addShareBtn() {
		 addTitleButton(R.drawable.air_share, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onclickShare();
					
				}
			});
	}
	
	
	 protected void onclickShare()
     {
		 // Sharing needs a picture address from the web reply; without one a failure toast shows
		 // and nothing is sent.
		 if(sceneParam== null || content_pic_url==null || content_pic_url.equals("")){
			 AlertToast.showAlert(this, getString(R.string.share_qp_fail));
			return;
		}
         
		 	String url=null;
		 	String desp = "";
		 	// A user-defined description is shared only when it differs from this fixed text and
		 	// the id is 5000 or more; scene 0 and preset scenes send an empty info field.
		 	if(sDiyDetail!=null && !sDiyDetail.equals("请自定义模式的说明") && tea_scene_id >= 5000 ){
		 		desp = sDiyDetail;
		 	}
		 	 // Example: scene 5001 named X gives the base address followed by
		 	 // scense=5001&scensename=X&info=..., then the &m pairs from getParmasUrls, with name
		 	 // and description passed through urlToUtf8.
		 	 url=getString(R.string.share_qp_tea_url)+"scense="+tea_scene_id+"&scensename="+MyUtils.urlToUtf8(sname)+"&info="+MyUtils.urlToUtf8(desp)+getParmasUrls();
		 	Intent intent = new Intent(Intent.ACTION_SEND);
		 	intent.setType("text/plain");
		 	intent.putExtra(Intent.EXTRA_SUBJECT, content_title);
		 	intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
		 	// The chooser offers any app that accepts plain text; the subject is the scene name
		 	// and the body is the description followed by the link.
		 	startActivity(Intent.createChooser(intent, getString(R.string.teapot_share_title)));
	 }
	 
	/**
	 * Runs on the web reply: ids below 5000 use their built-in detail, others use a fixed fallback
	 * string unless a custom description exists; the text is cut to its first 100 characters.
	 */
	private Handler GetShareDataHandler=new MyHandler(){
			
			public void handleMessage(Message msg) {
				
				String desp=null;
				if(tea_scene_id<5000){
					desp=TeapotQpDev.getSceneDetailById(tea_scene_id);
				}
				else {
					desp= getString(R.string.about_local_wujia);
					if(sDiyDetail!=null && !sDiyDetail.equals("请自定义模式的说明") )
						desp = sDiyDetail;
				}
				if(desp.length()>100)
					desp=desp.substring(0, 100);
				Bundle rData = msg.getData();
				content_title= sname;
				content=desp;
				// The reply bundle's picture entry is what onclickShare checks before sharing.
				content_pic_url=rData.getString("picture");
				addShareBtn();	

			};
		};
	private void GetShareDataFromWeb() {
			HttpPacket pkt = HttpPacket.clone(this,"GetShareJsonData",GetShareDataHandler);
			if(pkt!=null){
				Bundle sData = new Bundle();
				// Ids of 5000 and above fetch a default share document; all others, 0 included,
				// put the scene id in place of the placeholder token in the URL template through
				// replaceAll, so that token is read as a regular expression.
				if(tea_scene_id>=5000){
					sData.putString("url", getString(R.string.share_qp_tea_url_get_defualt));
				}else{
					sData.putString("url", getString(R.string.share_qp_tea_url_get).replaceAll(getString(R.string.share_qp_url_get_replace),String.valueOf(tea_scene_id)));
				}
				pkt.makeSendBuffer(sData);
				pkt.SendRequest("GET");
				setDownloadStart();
			}	
	}
	
	/**
	 * Builds one &m<n>=title,value pair per parameter row, skipping the name, alert and
	 * description rows, and stops at the first null row. n is the row position plus one, so
	 * skipped rows leave gaps: for scene 1 the name row at index 0 is skipped and the method row
	 * at index 1 becomes &m2.
	 */
	protected String getParmasUrls() {
		String params = "";
		for(int i=0;i<mData.size()&& mData.get(i) != null ;i++){
			
			String title = (String) mData.get(i).get("title");
			if(title.equals(sname) || title.equals(getString(R.string.tea_scene_alert)) || title.equals(getString(R.string.tea_scene_desp))){
				continue;
			}
			params+="&m"+(i+1)+"="+MyUtils.urlToUtf8(title)+","+MyUtils.urlToUtf8((String) mData.get(i).get("desp"));
		}
		return params;
	}

	
	/**
	 * Sends the edited scene to the device; the outcome arrives later through CallbackHandler, not
	 * from this call.
	 */
	private void clickSaveBtn() {
		AlertToast.showAlert(this, "保存");
		QianpaTeaSenceItem senceItem = new QianpaTeaSenceItem();
		senceItem.scene_id=tea_scene_id;
		senceItem.name=sname;
		senceItem.com_param=sceneParam;
		// Seconds since the epoch, kept in creatTime so getSceneItem can find a newly created
		// scene with id 0 by this time.
		creatTime = (int) (System.currentTimeMillis()/1000);
		senceItem.create_time=creatTime;
		// com_param refers to sceneParam itself, so setting index here still reaches the item sent
		// below. Ids 1 and 3 to 7 use fixed indexes; any other id uses id minus 3, e.g. id 10
		// gives 7.
		switch(tea_scene_id){
		case 1:sceneParam.index=1;break;
		case 3:sceneParam.index=2;break;
		case 4:sceneParam.index=3;break;
		case 5:sceneParam.index=4;break;
		case 6:sceneParam.index=2;break;
		case 7:sceneParam.index=3;break;
		default:sceneParam.index=(tea_scene_id-3);break;
		}
		
		QianpaTeaInfo.QpcpSceneModify(handle, senceItem);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		getDevInfo();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	


	/**
	 * Returns an empty string when device info or the scene item is missing, which callers treat
	 * as no key; otherwise the formatted serial, scene id and creation time joined by underscores.
	 */
	private String getDiyDetailKey() {
		String key ="";
		DevInfo dev=TeapotQpDev.getTeaDevInfo(isPhoneUser,handle);
		QianpaTeaSenceItem item = getSceneItem();
		if(dev!= null && item!= null){
			key = MyUtils.FormatSn(dev.sn)+"_"+item.scene_id+"_"+item.create_time;
		}
		return key;
	}

	
	private QianpaTeaSenceItem getSceneItem() {
		
		System.out.println("-DSD酸--tea_scene_id； "+tea_scene_id);
		// Refreshes teaInfo on every call and scans the first num entries, skipping null ones.
		teaInfo = TeapotQpDev.getTeaInfo(isPhoneUser,handle);
		if (teaInfo == null || teaInfo.scene == null || teaInfo.scene.num <= 0){
			return null;
		} else {
			for (int i = 0; i < teaInfo.scene.num; i++) {
				QianpaTeaSenceItem item = teaInfo.scene.scene[i];
				if(item!= null){
					// A nonzero id matches on scene_id; id 0 matches create_time against
					// creatTime, which stays 0 until clickSaveBtn sets it.
					if(tea_scene_id!=0){
						System.out.println("--风动旛动-item.scene_id； "+item.scene_id);
						if(item.scene_id == tea_scene_id)
							return teaInfo.scene.scene[i];	
					}else{
						if(item.create_time==creatTime)
							return teaInfo.scene.scene[i];	
					}
						
				}
			}
		}
		return null;
	}

	
	/**
	 * Falls back to per-id defaults when the scene is not found or has no parameters, so setData
	 * has values to read.
	 */
	private void getDevInfo() {
		QianpaTeaSenceItem item = getSceneItem();
		if(item != null){
			sceneParam = item.com_param;
		}else{
			sceneParam = null;
		}
		
		if(sceneParam == null){
			sceneParam = TeapotQpDev.setSceneDefualtParamsById(tea_scene_id);
		} 
		
		setData();
	}
	
	
	/**
	 * Clears and refills mData for the current scene id, then redraws the list; each dialog
	 * confirm calls it to show the new values.
	 */
	protected void setData() {
		if(mData!=null)
			mData.clear();
		switch (tea_scene_id) {
		case 1:
			setHeatWaterData();
			break;
		case 2:
			setTeaYangsheng();
			break;
		case 3:
			setPowdMilkData();
			break;
		case 4:
			setSteamZaodianData();
			break;
		case 5:
			setBoilGaodianData();
			break;
		case 6:
			setSteamAggData();
			break;
		case 7:
			setTeaFlowerData();
			break;
		default:
			// ids from 5000 up, and 0, are user-defined scenes
			if(tea_scene_id<5000&&tea_scene_id!=0)
				setTeaData();
			else
				setDIYData();
			break;
		}
		 myTimerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Scene 2 rows, with values read from sceneParam: thermal_time 0 gets its own fixed label
	 * instead of an hour count, and power is shown in hundreds of watts, e.g. power 3 shows 300W.
	 * Each builder also sets action to match its method row, 1 here.
	 */
	private void setTeaYangsheng(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_alert),0,null,getString(R.string.tea_scene_alert_yangshengcha), false);
		addItemMap(getString(R.string.tea_scene_desp), 0, null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		addItemMap(getString(R.string.tea_scene_hot_time), 0, sceneParam.time+"分钟",null,true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null,true);
		if(sceneParam.thermal_time==0)
			addItemMap(getString(R.string.tea_scene_save_time), 0, "不保温", null,true);
		else 
			addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null,true);
		addItemMap(getString(R.string.tea_param_power), 0, sceneParam.power+"00W",null,true);

		sceneParam.action = 1;
	}
	
	/**
	 * User-defined scenes: the name row is editable, the description row shows sDiyDetail, and
	 * water time, heating temperature and time, keep-warm settings and power can all be changed.
	 */
	private void setDIYData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, true);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp), 0, null,  sDiyDetail, true);
		addItemMap(getString(R.string.tea_scene_inwater_time), 0, sceneParam.water_time+getString(R.string.timeformat_second), null,true);
		addItemMap(getString(R.string.tea_scene_hot_temp), 0, sceneParam.temp+getString(R.string.appli_temper_unit), null,true);
		addItemMap(getString(R.string.tea_scene_hot_time), 0, sceneParam.time+"分钟",null,true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null,true);
		if(sceneParam.thermal_time==0)
			addItemMap(getString(R.string.tea_scene_save_time), 0, "不保温", null,true);
		else 
			addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null,true);
		addItemMap(getString(R.string.tea_param_power), 0, sceneParam.power+"00W", null,true);
		sceneParam.action = 1;
	}
	
	/**
	 * Preset tea scenes outside 1 to 7 show most values read-only, then overwrite the parameters:
	 * power 2 (200W), temp 100, water_time 100 and the scene's default brewing time. The
	 * heating-time row appears only when the time held before this call is nonzero, and it shows
	 * the default rather than sceneParam.time.
	 */
	private void setTeaData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp), 0, null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
	
		if(sceneParam.time!=0)
			addItemMap(getString(R.string.tea_scene_hot_time), 0, TeapotQpDev.getDefultTeaTime(tea_scene_id)+"分钟",null,false);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null,true);
		if(sceneParam.thermal_time==0)
			addItemMap(getString(R.string.tea_scene_save_time), 0, "不保温", null,true);
		else 
			addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null,true);
		addItemMap(getString(R.string.tea_param_power), 0, "200W",null,false);
		sceneParam.action = 1;
		sceneParam.power = 2;
		sceneParam.temp = 100;
		sceneParam.water_time = 100;
		sceneParam.time = TeapotQpDev.getDefultTeaTime(tea_scene_id);
	}
	
	
	/**
	 * Scene 7: the power row is fixed at 200W and not tappable; heating time and keep-warm
	 * settings stay editable.
	 */
	private void setTeaFlowerData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp), 0, null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		addItemMap(getString(R.string.tea_scene_hot_time), 0, sceneParam.time+"分钟",null,true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null,true);
		if(sceneParam.thermal_time==0)
			addItemMap(getString(R.string.tea_scene_save_time), 0, "不保温", null,true);
		else 
			addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null,true);
		addItemMap(getString(R.string.tea_param_power), 0, "200W",null,false);
		sceneParam.action = 1;
	}

	/**
	 * Scene 5, like scene 4 below, uses method 2 and exposes only a cooking time.
	 */
	private void setBoilGaodianData(){
	addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
	addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(2), null, false);
	addItemMap(getString(R.string.tea_scene_alert), 0, null, getString(R.string.tea_scene_alert_zongzi), false);
	addItemMap(getString(R.string.tea_scene_cook_time), 0, sceneParam.time+"分钟", null,true);
	sceneParam.action = 2;
	
	}
	
	
	private void setSteamZaodianData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(2), null, false);
		addItemMap(getString(R.string.tea_scene_alert), 0, null, getString(R.string.tea_scene_alert_pastry), false);
		addItemMap(getString(R.string.tea_scene_cook_time), 0, sceneParam.time+"分钟", null,true);
		sceneParam.action = 2;
		
		}
	
	
	/**
	 * Scene 1 exposes only keep-warm settings; heating parameters are left as loaded.
	 */
	private void setHeatWaterData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null,true);
		if(sceneParam.thermal_time==0)
			addItemMap(getString(R.string.tea_scene_save_time), 0, "不保温", null,true);
		else 
			addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null,true);
		sceneParam.action = 1;
	}
	
	
	/**
	 * Scene 6 shows its cooking time through getEggCookTime, so times 3, 6 and 8 appear as preset
	 * labels.
	 */
	private void setSteamAggData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(2), null, false);
		addItemMap(getString(R.string.tea_scene_alert), 0, null, getString(R.string.tea_scene_alert_egg), false);
		addItemMap(getString(R.string.tea_scene_desp), 0, null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		addItemMap(getString(R.string.tea_scene_cook_time), 0, getEggCookTime(sceneParam.time), null,true);
		sceneParam.action = 2;
	}
	

	
	/**
	 * Scene 3 adds a description row to the keep-warm settings.
	 */
	private void setPowdMilkData(){
		addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null, null, false);
		addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(1), null, false);
		addItemMap(getString(R.string.tea_scene_desp), 0, null, TeapotQpDev.getSceneDetailById(tea_scene_id), true);
		addItemMap(getString(R.string.tea_scene_save_temp), 0, sceneParam.thermal_temp+getString(R.string.appli_temper_unit), null,true);
		if(sceneParam.thermal_time==0)
			addItemMap(getString(R.string.tea_scene_save_time), 0, "不保温", null,true);
		else 
			addItemMap(getString(R.string.tea_scene_save_time), 0, sceneParam.thermal_time+"小时", null,true);
		sceneParam.action = 1;
	}
	
	/**
	 * enable controls the arrow and whether the row reacts to taps; img 0 means no picture, and a
	 * nonzero img also marks the row as the name row.
	 */
	private void addItemMap(String title, int img_id, String desp, String desp_detail, boolean enable){
		Map<String , Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("img", img_id);
		map.put("desp", desp);
		map.put("desp1", desp_detail);
		map.put("enable", enable);
		mData.add(map);
	}
	
	/**
	 * Draws mData rows from liststyle_tea_sceneedit and routes taps, by row title, to the dialogs.
	 */
	private class TimerListAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;
		
		private TimerListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolder holder;
			// Reuses a recycled view with the ViewHolder kept in its tag, so findViewById runs
			// only once per inflated row.
			if(view == null) {
				view = mInflater.inflate(R.layout.liststyle_tea_sceneedit, null);
				holder = new ViewHolder();
				holder.initViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			Map<String, Object> itemDataMap = mData.get(i);
			if(itemDataMap != null) {
				if(itemDataMap.get("desp") != null) {
					holder.right_desp.setText(""+itemDataMap.get("desp"));
					holder.right_desp.setVisibility(View.VISIBLE);
				} else {
					holder.right_desp.setVisibility(View.GONE);
				}
				if(itemDataMap.get("desp1") != null) {
					holder.desp_detail.setText(""+itemDataMap.get("desp1"));
					holder.desp_detail.setVisibility(View.VISIBLE);
				} else {
					holder.desp_detail.setVisibility(View.GONE);
				}
				if(itemDataMap.get("title") != null) {
					holder.title.setText(""+itemDataMap.get("title"));
					holder.title.setVisibility(View.VISIBLE);
				} else {
					holder.title.setVisibility(View.GONE);
				}
				// A nonzero image id both shows the picture and, in addClickListener, marks the
				// name row.
				if(itemDataMap.get("img") != null  && ((Integer)itemDataMap.get("img")) != 0 ) {
					holder.img.setImageResource((Integer)itemDataMap.get("img"));
					holder.img.setVisibility(View.VISIBLE);
				} else {
					holder.img.setVisibility(View.GONE);
				}
				// Disabled bars hide the arrow, and a disabled view does not deliver clicks, so
				// read-only rows ignore taps even though addClickListener sets a listener on them.
				if(itemDataMap.get("enable") != null && (Boolean)itemDataMap.get("enable")) {
					holder.arrow.setVisibility(View.VISIBLE);
					holder.bar.setEnabled(true);
				} else {
					holder.arrow.setVisibility(View.INVISIBLE);
					holder.bar.setEnabled(false);
				}
				addClickListener(itemDataMap, holder, i);
			}
			
			
			return view;
		}
		
		/**
		 * Dispatch compares the row title with resource strings, so titles must match exactly;
		 * heating time and cooking time share one wheel. On the description row, preset scenes
		 * open the detail page and user-defined ones open a text editor.
		 */
		private void addClickListener(final Map<String, Object> itemDataMap, ViewHolder holder, final int position)
		{
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					color = getResources().getColor(R.color.dark);
					String tile = (String) itemDataMap.get("title");
					if(itemDataMap.get("img") != null  && ((Integer)itemDataMap.get("img")) != 0 ) {
						showEditNameDialog(tile,EDIT_DIALOG_TYPE_NAME);
					}else {
						if(tile.equals(getString(R.string.tea_scene_method))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_METHOD,tile);
						}else if(tile.equals(getString(R.string.tea_scene_inwater_time))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_ADD_WATER,tile);
						}else if(tile.equals(getString(R.string.tea_scene_hot_temp))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_HEAT_TEMPER,tile);
						}else if(tile.equals(getString(R.string.tea_scene_hot_time))||tile.equals(getString(R.string.tea_scene_cook_time))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_WATER_TIME,tile);
						}else if(tile.equals(getString(R.string.tea_scene_save_temp))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_THEMAL_TEMPER,tile);
						}else if(tile.equals(getString(R.string.tea_scene_save_time))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_THEMAL_TIME,tile);
						}else if(tile.equals(getString(R.string.tea_param_power))){
							showChooseDialog(SHOW_CHOOSE_DIALOG_POWER,tile);
						}else if(tile.equals(getString(R.string.tea_scene_desp))){
							if(tea_scene_id<5000&&tea_scene_id!=0)
								gotoDeatilPage(tea_scene_id);
							else
								showEditNameDialog(tile,EDIT_DIALOG_TYPE_DIYDETAIL);
						}
					}
				}
			});
		}
		
		/**
		 * Only the value wheel is used, with the hour and minute wheels hidden. Each type fills
		 * the wheel with labels whose position maps to a parameter, and the confirm handler
		 * applies the inverse mapping before setData redraws.
		 */
		protected void showChooseDialog(final int dialog_type, String title) {
			LayoutInflater inflater = (LayoutInflater) (TeaPotSceneEditActivity.this).getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.plug_time_layout, null);
			final WheelView valueWheel = (WheelView) view.findViewById(R.id.desp);
			valueWheel.setCyclic(false);
			valueWheel.setLabel("");
			
			valueWheel.SetTimerWheel(-1);
			final WheelView hourWheel = (WheelView) view.findViewById(R.id.hour);
			final WheelView minuteWheel= (WheelView) view.findViewById(R.id.mins);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			ArrayList<String> strs = new ArrayList<String>();
			switch(dialog_type){
			case SHOW_CHOOSE_DIALOG_METHOD:strs.add(getString(R.string.tea_action_shaoshui));strs.add(getString(R.string.tea_action_xiaodu));valueWheel.setAdapter(new StringWheelAdapter(strs, 1));
				if(sceneParam.action==1)valueWheel.setCurrentItem(0);else if(sceneParam.action==2)valueWheel.setCurrentItem(1);break;
			// Water time: labels 5 to 25 seconds in steps of 5; water_time 15 opens at index 2,
			// and confirming index 2 stores (2+1)*5 = 15.
			case SHOW_CHOOSE_DIALOG_ADD_WATER:for(int i=1;i<=5;i++)strs.add(""+(i*5)+"秒");valueWheel.setAdapter(new StringWheelAdapter(strs, 1));valueWheel.setCurrentItem((sceneParam.water_time/5)-1);break;
			// Heating temperature from 90 to 100 degrees; the index is temp minus 90.
			case SHOW_CHOOSE_DIALOG_HEAT_TEMPER:for(int i=0;i<=10;i++)strs.add(""+(i+90)+"℃");valueWheel.setAdapter(new StringWheelAdapter(strs, 1));valueWheel.setCurrentItem(sceneParam.temp-90);break;
			case SHOW_CHOOSE_DIALOG_WATER_TIME:valueWheel.setAdapter(new StringWheelAdapter(getWaterTime(), 1));valueWheel.setCurrentItem(getWaterTimeCurIndex());break;
			// Keep-warm temperature starts at 40 for every scene; ids of 5000 and above reach 100,
			// others stop at 70. The index is thermal_temp minus 40.
			case SHOW_CHOOSE_DIALOG_THEMAL_TEMPER:if(tea_scene_id>=5000){for(int i = 40;i<=100;i++)strs.add(""+i+"℃");}else{for(int i = 40;i<=70;i++)strs.add(""+i+"℃");}
					valueWheel.setAdapter(new StringWheelAdapter(strs, 1));valueWheel.setCurrentItem(sceneParam.thermal_temp-40);break;
			// Entry 0 is the cancel label and entries 1 to 8 are hours, so the index equals
			// thermal_time.
			case SHOW_CHOOSE_DIALOG_THEMAL_TIME:strs.add(getString(R.string.tea_xiaodu_canel));for(int i=1;i<=8;i++)strs.add(""+i+"小时");valueWheel.setAdapter(new StringWheelAdapter(strs, 1));valueWheel.setCurrentItem(sceneParam.thermal_time);break;
			// Scene 2 offers 100W to 400W, other scenes 100W to 900W; the index is power minus 1,
			// e.g. power 2 sits at index 1 and shows 200W.
			case SHOW_CHOOSE_DIALOG_POWER:if(tea_scene_id==2){for(int i=1;i<=4;i++)strs.add(""+i+"00W");}else{for(int i=1;i<=9;i++)strs.add(""+i+"00W");}valueWheel.setAdapter(new StringWheelAdapter(strs, 1));valueWheel.setCurrentItem(sceneParam.power-1);break;
			}
			CustomDialog cDialog = new CustomDialog(TeaPotSceneEditActivity.this);
			cDialog.setCancelable(true);
			cDialog.setTitle("选择"+title);
			cDialog.setCancelable(true);
			cDialog.setView(view);
			cDialog.setOutsideCancelable(true);
			cDialog.setTitleLineVisible(true);
			cDialog.setTitleColor(color);
			cDialog.setBtnTextColor(color);
			cDialog.setBgRid(R.color.white);
			cDialog.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
				
				@Override
				public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
					
					 // Write-back mirrors the label lists above; the method wheel maps index 1 to
					 // action 2 and any other index to 1.
					 switch (dialog_type) {
					case SHOW_CHOOSE_DIALOG_METHOD:if(valueWheel.getCurrentItems()==1)sceneParam.action = 2; else sceneParam.action = 1;break;
					case SHOW_CHOOSE_DIALOG_ADD_WATER:sceneParam.water_time= (valueWheel.getCurrentItems()+1)*5;break;
					case SHOW_CHOOSE_DIALOG_HEAT_TEMPER:sceneParam.temp=valueWheel.getCurrentItems()+90;break;
					case SHOW_CHOOSE_DIALOG_WATER_TIME:sceneParam.time=getParamTimeByWheelCuritems(valueWheel.getCurrentItems());break;
					case SHOW_CHOOSE_DIALOG_THEMAL_TEMPER:sceneParam.thermal_temp=valueWheel.getCurrentItems()+40;break;
					case SHOW_CHOOSE_DIALOG_THEMAL_TIME:sceneParam.thermal_time=(valueWheel.getCurrentItems());break;
					case SHOW_CHOOSE_DIALOG_POWER:sceneParam.power=(valueWheel.getCurrentItems()+1);break;
					 }
					 
					setData();
					dialog.dismiss();
				}
			});
			cDialog.setNegativeButton(getString(R.string.common_cancle),
					new CustomDialogInterface.OnClickListener() {

						@Override
						public void onClick(CustomDialogInterface dialog,
								int which, CharSequence item) {
							dialog.dismiss();
						}
					});
			cDialog.show();
		}

		 /**
		  * Reuses the launch extras bundle, so the handle travels along with the added scene_id.
		  */
		 protected void gotoDeatilPage(int tea_scene_id) {
			 Intent intent = new Intent(TeaPotSceneEditActivity.this, TeapotSceneDeatilActivity.class);
			 Extras.putInt("scene_id", tea_scene_id);
			 intent.putExtras(Extras);	
			 startActivity(intent);
		 }
		 
	} 
		
	/**
	 * Holds the views of one list row, looked up once per inflated view.
	 */
	public  class ViewHolder {
		TextView title;
		ImageView img;
		ImageView arrow;
		TextView right_desp;
		JustifyTextView desp_detail;
		TextView desp1;
		TextView desp2;
		RelativeLayout bar;
		
		public void initViewHolder(View view) {
			if(view != null) {
				title=(TextView) view.findViewById(R.id.txt_list_teascene_desp1);
				desp1=(TextView) view.findViewById(R.id.txt_list_teascene_desp2);
				desp2=(TextView) view.findViewById(R.id.txt_list_teascene_desp3);
				right_desp = (TextView) view.findViewById(R.id.txt_list_teascene_state);
				desp_detail = (JustifyTextView) view.findViewById(R.id.txt_list_teascene_desp_detail);
				arrow=(ImageView)view.findViewById(R.id.img_item_choose);
				img=(ImageView)view.findViewById(R.id.img_list_teascene);
				bar = (RelativeLayout) view.findViewById(R.id.rel_list_teascene);
				
			}
		}
		
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		if (handle == obj_handle) {
			System.out.println("-senceEdit--event: " + event);
		
			switch (event) {
			// Event 4 finishes the page only after event 1297 has set isControlOk; before
			// finishing it stores sDiyDetail under the scene's key, which needs the saved scene to
			// be found on the device.
			case 4:
				if(isControlOk){
					String key = getDiyDetailKey();
					if(key != null && !key.equals("")){
						TeapotQpDev.saveDiyDespDetail(this,sPreferencesDetail, key,sDiyDetail);
					}
					finish();
				}break;
			case 62:
			// Events 62 and 1269 show the same limit toast.
			case 1269:isControlOk=false;AlertToast.showAlert(this, "已达自定义最大个数！");break;
			case 1297:checkStatus(event, obj_handle, TeapotQpDev.getTeaDevInfo(isPhoneUser,handle));isControlOk=true;AlertToast.showAlert(this, "操作成功");break;
			case 1298:isControlOk=false;checkStatus(event, obj_handle, TeapotQpDev.getTeaDevInfo(isPhoneUser,handle));AlertToast.showAlert(this, "操作失败");break;
			default:isControlOk=false;break;
			}
		}

	}

	
	/**
	 * Edits either the scene name or the user-defined description in a slide dialog. An empty name
	 * is rejected with a toast and the dialog stays open; a description is stored as entered, even
	 * when empty. Confirm calls setData so the new text appears.
	 */
	private void showEditNameDialog( String tile, final int type) {
		final int color = this.getResources().getColor(R.color.dialog_text_gray);
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
		if (type == EDIT_DIALOG_TYPE_NAME) {
			dialog.setEditText(tile);
			dialog.setEditHintText("请输入您的专用茶名称");
			dialog.addEditTextWatcher(new EditTextWatcher(31));
			dialog.setTitle("您的专用茶名称");
		}else if(type == EDIT_DIALOG_TYPE_DIYDETAIL) {
			dialog.setEditHintText("请自定义模式说明");
			dialog.setEditText(sDiyDetail);
			dialog.addEditTextWatcher(new EditTextWatcher(1024));
			dialog.setTitle("自定义说明");
		}
		dialog.setTitleTextColor(color);
		dialog.setButtonTextColor(color);
		dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setEditTextColor(color);
		dialog.initEditInputType();
		dialog.setCancelable(true);
		dialog.setLineColor(color);
		// The dimension is read in pixels and converted back to sp for setTitleSize.
		float titleSize = this.getResources().getDimensionPixelSize(R.dimen.text_size_big);
		dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), TypedValue.COMPLEX_UNIT_SP);
		dialog.setDialogBackgound(this.getResources().getDrawable(R.color.white));
		dialog.setPositiveButton(getString(R.string.common_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String inputText = dialog.getTypeString();
						if ( type == EDIT_DIALOG_TYPE_NAME)	{
							if (inputText == null || inputText.length() <= 0) {
								AlertToast.showAlert(TeaPotSceneEditActivity.this,
										getString(R.string.slave_input_name));
								return;
							} else {
								sname = inputText;
							}
						}else if ( type == EDIT_DIALOG_TYPE_DIYDETAIL) {
							sDiyDetail = inputText;
						}
						setData();
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getString(R.string.common_cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	
	/**
	 * 0 gives the cancel label; any other value N gives N followed by the hour unit.
	 */
	private String themalTimeDesp(int tTime){
		if(tTime==0)
			return getString(R.string.tea_xiaodu_canel);
		else
			return ""+tTime+"小时";
	}
	
	
	/**
	 * Times 3, 6 and 8 map to the three egg preset labels and 0 to the not-set label; other values
	 * show as plain minutes.
	 */
	private String getEggCookTime(int time){
		String desp;
		switch (time) {
		case 0:desp = getString(R.string.tea_scene_set_no);break;
		case 3:desp = getString(R.string.tea_scene_egg_5);break;
		case 6:desp = getString(R.string.tea_scene_egg_7);break;
		case 8:desp = getString(R.string.tea_scene_egg_10);break;
		default:desp = time+"分钟";break;
		}
		return desp;
	}
	
	/**
	 * Inverse of getParamTimeByWheelCuritems: turns sceneParam.time into a position in the list
	 * from getWaterTime, e.g. scene 2 with time 15 gives index 5 in the 10 to 30 list.
	 */
	public int getWaterTimeCurIndex(){
		int index;
		switch (tea_scene_id) {
		case 2:index=sceneParam.time-10;break;
		case 4:case 7:index=sceneParam.time-1;break;
		case 5:index=sceneParam.time-5;break;
		// For scene 6, times 3, 6 and 8 land on preset entries 0 to 2, and other times on plain
		// minutes shifted past the three presets: time 4 gives index 6, labelled 4 minutes.
		case 6:
			switch (sceneParam.time) {
			case 3:index=0;break;
			case 6:index=1;break;
			case 8:index=2;break;
			default: index = (sceneParam.time+2);break;	
			}
			break;
		default:index=sceneParam.time-1;break;
		
	}
		return index;
		
		
	}
	
	/**
	 * Per-scene labels for the time wheel; this list and both index mappings must change together.
	 */
	public ArrayList<String> getWaterTime(){
		ArrayList<String> strs = new ArrayList<String>();
		int i;
		switch (tea_scene_id) {
		case 2: for(i = 10;i<=30;i++)strs.add(i+"分钟");break;
		case 4:for(i = 1;i<=60;i++)strs.add(i+"分钟");;break;
		case 5:for(i = 5;i<=30;i++)strs.add(i+"分钟");break;
		case 6:strs.add(getString(R.string.tea_scene_egg_5));strs.add(getString(R.string.tea_scene_egg_7));strs.add(getString(R.string.tea_scene_egg_10));for(i = 1;i<=10;i++)strs.add(i+"分钟");break;
		case 7:for(i = 1;i<=10;i++)strs.add(i+"分钟");break;
		default:for(i = 1;i<=60;i++)strs.add(i+"分钟");;break;
	}
		return strs;
	}
	
	/**
	 * Wheel position to minutes: for scene 5, index 0 is 5 minutes; for scene 6, indexes 0 to 2
	 * give 3, 6 and 8, and index 6 gives 4. Picking plain 3, 6 or 8 minutes stores the same value
	 * as the matching preset, so the wheel reopens on the preset.
	 */
	private int getParamTimeByWheelCuritems(int currentItems){
		int pTime;
		switch (tea_scene_id) {
		case 2:pTime=currentItems+10;break;
		case 4:case 7:pTime=currentItems+1;break;
		case 5:pTime=currentItems+5;break;
		case 6:
			if(currentItems==0)
				pTime=3;
			else if(currentItems==1)
				pTime=6;
			else if(currentItems==2)
				pTime=8;
			else
				pTime=currentItems-2;break;
		default:pTime=currentItems+1;break;
		}
		return pTime;
	}
}
