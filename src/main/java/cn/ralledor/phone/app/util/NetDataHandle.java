/*
 * Callbacks for the stages of one network request.
 */
package cn.ralledor.phone.app.util;

/**
 * 网络请求各阶段的处理（netBefore 在调用线程，其余在请求线程）
 */
public interface NetDataHandle {

	void netBefore();

	void netSuccessHanle(String result);

	void noDataHanle();
}
