/*
 * Declares an activity that adds nothing beyond what BaseActivity provides.
 */
package com.galmevo.airplug;

public class EquipLightBrightnessControlActivity extends BaseActivity {
}
