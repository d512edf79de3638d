// Stand-in for the push SDK's PushManager. It starts no push service; it keeps what it was
// started with.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static Context mContext;
	public static int mType;
	public static String mApiKey;

	public static void startWork(Context context, int type, String apiKey) {
		mContext = context;
		mType = type;
		mApiKey = apiKey;
	}
}
