/*
 * Parses the server's JSON list of activity codes and copies the effective flag of each known code
 * into shared AppLiveData fields. After a successful parse it calls LogoActivity.getUpdateTime to
 * start the launch-image check.
 */
package cn.ralledor.phone.ui;

import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.bean.ActivityCode;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

class ActivityCodeCallback extends RequestCallBack<String> {

    private final LogoActivity logoActivity;

    ActivityCodeCallback(LogoActivity logoActivity) {
        this.logoActivity = logoActivity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            Gson gson = new Gson();
            // The TypeToken subclass gives Gson the generic List<ActivityCode> type. A body that
            // parses to null or cannot be parsed throws here or at ac.size(), lands in the catch,
            // and getUpdateTime is then not called.
            List<ActivityCode> ac = gson.fromJson(responseInfo.result,
                    new ActivityCodeTypeToken().getType());
            for (int i = 0; i < ac.size(); i++) {
                ActivityCode aCode = ac.get(i);
                // Codes matching none of the three ids are ignored; if a code appears twice, the
                // later entry's flag wins.
                if (SpringConfig.REGISTERACTIVITY_ID.equals(aCode.code)) {
                    AppLiveData.registeractivity = aCode.iseffective;
                } else if (SpringConfig.LOTERRYACITIVITY_ID.equals(aCode.code)) {
                    AppLiveData.lotteryactivity = aCode.iseffective;
                } else if (SpringConfig.SHAREACTIIVITY_ID.equals(aCode.code)) {
                    AppLiveData.shareactivity = aCode.iseffective;
                }
            }
            logoActivity.getUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request changes nothing: the flags keep their previous values and the launch-image
     * check does not start.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
    }

}
