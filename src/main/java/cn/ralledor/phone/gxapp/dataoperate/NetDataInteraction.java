/*
 * Runs HTTP requests on the shared thread pool and reports back through NetDataHandle callbacks.
 * netBefore runs on the caller's thread. The task then calls netSuccessHanle for a non-empty reply
 * or noDataHanle otherwise, and calls neither once it has been cancelled. A static weak-reference
 * list lets cancelAll stop every recorded task.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.text.TextUtils;

import cn.ralledor.phone.app.util.HttpRequestUntil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.ThreadPoolUntil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;

/**
 * 网络数据交互类
 */
public class NetDataInteraction extends EndHanle{

	/**  待取消的任务集合 */
	public static ArrayList<WeakReference<Future<?>>> list = new ArrayList<WeakReference<Future<?>>>();	
	
	
	
	
	/**
	 * Runnable方式发送网络请求请求 
	 * 需要设置handdle响应方法
	 * @param requestMethod 请求方式：1 post，2 put，其余 get
	 * @param url 请求的url
	 * @param params 参数
	 * @param netDataHandler 解析数据方法   
	 */
	public Future<?> sendRequestRunnable(final int requestMethod , final String url,final List<NameValuePair> params, final NetDataHandle netDataHandler ){
		
		netDataHandler.netBefore();	
		
		// 每个请求的应答和取消状态都属于它自己，同一对象上的请求可同时进行
		final Future<?>[] own = new Future<?>[1];
		// The one-slot array lets the task check its own Future, since each later request
		// overwrites the inherited future field. A slot that is still null counts as not
		// cancelled.
		future = own[0] = ThreadPoolUntil.getInstance().run(new Runnable() {

			@Override
			public void run() {
				String response;
				try {
					// 1 selects POST, 2 selects PUT and any other value selects GET.
					switch (requestMethod) {
					case 1:
						response = HttpRequestUntil.postRequest(url, params);
						break;
					case 2:
						response = HttpRequestUntil.putRequest(url, params);
						break;
					default://0
						response = HttpRequestUntil.getRequest(url, params);
						break;
					}
					Logger.i(getClass().getName(), response);
					if (!(own[0] != null && own[0].isCancelled())) {
						if (!TextUtils.isEmpty(response)) {
							netDataHandler.netSuccessHanle(response);
						}else {
							throw new Exception("从服务器读取到了空消息！");
						}
					}
				} catch (Exception e) {
					// Exceptions thrown inside netSuccessHanle also land here and trigger
					// noDataHanle.
					e.printStackTrace();
					if (!(own[0] != null && own[0].isCancelled())) {
						netDataHandler.noDataHanle();
					}
				}
			}
		});
		// Entries are removed only by cancelAll.
		list.add(new WeakReference<Future<?>>(future));
		return future;
	}
	
	public static void cancelAll(boolean mayInterruptIfRunning){
		Iterator<WeakReference<Future<?>>> iterator = list.iterator();
		while (iterator.hasNext()) {
			WeakReference<Future<?>> weakReference = iterator.next();
			 Future<?> future = weakReference.get();  
	         if (future != null) {  
	             future.cancel(mayInterruptIfRunning);  
	         }  
	         iterator.remove();     		
		}
	}
	
	
	/**
	 * Reflects only the most recent request made on this object.
	 */
	public boolean isCancelled(){
		return null!=future && future.isCancelled();
	}
	
}
