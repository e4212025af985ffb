/*
 * Station search screen. Typing in et_input runs a short query on every change, while the query
 * button hides the keyboard and runs a larger one. Both paths go through queryStations into
 * StationServer, and the results arrive in StationQueryListener. Tapping a row goes to
 * StationItemClickListener, and detail fragments are stacked with showFragment. The title bar's
 * left button walks that fragment back stack before it leaves the screen.
 */
package cn.ralledor.hbphone.ui;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.fragment.BaseFragment;
import cn.ralledor.hbphone.server.StationServer;
import cn.ralledor.hbphone.ui.adapter.StationAdapter;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

/**
 * 车站查询页面
 */
public class StationActivity extends BaseActivity implements TextWatcher {

    private StationServer server;
    LoadingDialog dialog;// 进度条
    @TAInject
    private Button btn_query;
    @TAInject
    private TextView tv_city;
    private EditText et_input;
    private ListView lv_data;
    StationAdapter adapter;
    /**
     * Built when the fields are initialised, with this activity, so it exists before initData
     * attaches it to lv_data.
     */
    private AdapterView.OnItemClickListener listener = new StationItemClickListener(this);

    @Override
    public final void initData() {
        setTitleBar(getString(R.string.title_station), R.drawable.top_line_return, R.drawable.selector_bottom);
        et_input.addTextChangedListener(this);
        adapter = new StationAdapter(getBaseContext());
        lv_data.setAdapter(adapter);
        lv_data.setOnItemClickListener(listener);
        server = new StationServer();
        // The loading dialog is tied to the same server instance that runs the queries.
        dialog = new LoadingDialog(this, server);
    }

    /**
     * 以动画方式叠加显示fragment，并加入回退栈
     */
    void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The same animation pair is used for entering and for popping back.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.push_fade_out, R.anim.slide_in_right, R.anim.push_fade_out);
        // Using add rather than replace keeps the list underneath, and addToBackStack lets
        // onLeftButtonClick pop the fragment.
        transaction.add(R.id.station_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
        case R.id.btn_query:
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_input.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            queryStations(et_input.getText().toString(), false);
            break;
        default:
            break;
        }
    }

    /**
     * 查询车站
     * 
     */
    private void queryStations(String msg, boolean auto) {
        // Typing asks for 10 results and an explicit query asks for 100. The auto flag and the
        // count are passed on so the listener can tell the two apart.
        int count = 100;
        if (auto)
            count = 10;
        server.searchStation("", msg.toString(), count, new StationQueryListener(this, auto, count));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        queryStations(s.toString(), true);
    }

    @Override
    protected final void onLeftButtonClick(Button button) {
        switch (getSupportFragmentManager().getBackStackEntryCount()) {
        // With no fragment stacked, the default left-button action runs. Case 1 has no break: it
        // resets the title, then pops like case 2. Three or more entries do nothing.
        case 0:
            super.onLeftButtonClick(button);
            break;
        case 1:
            setTitle(getString(R.string.title_station));
        case 2:
            getSupportFragmentManager().popBackStack();
            break;
        default:
            break;
        }
    }
}
