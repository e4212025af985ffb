/*
 * Declares the saved-passenger requests as protected abstract methods that take prebuilt
 * name-value parameters and a reply Handler. AppendRiderActivity calls
 * PassengerServer.addPassenger with an OftenUse instead of this signature.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 常用乘客的请求：添加、删除、修改、查询
 */
public abstract class Passenger extends EndHanle {
	protected abstract void addPassenger(List<NameValuePair> params, Handler handler);

	protected abstract void deletePassenger(List<NameValuePair> params, Handler handler);

	protected abstract void updatePassenger(List<NameValuePair> params, Handler handler);

	protected abstract void findPassenger(List<NameValuePair> params, Handler handler);
}
