/*
 * Declares one hook, updateChecked, which subclasses implement to act on a version name.
 */
package cn.ralledor.phone.gxapp.dataoperate;

/**
 * 版本检查
 */
public abstract class AppUpdate {

	public abstract void updateChecked(String versionName);
}
