/*
 * Application subclass of FGApplication that leaves the initTPParams hook empty.
 */
package com.raldania.xxsf.home.comm;

import com.velritec.fgsdk.ui.FGApplication;

public class MyApplication extends FGApplication {
	@Override
	protected void initTPParams() {
	}
}
