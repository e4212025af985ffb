/*
 * Checks a server for a newer app version off the main thread and reports the outcome to an
 * UpdateHandler as message codes. updateChecked first tests connectivity, then submits a task to
 * the shared thread pool. That task downloads version.xml under UrlConfig.MAIN_HOST, parses it
 * with getUpdataInfo and compares the server version with the caller's. The handler receives 11
 * with the parsed info when the server version is higher, 12 with the info otherwise, and 10 when
 * there is no network or anything fails. CancelUpdate acts only on the task from the most recent
 * updateChecked call.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.content.Context;
import android.os.Message;
import android.util.Xml;

import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.phone.app.util.CheckNetworkStateUtil;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.util.UpdateHandler;
import cn.ralledor.phone.coach.config.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *@function   软件更新实现   
 */
public class AppUpdateServer extends AppUpdate {

	private UpdateHandler handler;
	private Context ctx;
	
	public AppUpdateServer(Context ctx,UpdateHandler handler) {
		this.handler = handler;
		this.ctx = ctx;
	}
	
	
	/**
	 * Holds the task from the latest updateChecked; each call overwrites it.
	 */
	Future<?> updateTask;
	
	public void CancelUpdate() {
		if (null != updateTask) {
			// Passing false lets a task that is already running finish, so its handler message can
			// still arrive after cancelling.
			updateTask.cancel(false);
		}
	}
	
	@Override
	public void updateChecked(final String versionName) {
		if (!CheckNetworkStateUtil.checkNetworkState(ctx)) {
			// 10：检查更新失败
			handler.sendEmptyMessageDelayed(10, 2000);
			return;
		}
		
		 updateTask = ThreadPoolUntil.getInstance().run(new Runnable() {

				@Override
				public void run() {
					try {
						URL url = new URL(UrlConfig.MAIN_HOST+"public/phoneClient/"+"version.xml");
						//创建一个HttpURLConnection连接
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						InputStream is = conn.getInputStream();
						UpdataInfo info;
						// The finally block closes the stream and disconnects even when parsing
						// throws; that exception then reaches the outer catch and becomes message
						// 10.
						try {
							//解析xml文件，
							info = getUpdataInfo(is);
						} finally {
							is.close();
							conn.disconnect();
						}
						//服务器上的版本大于自身版本，提示更新
						if (StringUtil.compareVersion(versionName, info.getVersion()) < 0) {
							Message msg1 = Message.obtain();
							msg1.what = 11;
							msg1.obj = info;
							handler.sendMessage(msg1);
						} else if (StringUtil.compareVersion(versionName, info.getVersion()) >= 0) {
							Message msg2 = Message.obtain();
							msg2.what = 12;
							msg2.obj = info;
							handler.sendMessage(msg2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(10);
					} 
				}
			});
	}
	
	
	
	/**
	 * Walks the pull-parser events once, copying the text of known start tags into a new
	 * UpdataInfo; unknown tags and other events are skipped, and absent tags leave their fields
	 * unset. A weibo tag is not stored in the result but written to the static UrlConfig.weibo,
	 * which changes it app-wide.
	 */
	private UpdataInfo getUpdataInfo(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG: {
				if ("version".equals(parser.getName())) {
					info.setVersion(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				}else if("name".equals(parser.getName())){
					info.setName(parser.nextText());
				}else if("importanttip".equals(parser.getName())){
					info.setImportanttip(parser.nextText());
				}else if("weibo".equals(parser.getName())){
					UrlConfig.weibo=parser.nextText();
				}
				break;
			}
			}
			// nextText has already moved the parser to the tag's end, so next() continues with the
			// following event.
			type = parser.next();
		}
		return info;
	}
}
