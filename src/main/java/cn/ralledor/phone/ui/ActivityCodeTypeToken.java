/*
 * Gives Gson the generic List<ActivityCode> type for parsing.
 */
package cn.ralledor.phone.ui;

import cn.ralledor.phone.coach.festicity.bean.ActivityCode;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ActivityCodeTypeToken extends TypeToken<List<ActivityCode>> {
}
