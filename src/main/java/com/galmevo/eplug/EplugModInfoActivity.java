/*
 * Shows a device's SN and lets the user rename it. onCreate looks the device up by the "handle"
 * extra and fills the SN and name fields that initSubView has bound. The save button reaches
 * onClickSave through the base click callback. After ClSetNickname succeeds, the page optionally
 * opens the class named by "class_name" with all incoming extras, then finishes.
 */
package com.galmevo.eplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

/**
 * Device info of the device given by "handle": its SN and name, and renaming it. After a save the
 * page named by "class_name" (when given) opens with the same extras.
 */
public class EplugModInfoActivity extends BaseActivity {

    private TextView txtSn;
    private EditText edtName;
    private Button btnSave;
    private int handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_mod_info);
        setTitle(getString(R.string.dev_settings_info));
        handle = getIntent().getIntExtra("handle", 0);

        DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
        String name = dev.getShowNickorName();
        // A new device has no nickname yet: its type's default name is offered instead.
        String slaveName = getIntent().getStringExtra("slave_dev_name");
        // The slave name replaces the shown name only when the device's own nickname is null or
        // empty.
        if (slaveName != null && (dev.nickname == null || dev.nickname.isEmpty())) {
            name = slaveName;
        }
        // Example: sn 12345 shows as "0000 0001 2345".
        txtSn.setText(MyUtils.formatSnShow(dev.sn));
        edtName.setText(name);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        txtSn = (TextView) findViewById(R.id.start_txt_sn);
        edtName = (EditText) findViewById(R.id.start_edt_name);
        btnSave = (Button) findViewById(R.id.start_btn_save);
        setSubViewOnClickListener(btnSave);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.start_btn_save) {
            onClickSave();
        }
    }

    private void onClickSave() {
        String name = edtName.getText().toString().trim();
        // A name that is empty after trimming is refused, and nothing is sent to the device.
        if (name.isEmpty()) {
            AlertToast.showAlert(this, getString(R.string.slave_input_name));
            return;
        }
        // Any nonzero result counts as failure; the page stays open so the user can try again.
        if (CLib.ClSetNickname(handle, name) != 0) {
            AlertToast.showAlert(this, getString(R.string.modify_nickname_failed));
            return;
        }
        String className = getIntent().getStringExtra("class_name");
        if (className != null) {
            try {
                Intent intent = new Intent(this, Class.forName(className));
                // Copies every incoming extra, including "handle", so the next page addresses the
                // same device.
                intent.putExtras(getIntent());
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                // An unknown class name is only logged; the page still finishes below.
                e.printStackTrace();
            }
        }
        finish();
    }
}
