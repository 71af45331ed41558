/*
 * Base activity with a shortcut that starts another activity by class through an explicit Intent
 * carrying no extras.
 */
package cc.jalnotra.jy365.activitytemplate;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类
 */
public class BaseActivity extends FragmentActivity {

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
