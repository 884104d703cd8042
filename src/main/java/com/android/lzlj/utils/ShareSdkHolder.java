/*
 * Opens ShareSDK's one-key share dialog for a single local image, initialising the SDK on each
 * call. It uses the app name for the notification and site and the share string for the title.
 */
package com.android.lzlj.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.lzlj.R;

public class ShareSdkHolder {
	
	public static void showShare(Context context, String picPath) {
		
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		// title标题
		oks
				.setTitle(context.getString(R.string.share));
		// text是分享文本
		oks.setText("");
		// imagePath是图片的本地路径
		oks.setImagePath(picPath);
		oks.setComment("说点什么吧");
		oks.setSite(context
				.getString(R.string.app_name));

		// 启动分享GUI
		oks.show(context);
	}

}
