/*
 * Adds to EndHanle two abstract requests, each taking a list of name-value parameters and a
 * Handler. Being protected, they can only be called from subclasses or this package.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 手机参数（phoneparam）请求
 */
public abstract class Phoneparaminfo extends EndHanle {

	protected abstract void getPhoneparaminfo(List<NameValuePair> mList, Handler handler);

	protected abstract void getUpdateparams(List<NameValuePair> mList, Handler handler);
}
